package server;

/**
 * Meal ordering, daily health and health reports.
 */
final class OrderingApi {

    private OrderingApi() {
    }

    static void register(LocalServer server) {
    }
}
