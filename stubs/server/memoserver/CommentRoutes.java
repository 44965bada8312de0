// Part of the replacement server (see ReplacementServer): the routes of comments on videos and replies.
package memoserver;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import static memoserver.ReplacementServer.CODE_FAILED;
import static memoserver.ReplacementServer.CODE_NOT_LOGGED_IN;
import static memoserver.ReplacementServer.list;
import static memoserver.ReplacementServer.map;
import static memoserver.ReplacementServer.ok;
import static memoserver.ReplacementServer.reply;

/**
 * Comments (catalog "comments": id, videoId, usrId, content, createTime) and their replies (catalog "replies": id,
 * parentCommentId, usrId, repliedUserId, content, createTime), kept in memory: who praised a comment, which replies
 * their addressee has seen (the list of replies to me shows them), a deleted comment keeps its replies.
 */
final class CommentRoutes {
    private static final String COMMENT_PATH = "/core/lp/words/video/comment/";
    static final String DELETED_TEXT = "该评论已被删除";

    /** Comment id to the comment (newest last), reply id to the reply. */
    private static final Map<Integer, Map<String, Object>> comments = new LinkedHashMap<>();
    private static final Map<Integer, Map<String, Object>> replies = new LinkedHashMap<>();
    private static final Map<Integer, Set<Integer>> praisedBy = new ConcurrentHashMap<>();
    private static int nextId;

    private CommentRoutes() {
    }

