/*
 * The backend stand-in's paths for area B part 2: a project's detail and its pages.
 */
package backend;

final class HouseDetailRoutes {

    private HouseDetailRoutes() {
    }

    static void register(BackendServer server, Store store) {
    }
}
