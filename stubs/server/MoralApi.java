package server;

/**
 * Moral education.
 */
final class MoralApi {

    private MoralApi() {
    }

    static void register(LocalServer server) {
    }
}
