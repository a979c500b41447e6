/*
 * The backend stand-in's paths for area C part 2: manage reports, report detail, statistics.
 */
package backend;

final class ReportRoutes {

    private ReportRoutes() {
    }

    static void register(BackendServer server, Store store) {
    }
}
