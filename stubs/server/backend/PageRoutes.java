/*
 * The backend stand-in's paths for area B part 3: web pages, pictures, map, share, QR.
 */
package backend;

final class PageRoutes {

    private PageRoutes() {
    }

    static void register(BackendServer server, Store store) {
    }
}
