// Part of the replacement server (see ReplacementServer): the routes of the Me tab, profile, mailbox, suggestion, notices (issue 10).
package memoserver;

final class PersonalRoutes {
    private PersonalRoutes() {
    }

    static void register(ReplacementServer s) {
    }
}
