/*
 * The backend stand-in's paths for area B part 3: web pages, pictures, map, share, QR.
 */
package backend;

import static backend.Routes.array;
import static backend.Routes.data;
import static backend.Routes.kicked;
import static backend.Routes.text;

final class PageRoutes {

    private PageRoutes() {
    }

    static void register(BackendServer server, Store store) {
        // The WebView's pages: the stand-in answers what a page shows, for the city and user asked.
        server.on("/yk/wap/default/pageNew.htm", request -> data(array(store.rows("projects",
                row -> text(row, "cityId").equals(request.get("cityId"))))));
        server.on("/yk/wap/joinCompany/toRecommendQCode.htm", request -> store.user(request.get("userEncrypt")) == null
                ? kicked() : data(store.user(request.get("userEncrypt")).get("inviteNo")));
    }
}
