// Part of the replacement server (see ReplacementServer): the routes of video downloads (issue 15).
package memoserver;

final class DownloadRoutes {
    private DownloadRoutes() {
    }

    static void register(ReplacementServer s) {
    }
}
