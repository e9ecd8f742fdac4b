package server;

/**
 * Course choice, class-brand messages, video monitoring and online study.
 */
final class CourseApi {

    private CourseApi() {
    }

    static void register(LocalServer server) {
    }
}
