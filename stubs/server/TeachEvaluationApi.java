package server;

/**
 * Teaching evaluation.
 */
final class TeachEvaluationApi {

    private TeachEvaluationApi() {
    }

    static void register(LocalServer server) {
    }
}
