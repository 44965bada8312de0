// Part of the replacement server (see ReplacementServer): the routes of video packages, authors, follows and subscriptions (issue 14).
package memoserver;

final class PackageRoutes {
    private PackageRoutes() {
    }

    static void register(ReplacementServer s) {
    }
}
