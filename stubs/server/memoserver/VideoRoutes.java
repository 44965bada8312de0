// Part of the replacement server (see ReplacementServer): the routes of the home feed, playback, likes and collections, play time.
package memoserver;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static memoserver.ReplacementServer.CODE_FAILED;
import static memoserver.ReplacementServer.CODE_NOT_LOGGED_IN;
import static memoserver.ReplacementServer.list;
import static memoserver.ReplacementServer.map;
import static memoserver.ReplacementServer.of;
import static memoserver.ReplacementServer.ok;
import static memoserver.ReplacementServer.reply;

final class VideoRoutes {
    /** Videos a page of the home feed holds. */
    static final int FEED_PAGE = 3;
    static final String VIDEO_PREFIX = "/core/lp/words_video/video/user/";

    private VideoRoutes() {
    }

    static void register(ReplacementServer s) {
        // device id to how many of the home feed's videos it has been given
        Map<String, Integer> feedOffsets = new ConcurrentHashMap<>();
        s.resets.add(feedOffsets::clear);
        // each call gives the device the next page of the videos its user may watch; an empty page at the end
        s.routes.put("/core/lp/words_video/page/user/getHomePageVideoInfos", r -> {
            List<Object> feed = new ArrayList<>();
            for (Map<String, Object> v : list(s.catalog, "videos")) {
                if (mayWatch(s, r.user, v)) {
                    feed.add(videoInfoX(s, r.user, v, 0));
                }
            }
            String device = String.valueOf(r.param("device_id"));
            int from = Math.min(feedOffsets.getOrDefault(device, 0), feed.size());
            int to = Math.min(from + FEED_PAGE, feed.size());
            feedOffsets.put(device, to);
            return ok(new ArrayList<>(feed.subList(from, to)));
        });
        s.routes.put("/core/lp/words_video/page/user/getVideoInfo", r -> {
            Map<String, Object> v = video(s, r.param("videoId"));
            return v == null ? reply(CODE_FAILED, "no such video", null) : ok(videoInfoX(s, r.user, v, startTime(v, r.param("targetWordId"))));
        });
        s.routes.put("/core/lp/words_video/page/user/getVideoInfos", r -> {
            List<Object> infos = new ArrayList<>();
            for (String id : r.params.getOrDefault("videoIds[]", new ArrayList<>())) {
                Map<String, Object> v = video(s, id);
                if (v != null) {
                    infos.add(videoInfoX(s, r.user, v, 0));
                }
            }
            return ok(infos);
        });
        s.routes.put("/core/lp/words/video/user/detail", r -> {
            Map<String, Object> v = video(s, r.param("id"));
            return v == null ? reply(CODE_FAILED, "no such video", null) : ok(videoInfo(s, r.user, v));
        });
        s.routes.put("/core/lp/wordsvideo/favorite/like", r -> {
            Map<String, Object> v = video(s, r.param("videoId"));
            if (r.user == null) {
                return reply(CODE_NOT_LOGGED_IN, "not logged in", null);
            }
            if (v == null) {
                return reply(CODE_FAILED, "no such video", null);
            }
            Set<Integer> liked = of(s.favorites, r.user);
            Integer id = (Integer) v.get("id");
            boolean favorite = liked.add(id) || !liked.remove(id);
            return ok(map("favorite", favorite, "allFavorite", favoriteTimes(s, id)));
        });
        // the user's liked videos, a page of them by offset and count
        s.routes.put("/core/lp/wordsvideo/favorite/list", r -> {
            if (r.user == null) {
                return reply(CODE_NOT_LOGGED_IN, "not logged in", null);
            }
            List<Object> liked = new ArrayList<>();
            for (Map<String, Object> v : list(s.catalog, "videos")) {
                if (of(s.favorites, r.user).contains((Integer) v.get("id"))) {
                    liked.add(videoInfo(s, r.user, v));
                }
            }
            int offset = Math.min(Integer.parseInt(r.param("offset")), liked.size());
            return ok(new ArrayList<>(liked.subList(offset, Math.min(liked.size(), offset + Integer.parseInt(r.param("count"))))));
        });
        // playTime is in seconds; it adds to the user's watching time, which the app shows as its JP time
        s.routes.put("/core/lp/videoStats/user/setPlayTime", r -> {
            if (r.user == null) {
                return reply(CODE_NOT_LOGGED_IN, "not logged in", null);
            }
            int total = ((Number) r.user.get("watchingTime")).intValue() + Math.max(0, Integer.parseInt(r.param("playTime")));
            r.user.put("watchingTime", total);
            return ok(map("timeX", total, "vipLevel", r.user.get("vipLevel")));
        });
        s.routes.put("/core/lp/words/trans/translateWordBaseForm", r -> {
            List<Object> found = new ArrayList<>();
            Map<String, Object> w = baseForm(s, String.valueOf(r.param("word")));
            if (w != null) {
                found.add(w);
            }
            return ok(found);
        });
        // the video file: HEAD answers whether the user may watch it (200, else 403), GET serves it to such a user
        s.prefixRoutes.put(VIDEO_PREFIX, r -> {
            String name = r.path.substring(VIDEO_PREFIX.length());
            Map<String, Object> v = video(s, name.contains(".") ? name.substring(0, name.indexOf('.')) : name);
            if (v == null) {
                return new ReplacementServer.Raw(404, "application/json", new byte[0]);
            }
            Map<String, Object> user = r.user != null ? r.user : urlCookieUser(s, r.param("URL_COOKIE"));
            return mayWatch(s, user, v) ? new ReplacementServer.Raw("video/mp4", ReplacementServer.placeholderBytes(256 * 1024))
                    : new ReplacementServer.Raw(403, "application/json", new byte[0]);
        });
    }

