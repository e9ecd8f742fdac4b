package server;

/**
 * Grades and their analysis, teachers' evaluations, rule breaches and pupil warnings.
 */
final class GradeApi {

    private GradeApi() {
    }

    static void register(LocalServer server) {
    }
}
