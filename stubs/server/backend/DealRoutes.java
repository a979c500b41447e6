/*
 * The backend stand-in's paths for area D part 2: deal statistics and settlement.
 */
package backend;

final class DealRoutes {

    private DealRoutes() {
    }

    static void register(BackendServer server, Store store) {
    }
}
