// Part of the replacement server (see ReplacementServer): the routes of comments on videos and replies (issue 13).
package memoserver;

final class CommentRoutes {
    private CommentRoutes() {
    }

    static void register(ReplacementServer s) {
    }
}
