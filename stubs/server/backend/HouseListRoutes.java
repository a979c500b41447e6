/*
 * The backend stand-in's paths for home, project lists and search.
 * Project ids are numbers in the app's beans (PropertyList_Info, HotSearchBean), so the lists
 * hold only projects with numeric ids. "不限" (any) or an empty filter matches every project.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import static backend.Routes.array;
import static backend.Routes.data;
import static backend.Routes.text;

final class HouseListRoutes {

    private static final String HOUSE = "/yk/app/house/";

    private HouseListRoutes() {
    }

    static void register(BackendServer server, Store store) {
        server.on(HOUSE + "gethouselistByName.htm", request -> houses(store, request));
        server.on(HOUSE + "getHouseListForMap.htm", request -> houses(store, request));
        server.on("/yk/appHouse/getcity.htm", request -> filters(store, request));
        server.on(HOUSE + "getHotHouses.htm", request -> {
            JsonArray hot = new JsonArray();
            for (JsonObject row : store.rows("projects", row -> inCity(row, request) && inModule(row, "BRAND_HOT_SALE"))) {
                JsonObject project = new JsonObject();
                project.addProperty("id", Integer.parseInt(text(row, "linkProjectInfoId")));
                project.addProperty("houseName", text(row, "houseName"));
                project.addProperty("picUrl", text(row, "smallPicUrl"));
                hot.add(project);
            }
            JsonObject data = new JsonObject();
            data.add("HOT_PROJECT", hot);
            return data(data);
        });
    }

    /** The home page's adverts of the city at one place: banner, pop (the pop-up) or join. */
    static JsonArray homeAdverts(Store store, String cityId, String place) {
        return array(store.rows("homeAdverts", row -> text(row, "cityId").equals(cityId) && text(row, "place").equals(place)));
    }

    private static boolean inCity(JsonObject row, BackendServer.Request request) {
        return text(row, "linkProjectInfoId").matches("\\d+") && text(row, "cityId").equals(request.get("cityId"));
    }

    static boolean inModule(JsonObject row, String moduleType) {
        return moduleType.isEmpty() || Arrays.asList(text(row, "moduleTypes").split(",")).contains(moduleType);
    }

    private static boolean matches(String value, String filter) {
        return filter.isEmpty() || filter.equals("不限") || Arrays.asList(value.split(",")).contains(filter);
    }

    /** The city's projects matched by name, module, district and type, a page of them with the count. */
    private static JsonObject houses(Store store, BackendServer.Request request) {
        List<JsonObject> rows = store.rows("projects", row -> inCity(row, request)
                && text(row, "houseName").contains(request.get("content"))
                && inModule(row, request.get("moduleType"))
                && matches(text(row, "district"), request.get("district"))
                && matches(text(row, "propertyType"), request.get("propertyType")));
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", rows.size());
        data.add("houseList", array(Routes.page(rows, request, 10)));
        return data(data);
    }

    /** The share texts of a city's project list, which HotHousesActivity shares. */
    static void share(JsonObject data, int count, String cityId) {
        data.addProperty("shareTile", "爆数楼盘预告");
        data.addProperty("shareDesc", "共" + count + "个楼盘即将开盘");
        data.addProperty("shareLink", "/yk/wap/house/list.htm?cityId=" + cityId);
        data.addProperty("shareImgUrl", "");
    }

    /** The select bar's menus: the city with the districts of its projects, and their types. */
    private static JsonObject filters(Store store, BackendServer.Request request) {
        Set<String> districts = new LinkedHashSet<>(Arrays.asList("不限"));
        Set<String> types = new LinkedHashSet<>(Arrays.asList("不限"));
        for (JsonObject row : store.rows("projects", row -> inCity(row, request) && inModule(row, request.get("moduleType")))) {
            districts.add(text(row, "district"));
            types.addAll(Arrays.asList(text(row, "propertyType").split(",")));
        }
        JsonObject city = new JsonObject();
        JsonObject cityRow = store.find("cities", "id", request.get("cityId"));
        city.addProperty("city", cityRow == null ? "" : text(cityRow, "cityName"));
        JsonArray districtList = new JsonArray();
        districts.forEach(districtList::add);
        city.add("districtList", districtList);
        JsonArray cities = new JsonArray();
        cities.add(city);
        JsonArray typeList = new JsonArray();
        for (String type : types) {
            JsonObject typeRow = new JsonObject();
            typeRow.addProperty("typeName", type);
            typeList.add(typeRow);
        }
        JsonObject reply = data(cities);
        reply.add("typeList", typeList);
        return reply;
    }

}
