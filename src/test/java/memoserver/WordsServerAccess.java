package memoserver;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

/** What the words tests read and set in the replacement server's per-user vocabulary. */
public final class WordsServerAccess {
    private WordsServerAccess() {
    }

    /** The word ids in the user's vocabulary on the server. */
    public static Set<Integer> vocabulary(ReplacementServer s, String loginName) {
        return new TreeSet<>(s.vocabulary(s.users.get(loginName)).keySet());
    }

    /** The user's vocabulary on the server left empty, as a new user's. */
    public static void clearVocabulary(ReplacementServer s, String loginName) {
        s.vocabulary(s.users.get(loginName)).clear();
    }

    /** Rows for the words in the user's vocabulary on the server, as the sync of words the app added at a level makes them. */
    public static void addToVocabulary(ReplacementServer s, String loginName, int level, int... wordIds) {
        Map<String, Object> user = s.users.get(loginName);
        for (int id : wordIds) {
            s.vocabulary(user).put(id, ReplacementServer.map("usrId", user.get("id"), "wordId", id,
                    "lastReviewTime", "2026-12-01 08:00:00", "rememberedTimes", level, "reviewTimes", 0, "source", 0));
        }
    }
}
