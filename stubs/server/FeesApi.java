package server;

/**
 * School fees, payment records and the one-card.
 */
final class FeesApi {

    private FeesApi() {
    }

    static void register(LocalServer server) {
    }
}
