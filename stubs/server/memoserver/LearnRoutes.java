// Part of the replacement server (see ReplacementServer): the routes of learning and review, sync, failure words.
package memoserver;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.mozilla.javascript.Context;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.Scriptable;

import static memoserver.ReplacementServer.CODE_NOT_LOGGED_IN;
import static memoserver.ReplacementServer.list;
import static memoserver.ReplacementServer.map;
import static memoserver.ReplacementServer.ok;
import static memoserver.ReplacementServer.reply;

public final class LearnRoutes {
    static final String TIME_FORMAT = "yyyy-MM-dd HH:mm:ss";
    static final String SCRIPT = "src/main/assets/calculate_reciting_schedule.js";

    private LearnRoutes() {
    }

    static void register(ReplacementServer s) {
        // user id to the times of the answers "known" the user sent, for today's and the total count
        Map<Integer, List<Long>> known = new ConcurrentHashMap<>();
        s.resets.add(() -> {
            known.clear();
            seedVocabulary(s, 1);
        });
        seedVocabulary(s, 1);
        s.routes.put("/core/lp/words/video/user/vocab/submitRecitingInfos", r -> {
            if (r.user == null) {
                return reply(CODE_NOT_LOGGED_IN, "not logged in", null);
            }
            Map<Integer, Map<String, Object>> vocabulary = s.vocabulary(r.user);
            for (Object o : JSON.parseArray(r.param("recitingUpdateItems"))) {
                JSONObject item = (JSONObject) o;
                int wordId = item.getIntValue("wordId"), status = item.getIntValue("recitingStatus");
                Map<String, Object> row = vocabulary.computeIfAbsent(wordId, id -> map("usrId", r.user.get("id"),
                        "wordId", id, "lastReviewTime", "", "rememberedTimes", 0, "reviewTimes", 0, "source", 0));
                row.put("rememberedTimes", level((Integer) row.get("rememberedTimes"), status));
                row.put("lastReviewTime", item.getString("updatedTime"));
                if (status == 1 || status == -1) {
                    row.put("reviewTimes", (Integer) row.get("reviewTimes") + 1);
                }
                if (status == 1) {
                    known.computeIfAbsent(userId(r.user), k -> new ArrayList<>())
                            .add(new SimpleDateFormat(TIME_FORMAT, Locale.US).parse(item.getString("updatedTime")).getTime());
                }
            }
            Map<String, Object> reply = ok(null);
            reply.put("reviewStatus", reviewStatus(s, known, r.user));
            return reply;
        });
        s.routes.put("/core/lp/words/video/user/vocab/getReviewStatus", r -> r.user == null
                ? reply(CODE_NOT_LOGGED_IN, "not logged in", null) : ok(reviewStatus(s, known, r.user)));
        s.routes.put("/core/lp/words/video/user/vocab/getUsrVocab", r -> r.user == null
                ? reply(CODE_NOT_LOGGED_IN, "not logged in", null) : ok(new ArrayList<>(s.vocabulary(r.user).values())));
        s.routes.put("/core/lp/words/video/user/vocab/getUsrVocabMd5Hex", r -> r.user == null
                ? reply(CODE_NOT_LOGGED_IN, "not logged in", null) : ok(s.vocabularyMd5(r.user)));
        // for each word asked, in the order asked: a video the word is bound to, that word first among its bound words; or null
        s.routes.put("/core/lp/words_video/page/user/getReviewPageVideoInfos", r -> {
            if (r.user == null) {
                return reply(CODE_NOT_LOGGED_IN, "not logged in", null);
            }
            List<Object> videos = new ArrayList<>();
            for (String id : r.params.getOrDefault("wordIds[]", new ArrayList<>())) {
                videos.add(reviewVideo(s, Integer.parseInt(id)));
            }
            return ok(videos);
        });
    }

    /** The level after an answer, as the app moves it: -100 to 0, 100 to 9, 1 and -1 one step within 0..9, 0 keeps it. */
    static int level(int level, int status) {
        if (status == -100 || status == 100) {
            return status < 0 ? 0 : 9;
        }
        return status == 1 || status == -1 ? Math.max(0, Math.min(9, level + status)) : level;
    }

    static Map<String, Object> reviewVideo(ReplacementServer s, int wordId) {
        for (Map<String, Object> v : list(s.catalog, "videos")) {
            for (Object b : (List<?>) v.get("words")) {
                if ((Integer) ((List<?>) b).get(0) == wordId) {
                    Map<String, Object> x = s.videoInfoX(v);
                    @SuppressWarnings("unchecked")
                    List<Map<String, Object>> bound = (List<Map<String, Object>>) ((Map<String, Object>) x.get("subtitle")).get("bindWords");
                    bound.sort((l, r) -> ((Integer) l.get("id") == wordId ? 0 : 1) - ((Integer) r.get("id") == wordId ? 0 : 1));
                    return x;
                }
            }
        }
        return null;
    }