    /** Free and trial videos are anyone's; a package's other videos need the user's subscription to it. */
    static boolean mayWatch(ReplacementServer s, Map<String, Object> user, Map<String, Object> video) {
        int accessType = ((Number) video.get("accessType")).intValue();
        return accessType != 2 || user != null && of(s.subscriptions, user).contains(((Number) video.get("packageId")).intValue());
    }

    /** The play URL carries the session cookie as URL_COOKIE=MESESSID=..., since a player sends no cookie header. */
    static Map<String, Object> urlCookieUser(ReplacementServer s, String urlCookie) {
        String prefix = ReplacementServer.SESSION_COOKIE + "=";
        Integer id = urlCookie == null || !urlCookie.startsWith(prefix) ? null : s.sessions.get(urlCookie.substring(prefix.length()));
        return id == null ? null : s.userById(id);
    }

    static Map<String, Object> video(ReplacementServer s, String id) {
        for (Map<String, Object> v : list(s.catalog, "videos")) {
            if (String.valueOf(v.get("id")).equals(id)) {
                return v;
            }
        }
        return null;
    }

    static int favoriteTimes(ReplacementServer s, int videoId) {
        int n = 0;
        for (Set<Integer> liked : s.favorites.values()) {
            n += liked.contains(videoId) ? 1 : 0;
        }
        return n;
    }

    /** MemoVideoInfo with the likes: whether this user liked it, and by how many. */
    static Map<String, Object> videoInfo(ReplacementServer s, Map<String, Object> user, Map<String, Object> v) {
        Map<String, Object> info = s.videoInfo(v);
        int id = (Integer) v.get("id");
        info.put("favorited", user != null && of(s.favorites, user).contains(id));
        info.put("favoriteTimes", favoriteTimes(s, id));
        return info;
    }

    static Map<String, Object> videoInfoX(ReplacementServer s, Map<String, Object> user, Map<String, Object> v, int startTime) {
        Map<String, Object> x = s.videoInfoX(v);
        x.put("videoInfo", videoInfo(s, user, v));
        x.put("videoStartTime", startTime);
        return x;
    }

    /** A word's video starts at the subtitle line the word is bound in; 0 for any other word. */
    static int startTime(Map<String, Object> v, String targetWordId) {
        for (Object o : (List<?>) v.get("words")) {
            List<?> b = (List<?>) o;
            if (String.valueOf(b.get(0)).equals(targetWordId)) {
                int bindTime = (Integer) b.get(1);
                for (Object l : (List<?>) v.get("lines")) {
                    List<?> line = (List<?>) l;
                    if ((Integer) line.get(0) <= bindTime && bindTime < (Integer) line.get(1)) {
                        return (Integer) line.get(0);
                    }
                }
                return bindTime;
            }
        }
        return 0;
    }

    /** The dictionary word a word of a sentence is a form of: itself, or it less a plural, past or -ing ending. */
    static Map<String, Object> baseForm(ReplacementServer s, String word) {
        String w = word.trim().toLowerCase();
        List<String> candidates = new ArrayList<>();
        candidates.add(w);
        String[][] endings = {{"'s", ""}, {"ies", "y"}, {"ied", "y"}, {"es", ""}, {"s", ""}, {"ed", ""}, {"ed", "e"}, {"ing", ""}, {"ing", "e"}};
        for (String[] e : endings) {
            if (w.endsWith(e[0]) && w.length() > e[0].length() + 1) {
                String stem = w.substring(0, w.length() - e[0].length());
                candidates.add(stem + e[1]);
                if (e[1].isEmpty() && stem.length() > 2 && stem.charAt(stem.length() - 1) == stem.charAt(stem.length() - 2)) {
                    candidates.add(stem.substring(0, stem.length() - 1)); // stopped, running
                }
            }
        }
        Map<String, Map<String, Object>> dict = new LinkedHashMap<>();
        for (Map<String, Object> entry : s.words) {
            dict.put(((String) entry.get("word")).toLowerCase(), entry);
        }
        for (String c : candidates) {
            if (dict.containsKey(c)) {
                return dict.get(c);
            }
        }
        return null;
    }
}
