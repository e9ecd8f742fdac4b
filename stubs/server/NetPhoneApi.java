package server;

/**
 * The net phone.
 */
final class NetPhoneApi {

    private NetPhoneApi() {
    }

    static void register(LocalServer server) {
    }
}
