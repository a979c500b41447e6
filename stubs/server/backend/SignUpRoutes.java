/*
 * The backend stand-in's paths for area A part 1: sign-up and passwords.
 */
package backend;

final class SignUpRoutes {

    private SignUpRoutes() {
    }

    static void register(BackendServer server, Store store) {
    }
}
