package server;

/**
 * Insurance and visitors.
 */
final class VisitorApi {

    private VisitorApi() {
    }

    static void register(LocalServer server) {
    }
}
