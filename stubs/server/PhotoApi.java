package server;

/**
 * Class photos (albums and their pictures).
 */
final class PhotoApi {

    private PhotoApi() {
    }

    static void register(LocalServer server) {
    }
}
