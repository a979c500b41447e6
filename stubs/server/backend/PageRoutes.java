/*
 * The backend stand-in's paths for web pages, pictures, map, share, QR.
 */
package backend;

import static backend.Routes.data;
import static backend.Routes.kicked;

final class PageRoutes {

    private PageRoutes() {
    }

    static void register(BackendServer server, Store store) {
        // The invite QR page: the stand-in answers the user's invite number that the page shows.
        server.on("/yk/wap/joinCompany/toRecommendQCode.htm", request -> store.user(request.get("userEncrypt")) == null
                ? kicked() : data(store.user(request.get("userEncrypt")).get("inviteNo")));
    }
}
