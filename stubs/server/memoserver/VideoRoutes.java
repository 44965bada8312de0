// Part of the replacement server (see ReplacementServer): the routes of the home feed, playback, likes and collections, play time (issue 12).
package memoserver;

final class VideoRoutes {
    private VideoRoutes() {
    }

    static void register(ReplacementServer s) {
    }
}
