package server;

/**
 * Attendance, in/out of school and pupil leave.
 */
final class AttendanceApi {

    private AttendanceApi() {
    }

    static void register(LocalServer server) {
    }
}
