// Part of the replacement server (see ReplacementServer): the routes of learning and review, sync, failure words (issue 17).
package memoserver;

final class LearnRoutes {
    private LearnRoutes() {
    }

    static void register(ReplacementServer s) {
    }
}
