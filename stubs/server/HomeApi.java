package server;

/**
 * Home screen, module menu and red dots, banners, settings, feedback, system notices (issue: home screen).
 */
final class HomeApi {

    private HomeApi() {
    }

    static void register(LocalServer server) {
    }
}
