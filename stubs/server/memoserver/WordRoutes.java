// Part of the replacement server (see ReplacementServer): the routes of word search, word cards, my dictionary, word categories.
package memoserver;

import static memoserver.ReplacementServer.CODE_FAILED;
import static memoserver.ReplacementServer.CODE_NOT_LOGGED_IN;
import static memoserver.ReplacementServer.DIR;
import static memoserver.ReplacementServer.list;
import static memoserver.ReplacementServer.map;
import static memoserver.ReplacementServer.ok;
import static memoserver.ReplacementServer.reply;

import com.alibaba.fastjson.JSON;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

final class WordRoutes {
    static final String SEED_TIME = "2026-01-01 00:00:00";

    /** seed/words_server.tsv: the server's words beyond the asset dictionary, and the ids in the change file. */
    static final List<Map<String, Object>> serverWords = new ArrayList<>();
    static final List<Integer> changeFileIds = new ArrayList<>();
    /** seed/word_categories.json: id, name, status (3 = free), price, goodsType and the word ids of each category. */
    static List<Map<String, Object>> categories;
    /** Each user's selected word category: user id to category id. */
    static final Map<Integer, Integer> selectedCategory = new ConcurrentHashMap<>();

    private WordRoutes() {
    }

    static void register(ReplacementServer s) throws java.io.IOException {
        serverWords.clear();
        changeFileIds.clear();
        for (String line : Files.readAllLines(Paths.get(DIR + "seed/words_server.tsv"), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.startsWith("#")) {
                continue;
            }
            String[] f = line.split("\t", -1);
            serverWords.add(map("id", Integer.parseInt(f[0]), "word", f[1], "usPhonetics", f[2], "ukPhonetics", f[3],
                    "description", f[4], "sample", f[5], "updateTime", f[6]));
            if ("1".equals(f[7])) {
                changeFileIds.add(Integer.parseInt(f[0]));
            }
        }
        categories = JSON.parseObject(new String(Files.readAllBytes(Paths.get(DIR + "seed/word_categories.json")),
                StandardCharsets.UTF_8), new com.alibaba.fastjson.TypeReference<List<Map<String, Object>>>() { });
        s.resets.add(() -> {
            selectedCategory.clear();
            addServerWords(s);
        });
        addServerWords(s);

        // the dictionary's change file, in place of the start's (which listed every word): the entries newer than the asset's
        s.routes.put("/public/words_video/vocab/basic/lastModifiedTime.json", r -> {
            String last = SEED_TIME;
            for (int id : changeFileIds) {
                String t = (String) s.word(id).get("updateTime");
                last = t.compareTo(last) > 0 ? t : last;
            }
            return ok(last);
        });
        s.routes.put("/public/words_video/vocab/basic/change.json", r -> {
            List<Object> changes = new ArrayList<>();
            for (int id : changeFileIds) {
                changes.add(s.word(id));
            }
            return ok(changes);
        });
        s.routes.put("/core/lp/words/trans/translateWord", r -> {
            List<Object> found = new ArrayList<>();
            String word = r.param("word") == null ? "" : r.param("word").trim();
            for (Map<String, Object> w : s.words) {
                if (word.equalsIgnoreCase((String) w.get("word"))) {
                    found.add(w);
                }
            }
            return ok(found);
        });
        s.routes.put("/core/lp/words/user/loadWordsByIds", r -> {
            List<Object> found = new ArrayList<>();
            for (String id : r.params.getOrDefault("ids[]", new ArrayList<>())) {
                Map<String, Object> w = s.word(Integer.parseInt(id));
                if (w != null) {
                    found.add(w);
                }
            }
            return ok(found);
        });
        s.prefixRoutes.put("/core/lp/words/user/getWordsExamplesAndVideos/", r -> {
            Map<String, Object> w = s.word(Integer.parseInt(r.path.substring(r.path.lastIndexOf('/') + 1)));
            if (w == null) {
                return reply(CODE_FAILED, "no such word", null);
            }
            return ok(map("exampleSentences", examples(s, w), "relationVideos", relationVideos(s, r, w)));
        });
        // a word's sound, /public/words_video/words_voice/{uk|us}/{first letter}/{word}.mp3: a placeholder file of the words the server knows
        s.prefixRoutes.put("/public/words_video/words_voice/", r -> {
            String word = r.path.substring(r.path.lastIndexOf('/') + 1).replaceFirst("\\.mp3$", "");
            for (Map<String, Object> w : s.words) {
                if (word.equalsIgnoreCase((String) w.get("word"))) {
                    return new ReplacementServer.Raw("audio/mpeg", ReplacementServer.placeholderBytes(8 * 1024));
                }
            }
            return reply(CODE_FAILED, "no such word", null);
        });
        s.routes.put("/core/lp/words_video/reviewVocab/usr/removeByWordIds", r -> {
            if (r.user == null) {
                return reply(CODE_NOT_LOGGED_IN, "not logged in", null);
            }
            for (String id : r.params.getOrDefault("wordIds[]", new ArrayList<>())) {
                s.vocabulary(r.user).remove(Integer.parseInt(id));
            }
            return ok(s.vocabularyMd5(r.user));
        });
        s.routes.put("/core/lp/wordCategory/user/list", r -> {
            if (r.user == null) {
                return reply(CODE_NOT_LOGGED_IN, "not logged in", null);
            }
            int selected = selectedCategory.getOrDefault(userId(r.user), 0);
            List<Object> beans = new ArrayList<>();
            for (Map<String, Object> c : categories) {
                beans.add(map("id", c.get("id"), "name", c.get("name"), "wordsCount", ((List<?>) c.get("words")).size(),
                        "status", c.get("status"), "paid", false, "selected", selected == (Integer) c.get("id"),
                        "price", c.get("price"), "goodsType", c.get("goodsType")));
            }
            return ok(map("selectedWordCategoryId", selected, "wordCategories", beans));
        });
        s.prefixRoutes.put("/public/words_video/vocab_category/", r -> {
            Map<String, Object> c = category(r.path.substring(r.path.lastIndexOf('/') + 1));
            return c == null ? reply(CODE_FAILED, "no such category", null) : c.get("words");
        });
        s.routes.put("/core/lp/wordCategory/user/importWords", r -> {
            Map<String, Object> c = category(r.param("wordCategoryId"));
            if (r.user == null) {
                return reply(CODE_NOT_LOGGED_IN, "not logged in", "请先登录");
            } else if (c == null) {
                return reply(CODE_FAILED, "no such category", "没有这个词典");
            } else if ((Integer) c.get("status") != 3) {
                return reply(CODE_FAILED, "not bought", "购买后才能移入生词库");
            }
            Integer old = selectedCategory.put(userId(r.user), (Integer) c.get("id"));
            if (old != null) {
                removeCategoryWords(s, r.user, old);
            }
            String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - 18000L));
            for (Object id : (List<?>) c.get("words")) {
                s.vocabulary(r.user).computeIfAbsent((Integer) id, k -> new LinkedHashMap<>(map("usrId", userId(r.user),
                        "wordId", k, "lastReviewTime", now, "rememberedTimes", 0, "reviewTimes", 0, "source", c.get("id"))));
            }
            return ok(s.vocabularyMd5(r.user));
        });
        s.routes.put("/core/lp/wordCategory/user/removeWords", r -> {
            Map<String, Object> c = category(r.param("wordCategoryId"));
            if (r.user == null) {
                return reply(CODE_NOT_LOGGED_IN, "not logged in", "请先登录");
            } else if (c == null || !c.get("id").equals(selectedCategory.get(userId(r.user)))) {
                return reply(CODE_FAILED, "not in the vocabulary", "该词典不在生词库中");
            }
            selectedCategory.remove(userId(r.user));
            removeCategoryWords(s, r.user, (Integer) c.get("id"));
            return ok(s.vocabularyMd5(r.user));
        });
    }

    /** The server's own words join the seed's: a newer entry replaces the seed's word of the same id. */
    private static void addServerWords(ReplacementServer s) {
        for (Map<String, Object> w : serverWords) {
            s.words.remove(s.word((Integer) w.get("id")));
            s.words.add(new LinkedHashMap<>(w));
        }
    }

    private static int userId(Map<String, Object> user) {
        return ((Number) user.get("id")).intValue();
    }

    private static Map<String, Object> category(String id) {
        for (Map<String, Object> c : categories) {
            if (String.valueOf(c.get("id")).equals(id)) {
                return c;
            }
        }
        return null;
    }

    private static void removeCategoryWords(ReplacementServer s, Map<String, Object> user, int categoryId) {
        s.vocabulary(user).values().removeIf(row -> ((Integer) categoryId).equals(row.get("source")));
    }

    /** Each subtitle sentence of the catalog's videos that says the word, once, then the word's sample sentence unless a line is that. */
    private static List<Object> examples(ReplacementServer s, Map<String, Object> w) {
        List<Object> out = new ArrayList<>();
        List<Object> said = new ArrayList<>();
        Pattern word = wordPattern(w);
        for (Map<String, Object> v : list(s.catalog, "videos")) {
            for (Object o : (List<?>) v.get("lines")) {
                List<?> line = (List<?>) o;
                if (word.matcher((String) line.get(2)).find() && !said.contains(line.get(2))) {
                    out.add(map("en", line.get(2), "cn", line.get(3)));
                    said.add(line.get(2));
                }
            }
        }
        if (!((String) w.get("sample")).isEmpty() && !said.contains(w.get("sample"))) {
            out.add(map("en", w.get("sample"), "cn", ""));
        }
        return out;
    }

    /**
     * The videos related to the word: those that bind it, name it among their relatedWords, or say it in a subtitle line.
     * Bought are those the user may watch (all but the videos that need a package, accessType 2, unless the user
     * subscribed to it); the others not bought.
     */
    private static Map<String, Object> relationVideos(ReplacementServer s, ReplacementServer.Request r, Map<String, Object> w) {
        List<Object> bought = new ArrayList<>(), notBought = new ArrayList<>();
        Object id = w.get("id");
        Pattern word = wordPattern(w);
        for (Map<String, Object> v : list(s.catalog, "videos")) {
            boolean related = v.get("relatedWords") != null && ((List<?>) v.get("relatedWords")).contains(id);
            for (Object b : (List<?>) v.get("words")) {
                related |= id.equals(((List<?>) b).get(0));
            }
            for (Object line : (List<?>) v.get("lines")) {
                related |= word.matcher((String) ((List<?>) line).get(2)).find();
            }
            if (related) {
                boolean may = (Integer) v.get("accessType") != 2
                        || r.user != null && ReplacementServer.of(s.subscriptions, r.user).contains((Integer) v.get("packageId"));
                (may ? bought : notBought).add(s.videoInfo(v));
            }
        }
        return map("bought", bought, "notBought", notBought);
    }

    private static Pattern wordPattern(Map<String, Object> w) {
        return Pattern.compile("\\b" + Pattern.quote((String) w.get("word")) + "\\b", Pattern.CASE_INSENSITIVE);
    }
}
