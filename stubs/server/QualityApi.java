package server;

/**
 * Quality evaluation.
 */
final class QualityApi {

    private QualityApi() {
    }

    static void register(LocalServer server) {
    }
}
