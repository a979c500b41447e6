/*
 * The backend stand-in's paths for area D part 1: performance, wallet, withdrawals.
 */
package backend;

final class WalletRoutes {

    private WalletRoutes() {
    }

    static void register(BackendServer server, Store store) {
    }
}
