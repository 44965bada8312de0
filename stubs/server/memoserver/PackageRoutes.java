// Part of the replacement server (see ReplacementServer): the routes of video packages, authors, follows and subscriptions.
package memoserver;

import java.util.ArrayList;
import java.util.Collections;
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

/**
 * The catalog's packages (price, discount, status 3 = not for sale, vipLevel) as the asking user sees them, the
 * user's subscriptions and follows (ReplacementServer's per-user sets): a package is subscribed for free when its
 * discount covers its price or the user's VIP level reaches the package's; any other one is bought through an order.
 */
final class PackageRoutes {
    static final int NOT_FOR_SALE = 3;
    private static final String PKG = "/core/lp/words/video/package/user/";

    /** Event 201: user id to the videos of followed authors the user has been shown (cleared). */
    static final Map<Integer, Set<Integer>> SHOWN = new ConcurrentHashMap<>();

    private PackageRoutes() {
    }

    static void register(ReplacementServer s) {
        s.resets.add(SHOWN::clear);
        s.events.add(user -> {
            List<Integer> unseen = followedVideoIds(s, user);
            unseen.removeAll(of(SHOWN, user));
            return ReplacementServer.event(201, unseen.size());
        });
        s.eventClears.put(201, user -> of(SHOWN, user).addAll(followedVideoIds(s, user)));
        s.routes.put("/core/lp//words/video/packageCategory/user/list", r -> {
            List<Object> groups = new ArrayList<>();
            for (Map<String, Object> c : list(s.catalog, "categories")) {
                groups.add(map("id", c.get("id"), "name", c.get("name")));
            }
            return ok(groups);
        });
        s.routes.put("/core/lp/words/video/packageCategory/user/listBindingPackages", r -> {
            int categoryId = Integer.parseInt(r.param("categoryId"));
            List<Object> packages = new ArrayList<>();
            for (Map<String, Object> c : list(s.catalog, "categories")) {
                if ((Integer) c.get("id") == categoryId) {
                    for (Object id : (List<?>) c.get("packages")) {
                        packages.add(pkgInfo(s, pkg(s, (Integer) id), r.user, true));
                    }
                }
            }
            return ok(packages);
        });
        s.routes.put(PKG + "detail", r -> {
            Map<String, Object> p = pkg(s, Integer.parseInt(r.param("id")));
            return p == null ? reply(CODE_FAILED, "no such package", null) : ok(pkgInfo(s, p, r.user, false));
        });
        s.routes.put(PKG + "listPackageVideos", r -> {
            List<Object> videos = new ArrayList<>();
            for (Map<String, Object> v : list(s.catalog, "videos")) {
                if (String.valueOf(v.get("packageId")).equals(r.param("id"))) {
                    videos.add(s.videoInfo(v));
                }
            }
            return ok(videos);
        });
        s.routes.put(PKG + "subscribedList", r -> {
            if (r.user == null) {
                return reply(CODE_NOT_LOGGED_IN, "not logged in", null);
            }
            List<Object> mine = new ArrayList<>();
            for (Map<String, Object> p : list(s.catalog, "packages")) {
                if (of(s.subscriptions, r.user).contains((Integer) p.get("id"))) {
                    mine.add(pkgInfo(s, p, r.user, true));
                }
            }
            return ok(mine);
        });
        s.routes.put(PKG + "getUserPackages", r -> {
            List<Object> series = new ArrayList<>();
            for (Map<String, Object> p : list(s.catalog, "packages")) {
                if (String.valueOf(p.get("authorId")).equals(r.param("userId"))) {
                    series.add(pkgInfo(s, p, r.user, true));
                }
            }
            return ok(series);
        });
        s.routes.put(PKG + "getUserVideos", r -> ok(page(videosBy(s, Collections.singleton(Integer.parseInt(r.param("userId")))), r)));
        s.routes.put("/core/lp/words_video/page/user/getFollowedAuthorVideoInfos", r -> r.user == null
                ? reply(CODE_NOT_LOGGED_IN, "not logged in", null) : ok(page(videosBy(s, of(s.follows, r.user)), r)));
        s.routes.put("/core/lp/words_video/subscription/user/subscribe", r -> {
            if (r.user == null) {
                return reply(CODE_NOT_LOGGED_IN, "not logged in", null);
            }
            Map<String, Object> p = pkg(s, Integer.parseInt(r.param("videoPackageId")));
            if (p == null) {
                return reply(CODE_FAILED, "no such package", null);
            }
            boolean free = ((Number) p.get("discount")).doubleValue() >= ((Number) p.get("price")).doubleValue();
            if (!free && vipLevel(r.user) < (Integer) p.get("vipLevel")) {
                return reply(CODE_FAILED, "this package is bought through an order", null);
            }
            of(s.subscriptions, r.user).add((Integer) p.get("id"));
            return ok(map("videoPackageId", p.get("id")));
        });
        s.routes.put("/core/lp/words_video/subscription/user/getSubscriptionInfo", r -> {
            if (r.user == null) {
                return reply(CODE_NOT_LOGGED_IN, "not logged in", null);
            }
            int id = Integer.parseInt(r.param("videoPackageId"));
            return ok(of(s.subscriptions, r.user).contains(id) ? map("videoPackageId", id) : null);
        });
        s.routes.put("/core/lp/wordsvideo/moments/getMomentsUserInfo", r -> {
            int userId = Integer.parseInt(r.param("userId"));
            int followers = 0;
            for (Set<Integer> followed : s.follows.values()) {
                followers += followed.contains(userId) ? 1 : 0;
            }
            return ok(map("userInfo", author(s, userId), "followingCount", followers,
                    "followed", r.user != null && of(s.follows, r.user).contains(userId)));
        });
        // the one call both follows and unfollows
        s.prefixRoutes.put("/core/lp/wordsvideo/friendsFollow/followUser/", r -> {
            if (r.user == null) {
                return reply(CODE_NOT_LOGGED_IN, "not logged in", null);
            }
            int userId = Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1));
            Set<Integer> followed = of(s.follows, r.user);
            boolean follows = !followed.remove(userId) && followed.add(userId);
            return ok(map("userId", userId, "followed", follows));
        });
    }

    static Map<String, Object> pkg(ReplacementServer s, int id) {
        for (Map<String, Object> p : list(s.catalog, "packages")) {
            if ((Integer) p.get("id") == id) {
                return p;
            }
        }
        return null;
    }

    private static int vipLevel(Map<String, Object> user) {
        return user == null ? 0 : ((Number) user.getOrDefault("vipLevel", 0)).intValue();
    }

    /** UserVideoPkgInfo as the asking user sees it; a package not for sale is open only from its VIP level on. */
    private static Map<String, Object> pkgInfo(ReplacementServer s, Map<String, Object> p, Map<String, Object> user, boolean withVideos) {
        int id = (Integer) p.get("id");
        List<Object> videos = new ArrayList<>();
        for (Map<String, Object> v : list(s.catalog, "videos")) {
            if ((Integer) v.get("packageId") == id) {
                videos.add(s.videoInfo(v));
            }
        }
        Map<String, Object> author = author(s, (Integer) p.get("authorId"));
        Map<String, Object> info = map("id", id, "name", p.get("name"), "title", p.get("title"),
                "description", p.get("description"), "price", p.get("price"), "discount", p.get("discount"),
                "soldCount", s.subscriptions.values().stream().filter(subscribed -> subscribed.contains(id)).count(), "period", p.get("period"), "videoCount", videos.size(), "status", p.get("status"),
                "vipLevel", p.get("vipLevel"), "authorId", p.get("authorId"), "authorNickName", author.get("nickname"),
                "authorLoginName", author.get("loginName"),
                "subscribed", user != null && of(s.subscriptions, user).contains(id),
                "accessable", (Integer) p.get("status") != NOT_FOR_SALE || vipLevel(user) >= (Integer) p.get("vipLevel"));
        if (withVideos) {
            info.put("videos", videos);
        }
        return info;
    }

    private static Map<String, Object> author(ReplacementServer s, int id) {
        for (Map<String, Object> a : list(s.catalog, "authors")) {
            if ((Integer) a.get("id") == id) {
                return map("id", id, "nickname", a.get("nickname"), "loginName", a.get("loginName"));
            }
        }
        return map("id", id, "nickname", "", "loginName", "");
    }

    private static List<Integer> followedVideoIds(ReplacementServer s, Map<String, Object> user) {
        List<Integer> ids = new ArrayList<>();
        Set<Integer> followed = of(s.follows, user);
        for (Map<String, Object> v : list(s.catalog, "videos")) {
            if (followed.contains((Integer) v.get("authorId"))) {
                ids.add((Integer) v.get("id"));
            }
        }
        return ids;
    }

    /** The authors' videos, newest first. */
    private static List<Object> videosBy(ReplacementServer s, Set<Integer> authors) {
        List<Object> videos = new ArrayList<>();
        for (Map<String, Object> v : list(s.catalog, "videos")) {
            if (authors.contains((Integer) v.get("authorId"))) {
                videos.add(0, s.videoInfo(v));
            }
        }
        return videos;
    }

    private static List<Object> page(List<Object> all, ReplacementServer.Request r) {
        int offset = Math.min(all.size(), Integer.parseInt(r.param("offset")));
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + Integer.parseInt(r.param("count")))));
    }
}
