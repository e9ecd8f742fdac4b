package server;

/**
 * Awards and their approval.
 */
final class AwardApi {

    private AwardApi() {
    }

    static void register(LocalServer server) {
    }
}
