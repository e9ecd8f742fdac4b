package server;

/**
 * Class circle and school news: posts, likes, comments.
 */
final class CircleApi {

    private CircleApi() {
    }

    static void register(LocalServer server) {
    }
}
