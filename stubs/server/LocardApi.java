package server;

/**
 * The locating card.
 */
final class LocardApi {

    private LocardApi() {
    }

    static void register(LocalServer server) {
    }
}
