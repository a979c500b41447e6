/*
 * The paths the backend stand-in answers, area by area, each in the JSON shape that the app's
 * own parsing reads (the beans of cn.belvazo.yingke.bean, JsonUtils, org.json code).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.TemporalAdjusters;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

final class Routes {

    static final int OK = 10000;
    static final int FAILED = 10001;
    static final int KICKED = 10020;
    private static final String APP = "/yk/app/";
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("y-M-d");

    private Routes() {
    }

    static void register(BackendServer server, Store store) {
        // start
        server.on(APP + "city/getallcity.htm", request -> data(store.table("cities")));
        server.on(APP + "house/getStartAdvert.htm", request -> startAdvert(store, request));
        server.on(APP + "house/getHomeHouseOneStageRevision.htm", request -> home(store, request));
        // account
        server.on(APP + "users/login.htm", request -> login(store, request));
        server.on(APP + "users/logout.htm", request -> {
            store.endSession(request.get("userEncrypt"));
            return reply(OK, "退出成功");
        });
        server.on(APP + "users/verifyuser.htm", request -> {
            JsonObject user = store.user(request.get("userEncrypt"));
            return user == null ? kicked() : data(loginInfo(store, user, request.get("userEncrypt")));
        });
        server.on(APP + "users/getUserMenus.htm", request -> userMenus(store, request));
        SignUpRoutes.register(server, store);
        ProfileRoutes.register(server, store);
        HouseListRoutes.register(server, store);
        HouseDetailRoutes.register(server, store);
        PageRoutes.register(server, store);
        CustomerRoutes.register(server, store);
        ReportRoutes.register(server, store);
        WalletRoutes.register(server, store);
        DealRoutes.register(server, store);
        MessageRoutes.register(server, store);
        WapRoutes.register(server, store);
    }

    static JsonObject reply(int result, String msg) {
        JsonObject reply = new JsonObject();
        reply.addProperty("result", result);
        reply.addProperty("msg", msg);
        return reply;
    }

    static JsonObject data(JsonElement data) {
        JsonObject reply = reply(OK, "成功");
        reply.add("data", data);
        return reply;
    }

    static JsonObject kicked() {
        return reply(KICKED, "您的账号已在别处登录，请重新登录");
    }

    static String text(JsonObject row, String field) {
        JsonElement value = row.get(field);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    private static JsonObject startAdvert(Store store, BackendServer.Request request) {
        JsonObject advert = store.find("adverts", "cityId", request.get("cityId"));
        JsonObject data = new JsonObject();
        if (advert == null) {
            JsonObject none = reply(FAILED, "该城市暂无广告");
            // AdvertisingPicInfo reads its result as a String.
            none.addProperty("result", String.valueOf(FAILED));
            none.add("data", data);
            return none;
        }
        data.addProperty("picUrl", text(advert, "picUrl"));
        JsonObject menus = new JsonObject();
        menus.add("bottomMenus", advert.get("bottomMenus"));
        data.add("bottomMenuInfo", menus);
        JsonObject reply = data(data);
        // AdvertisingPicInfo reads its result as a String.
        reply.addProperty("result", String.valueOf(OK));
        return reply;
    }

    private static JsonObject home(Store store, BackendServer.Request request) {
        String cityId = request.get("cityId");
        JsonObject city = store.find("homes", "cityId", cityId);
        JsonObject data = new JsonObject();
        data.addProperty("skinImageUrl", "");
        JsonObject adverts = new JsonObject();
        adverts.add("image", HouseListRoutes.homeAdverts(store, cityId, "banner"));
        adverts.add("video", HouseListRoutes.homeAdverts(store, cityId, "video"));
        data.add("advertList", adverts);
        JsonObject pop = new JsonObject();
        pop.add("image", HouseListRoutes.homeAdverts(store, cityId, "pop"));
        data.add("advertList_pop", pop);
        data.add("indexModuleList", array(store.rows("homeModules", row -> text(row, "cityId").equals(cityId))));
        data.add("smallAdverList", HouseListRoutes.homeAdverts(store, cityId, "join"));
        List<JsonObject> projects = store.rows("projects", row -> text(row, "cityId").equals(cityId));
        String type = city == null ? "" : text(city, "projectListType");
        // The block lists the projects of the list its 更多 opens: 往期精彩 or 本期热盘.
        String module = type.equals("OVERDUE") ? "OVERDUE" : "NOW_PUSH_PROJECT";
        data.add("projectList", array(projects.stream().filter(row -> HouseListRoutes.inModule(row, module)).collect(Collectors.toList())));
        data.addProperty("projectListType", type);
        data.add("joinCompany", city == null ? JsonNull.INSTANCE : city.get("joinCompany"));
        JsonElement dynamic = JsonNull.INSTANCE;
        for (JsonObject row : store.rows("dynamics", row -> projects.stream()
                .anyMatch(project -> text(project, "linkProjectInfoId").equals(text(row, "linkProjectInfoId"))))) {
            if (dynamic.isJsonNull() || text(row, "createDateStr").compareTo(text(dynamic.getAsJsonObject(), "createDateStr")) > 0) {
                dynamic = row;
            }
        }
        data.add("houseDynamic", dynamic);
        return data(data);
    }

    private static JsonObject login(Store store, BackendServer.Request request) {
        JsonObject user = store.find("users", "loginName", request.get("loginName"));
        if (user == null || !text(user, "passWord").equals(request.get("passWord"))) {
            return reply(FAILED, "用户名或密码错误");
        }
        user.addProperty("pushToken", request.get("pushToken"));
        return data(loginInfo(store, user, store.newSession(text(user, "id"))));
    }

    /** The user as Login_Info reads it, with a session key and counts from the store. */
    private static JsonObject loginInfo(Store store, JsonObject user, String encrypt) {
        JsonObject info = user.deepCopy();
        info.remove("passWord");
        info.addProperty("encrypt", encrypt);
        List<JsonObject> customers = store.rows("customers", row -> text(row, "userId").equals(text(user, "id")));
        info.addProperty("recommendTotle", String.valueOf(customers.size()));
        info.addProperty("vistors", String.valueOf(customers.stream().filter(row -> !text(row, "visitDate").isEmpty()).count()));
        info.addProperty("dealTotle", String.valueOf(customers.stream().filter(row -> text(row, "status").equals("DEAL")).count()));
        info.addProperty("kontCommissionTotle", DealRoutes.sum(store.rows("deals", row -> text(row, "userId").equals(text(user, "id"))), "commision"));
        return info;
    }

    private static JsonObject userMenus(Store store, BackendServer.Request request) {
        JsonObject user = store.user(request.get("userEncrypt"));
        if (user == null) {
            return kicked();
        }
        JsonObject data = new JsonObject();
        JsonObject menus = store.find("menus", "userType", text(user, "userType"));
        data.add("menus", menus == null ? JsonNull.INSTANCE : menus);
        List<JsonObject> customers = store.rows("customers", row -> text(row, "userId").equals(text(user, "id")));
        data.add("visitNum", weekCounts(customers, "visitDate", "VisitNum"));
        data.add("recommendNum", weekCounts(customers, "recommendDate", "RecommendNum"));
        data.addProperty("isReportable", text(user, "isReportable"));
        return data(data);
    }

    /** This and last week's counts of rows whose date field falls in them, and the trend. */
    private static JsonObject weekCounts(List<JsonObject> rows, String dateField, String name) {
        LocalDate monday = LocalDate.now().with(TemporalAdjusters.previousOrSame(DayOfWeek.MONDAY));
        int thisWeek = 0;
        int lastWeek = 0;
        for (JsonObject row : rows) {
            String date = text(row, dateField);
            if (date.isEmpty()) {
                continue;
            }
            LocalDate day = LocalDate.parse(date);
            if (!day.isBefore(monday)) {
                thisWeek++;
            } else if (!day.isBefore(monday.minusWeeks(1))) {
                lastWeek++;
            }
        }
        JsonObject counts = new JsonObject();
        counts.addProperty("thisWeek" + name, thisWeek);
        counts.addProperty("lastWeek" + name, lastWeek);
        counts.addProperty(Character.toLowerCase(name.charAt(0)) + name.substring(1) + "Trend", Integer.compare(thisWeek, lastWeek));
        return counts;
    }

    /** The answer for the user of the request's session key, or kicked for a stale or unknown key. */
    static JsonObject signedIn(Store store, BackendServer.Request request, java.util.function.Function<JsonObject, JsonObject> answer) {
        JsonObject user = store.user(request.get("userEncrypt"));
        return user == null ? kicked() : answer.apply(user);
    }

    /** The rows of the 1-based page that the request's page and pageSize ask for. */
    static <T> List<T> page(List<T> rows, BackendServer.Request request, int defaultSize) {
        int size = Math.max(1, request.getInt("pageSize", defaultSize));
        int from = (int) Math.min(rows.size(), (long) (Math.max(1, request.getInt("page", 1)) - 1) * size);
        return rows.subList(from, Math.min(rows.size(), from + size));
    }

    /** Whether the value is in the comma-separated list; an empty list takes every value. */
    static boolean oneOf(String value, String list) {
        return list.isEmpty() || Arrays.asList(list.split(",")).contains(value);
    }

    /**
     * Whether the date lies within the bounds as the pickers write them ("2026-1-5" or
     * "2026-01-05"); an empty bound is open, and a row without the date passes only unbounded.
     */
    static boolean within(String date, String from, String to) {
        if (from.isEmpty() && to.isEmpty()) {
            return true;
        }
        if (date.isEmpty()) {
            return false;
        }
        LocalDate day = LocalDate.parse(date, DAY);
        return (from.isEmpty() || !day.isBefore(LocalDate.parse(from, DAY)))
                && (to.isEmpty() || !day.isAfter(LocalDate.parse(to, DAY)));
    }

    static JsonArray array(List<JsonObject> rows) {
        JsonArray array = new JsonArray();
        rows.forEach(array::add);
        return array;
    }
}
