/*
 * The backend stand-in's paths for area C part 1: recommend and report customers, the clients tab.
 */
package backend;

final class CustomerRoutes {

    private CustomerRoutes() {
    }

    static void register(BackendServer server, Store store) {
    }
}