    static void register(ReplacementServer s) {
        s.resets.add(() -> load(s));
        load(s);
        s.commentCount = CommentRoutes::count;
        s.routes.put(COMMENT_PATH + "reader/loadComments", r -> {
            int videoId = Integer.parseInt(r.param("targetId"));
            List<Map<String, Object>> all = new ArrayList<>();
            synchronized (comments) {
                for (Map<String, Object> c : comments.values()) {
                    if ((Integer) c.get("videoId") == videoId) {
                        all.add(0, parent(s, c, r.user));
                    }
                }
            }
            return ok(page(all, r));
        });
        s.routes.put(COMMENT_PATH + "user/submitComment", r -> loggedIn(r, () -> {
            Map<String, Object> c = map("id", ++nextId, "videoId", Integer.parseInt(r.param("targetId")),
                    "usrId", id(r.user), "content", r.param("content"), "createTime", now());
            comments.put((Integer) c.get("id"), c);
            return ok(c.get("id"));
        }));
        s.routes.put(COMMENT_PATH + "user/submitSubComment", r -> loggedIn(r, () -> {
            Map<String, Object> parent = comments.get(Integer.parseInt(r.param("parentCommentId")));
            if (parent == null || (Boolean) parent.getOrDefault("deleted", false)) {
                return reply(CODE_FAILED, DELETED_TEXT, null);
            }
            Map<String, Object> sub = map("id", ++nextId, "parentCommentId", parent.get("id"), "usrId", id(r.user),
                    "repliedUserId", Integer.parseInt(r.param("repliedUserId")), "content", r.param("content"),
                    "createTime", now());
            replies.put((Integer) sub.get("id"), sub);
            return ok(sub.get("id"));
        }));
        s.routes.put(COMMENT_PATH + "user/deleteComment", r -> loggedIn(r, () -> {
            Map<String, Object> c = comments.get(Integer.parseInt(r.param("commentId")));
            if (c == null || (Integer) c.get("usrId") != id(r.user) || (Boolean) c.getOrDefault("deleted", false)) {
                return reply(CODE_FAILED, "not your comment", null);
            }
            c.put("deleted", true);
            return ok(null);
        }));
        s.routes.put(COMMENT_PATH + "user/deleteSubComment", r -> loggedIn(r, () -> {
            Map<String, Object> sub = replies.get(Integer.parseInt(r.param("subCommentId")));
            if (sub == null || (Integer) sub.get("usrId") != id(r.user)) {
                return reply(CODE_FAILED, "not your reply", null);
            }
            replies.remove(sub.get("id"));
            return ok(null);
        }));
        s.routes.put(COMMENT_PATH + "user/praiseComment", r -> loggedIn(r, () -> {
            Map<String, Object> c = comments.get(Integer.parseInt(r.param("commentId")));
            if (c == null || (Boolean) c.getOrDefault("deleted", false)) {
                return reply(CODE_FAILED, DELETED_TEXT, null);
            }
            praisedBy.computeIfAbsent((Integer) c.get("id"), k -> ConcurrentHashMap.newKeySet()).add(id(r.user));
            return ok(null);
        }));
        s.routes.put(COMMENT_PATH + "user/getCommentById", r -> loggedIn(r, () -> {
            Map<String, Object> c = comments.get(Integer.parseInt(r.param("commentId")));
            return c == null ? reply(CODE_FAILED, "no such comment", null) : ok(parent(s, c, r.user));
        }));
        s.routes.put(COMMENT_PATH + "user/getReplyToMe", r -> loggedIn(r, () -> {
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> sub : replies.values()) {
                if ((Integer) sub.get("repliedUserId") == id(r.user) && (Integer) sub.get("usrId") != id(r.user)) {
                    mine.add(0, sub);
                }
            }
            List<Map<String, Object>> shown = new ArrayList<>();
            for (Map<String, Object> sub : page(mine, r)) {
                sub.put("read", true);
                shown.add(sub(s, sub));
            }
            return ok(shown);
        }));
        s.routes.put(COMMENT_PATH + "user/getCommentReplyCount", r -> loggedIn(r, () -> ok(unread(r.user))));
        // event 200: replies to me not seen yet
        s.events.add(user -> ReplacementServer.event(200, unread(user)));
        s.eventClears.put(200, user -> {
            synchronized (comments) {
                for (Map<String, Object> sub : replies.values()) {
                    if ((Integer) sub.get("repliedUserId") == id(user)) {
                        sub.put("read", true);
                    }
                }
            }
        });
    }

    private interface Action {
        Object run() throws Exception;
    }

    private static Object loggedIn(ReplacementServer.Request r, Action action) throws Exception {
        if (r.user == null) {
            return reply(CODE_NOT_LOGGED_IN, "not logged in", null);
        }
        synchronized (comments) {
            return action.run();
        }
    }

    /** Replies to the user's comments and replies that the user has not listed yet. */
    private static int unread(Map<String, Object> user) {
        int unread = 0;
        synchronized (comments) {
            for (Map<String, Object> sub : replies.values()) {
                if ((Integer) sub.get("repliedUserId") == id(user) && (Integer) sub.get("usrId") != id(user)
                        && !(Boolean) sub.getOrDefault("read", false)) {
                    unread++;
                }
            }
        }
        return unread;
    }

    private static void load(ReplacementServer s) {
        synchronized (comments) {
            comments.clear();
            replies.clear();
            praisedBy.clear();
            nextId = 0;
            for (Map<String, Object> c : list(s.catalog, "comments")) {
                comments.put((Integer) c.get("id"), new LinkedHashMap<>(c));
                nextId = Math.max(nextId, (Integer) c.get("id"));
            }
            for (Map<String, Object> sub : list(s.catalog, "replies")) {
                replies.put((Integer) sub.get("id"), new LinkedHashMap<>(sub));
                nextId = Math.max(nextId, (Integer) sub.get("id"));
            }
        }
    }

    /** The video's comments and their replies, a deleted comment left out. */
    private static int count(int videoId) {
        int n = 0;
        synchronized (comments) {
            for (Map<String, Object> c : comments.values()) {
                if ((Integer) c.get("videoId") == videoId && !(Boolean) c.getOrDefault("deleted", false)) {
                    n++;
                }
            }
            for (Map<String, Object> sub : replies.values()) {
                Map<String, Object> c = comments.get(sub.get("parentCommentId"));
                if ((Integer) c.get("videoId") == videoId) {
                    n++;
                }
            }
        }
        return n;
    }

    private static <T> List<T> page(List<T> all, ReplacementServer.Request r) {
        int offset = Math.min(all.size(), Integer.parseInt(r.param("offset")));
        return new ArrayList<>(all.subList(offset, Math.min(all.size(), offset + Integer.parseInt(r.param("count")))));
    }

    /** ParentComment as the app reads it: the asking user's praise, the replies oldest first. */
    private static Map<String, Object> parent(ReplacementServer s, Map<String, Object> c, Map<String, Object> user) {
        int id = (Integer) c.get("id");
        Set<Integer> praised = praisedBy.getOrDefault(id, java.util.Collections.emptySet());
        boolean deleted = (Boolean) c.getOrDefault("deleted", false);
        List<Object> subs = new ArrayList<>();
        for (Map<String, Object> sub : replies.values()) {
            if ((Integer) sub.get("parentCommentId") == id) {
                subs.add(sub(s, sub));
            }
        }
        return map("id", id, "usrId", c.get("usrId"), "nickname", nickname(s, (Integer) c.get("usrId")),
                "content", deleted ? DELETED_TEXT : c.get("content"), "createTime", c.get("createTime"),
                "praise", praised.size(), "selfPraiseStatus", user != null && praised.contains(id(user)),
                "deleted", deleted, "targetId", c.get("videoId"), "parentCommentId", 0, "subComment", subs);
    }

    private static Map<String, Object> sub(ReplacementServer s, Map<String, Object> sub) {
        Map<String, Object> parent = comments.get(sub.get("parentCommentId"));
        return map("id", sub.get("id"), "usrId", sub.get("usrId"), "nickname", nickname(s, (Integer) sub.get("usrId")),
                "repliedNickname", nickname(s, (Integer) sub.get("repliedUserId")), "content", sub.get("content"),
                "createTime", sub.get("createTime"), "parentCommentId", parent.get("id"), "targetId", parent.get("videoId"));
    }

    /** A user's nickname, or an author's from the catalog. */
    private static String nickname(ReplacementServer s, int userId) {
        Map<String, Object> user = s.userById(userId);
        if (user != null) {
            return (String) user.get("nickname");
        }
        for (Map<String, Object> a : list(s.catalog, "authors")) {
            if ((Integer) a.get("id") == userId) {
                return (String) a.get("nickname");
            }
        }
        return "用户" + userId;
    }

    private static int id(Map<String, Object> user) {
        return ((Number) user.get("id")).intValue();
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }
}
