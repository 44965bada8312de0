// Part of the replacement server (see ReplacementServer): the routes of balance, JP time, orders and payment, daily sign-in (issue 11).
package memoserver;

final class PaymentRoutes {
    private PaymentRoutes() {
    }

    static void register(ReplacementServer s) {
    }
}