    /**
     * The review status: answers "known" today and in all, the words due now by the reciting schedule script (the one
     * the app runs), the days they take at today's pace, the share of the vocabulary mastered (level 9) and the share
     * of the other users who remembered fewer words today.
     */
    static Map<String, Object> reviewStatus(ReplacementServer s, Map<Integer, List<Long>> known, Map<String, Object> user) throws Exception {
        List<Long> times = known.getOrDefault(userId(user), new ArrayList<>());
        int today = todayCount(times);
        Map<Integer, Map<String, Object>> vocabulary = s.vocabulary(user);
        int due = dueWords(vocabulary).size(), mastered = 0;
        for (Map<String, Object> row : vocabulary.values()) {
            mastered += (Integer) row.get("rememberedTimes") >= 9 ? 1 : 0;
        }
        int others = 0, fewer = 0;
        for (Map<String, Object> u : s.users.values()) {
            if (userId(u) != userId(user)) {
                others++;
                fewer += todayCount(known.getOrDefault(userId(u), new ArrayList<>())) < today ? 1 : 0;
            }
        }
        return map("todayRemember", today, "wordCountToReview", due,
                "beat", others == 0 ? (today > 0 ? 100 : 0) : fewer * 100 / others, "totalRemember", times.size(),
                "rememberedProgress", vocabulary.isEmpty() ? 0 : mastered * 100 / vocabulary.size(),
                "needDays", due == 0 ? 0 : (due + Math.max(today, 1) - 1) / Math.max(today, 1));
    }

    /** The word ids due now, the longest overdue first, by the script's calculateRecitingScheduleByStr. */
    static List<Integer> dueWords(Map<Integer, Map<String, Object>> vocabulary) throws Exception {
        JSONArray rows = new JSONArray();
        for (Map<String, Object> row : vocabulary.values()) {
            rows.add(map("id", row.get("wordId"), "wordId", row.get("wordId"), "level", row.get("rememberedTimes"),
                    "lastRememberTime", new SimpleDateFormat(TIME_FORMAT, Locale.US).parse((String) row.get("lastReviewTime")).getTime()));
        }
        Context cx = Context.enter();
        try {
            cx.setOptimizationLevel(-1);
            Scriptable scope = cx.initStandardObjects();
            cx.evaluateString(scope, new String(Files.readAllBytes(Paths.get(SCRIPT)), StandardCharsets.UTF_8), SCRIPT, 1, null);
            Object result = ((Function) scope.get("calculateRecitingScheduleByStr", scope)).call(cx, scope, scope, new Object[]{2, rows.toJSONString()});
            List<Integer> ids = new ArrayList<>();
            for (Object o : JSON.parseArray(Context.toString(result))) {
                ids.add(((JSONObject) o).getIntValue("id"));
            }
            return ids;
        } finally {
            Context.exit();
        }
    }

    private static int todayCount(List<Long> times) {
        Calendar start = Calendar.getInstance();
        start.set(Calendar.HOUR_OF_DAY, 0);
        start.set(Calendar.MINUTE, 0);
        start.set(Calendar.SECOND, 0);
        start.set(Calendar.MILLISECOND, 0);
        int n = 0;
        for (long t : new ArrayList<>(times)) {
            n += t >= start.getTimeInMillis() ? 1 : 0;
        }
        return n;
    }

    private static int userId(Map<String, Object> user) {
        return ((Number) user.get("id")).intValue();
    }

    /**
     * The seed user's vocabulary, words of the app's own dictionary (seed/words.tsv): three due now (apple, with no
     * video, and two words bound to videos), one reviewed an hour ago at level 4, one mastered.
     */
    private static void seedVocabulary(ReplacementServer s, int userId) {
        long now = System.currentTimeMillis(), hour = 3600_000L;
        Object[][] rows = {{1070, 0, 24 * hour}, {1001, 2, 2 * hour}, {1093, 1, hour}, {1012, 4, hour}, {1100, 9, 24 * hour}};
        Map<String, Object> user = s.userById(userId);
        for (Object[] row : rows) {
            s.vocabulary(user).put((Integer) row[0], map("usrId", userId, "wordId", row[0],
                    "lastReviewTime", new SimpleDateFormat(TIME_FORMAT, Locale.US).format(now - (Long) row[2]),
                    "rememberedTimes", row[1], "reviewTimes", row[1], "source", 0));
        }
    }

    /** The user's vocabulary as the server keeps it: word id to its row (for tests, which read what the app sent). */
    public static Map<Integer, Map<String, Object>> vocabulary(ReplacementServer s, String loginName) {
        return s.vocabulary(s.users.get(loginName));
    }
}
