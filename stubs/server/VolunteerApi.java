package server;

/**
 * Volunteer activities.
 */
final class VolunteerApi {

    private VolunteerApi() {
    }

    static void register(LocalServer server) {
    }
}
