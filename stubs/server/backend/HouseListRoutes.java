/*
 * The backend stand-in's paths for area B part 1: home, project lists and search.
 */
package backend;

final class HouseListRoutes {

    private HouseListRoutes() {
    }

    static void register(BackendServer server, Store store) {
    }
}
