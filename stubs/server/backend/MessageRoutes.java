/*
 * The backend stand-in's paths for area E: messages and push.
 */
package backend;

final class MessageRoutes {

    private MessageRoutes() {
    }

    static void register(BackendServer server, Store store) {
    }
}
