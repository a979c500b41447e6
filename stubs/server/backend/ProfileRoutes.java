/*
 * The backend stand-in's paths for area A part 2: profile, settings, bank card, city.
 */
package backend;

final class ProfileRoutes {

    private ProfileRoutes() {
    }

    static void register(BackendServer server, Store store) {
    }
}
