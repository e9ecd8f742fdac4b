package server;

/**
 * Notices, homework and the timetable.
 */
final class NoticeApi {

    private NoticeApi() {
    }

    static void register(LocalServer server) {
    }
}
