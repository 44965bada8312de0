// Part of the replacement server (see ReplacementServer): the routes of word search, word cards, my dictionary, word categories (issue 16).
package memoserver;

final class WordRoutes {
    private WordRoutes() {
    }

    static void register(ReplacementServer s) {
    }
}
