/*
 * The backend stand-in's paths for recommending and reporting customers, the clients tab.
 * A report is a row of the customers table; agent (proxy) and exchange reports also name their
 * referrer. Project ids are numbers in the app's beans, so lists hold only numeric ids.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static backend.Routes.FAILED;
import static backend.Routes.array;
import static backend.Routes.data;
import static backend.Routes.kicked;
import static backend.Routes.reply;
import static backend.Routes.text;

final class CustomerRoutes {

    private static final String APP = "/yk/app/";
    /** The store's stages and the app's names for them, in order. */
    private static final List<String> STAGES = Arrays.asList("RECOMMENDED", "VISITED", "DEAL", "COMMISSION");
    private static final List<String> STATUS_IDS = Arrays.asList("YET_BAOBEI", "YET_AFFIRM", "YET_DEAL", "KONT_COMMISSION");
    private static final List<String> STATUS_TEXTS = Arrays.asList("成功报备", "已到访", "已成交", "已确佣");
    /** A report stays valid this many days. */
    private static final int VALID_DAYS = 30;

    private CustomerRoutes() {
    }

    static void register(BackendServer server, Store store) {
        String base = server.url();
        server.on(APP + "house/gethouselist.htm", request -> houseList(store, request));
        server.on(APP + "house/pushcustomerV146.htm", request -> push(store, request, "SELF"));
        server.on(APP + "house/proxyPushCustomer.htm", request -> push(store, request, "PROXY"));
        server.on(APP + "house/excPushCustomerV146.htm", request -> push(store, request, "EXC"));
        server.on(APP + "house/proxyGetUserInfoByPhone.htm", request -> referrer(store, request));
        server.on(APP + "house/excGetUserInfoByPhone.htm", request -> referrer(store, request));
        server.on(APP + "house/getCompanyList.htm", request -> companies(store, request));
        server.on(APP + "LinkProjectInfo/getExcPushCustomers.htm", request -> referred(store, request));
        server.on(APP + "LinkProjectInfo/listAssignSales.htm", request -> data(array(store.rows("projectSales", row ->
                text(row, "linkProjectInfoId").equals(request.get("linkProjectInfoId")) && text(row, "type").equals(request.get("type"))
                        && (text(row, "realName").contains(request.get("nameOrPhone")) || text(row, "phone").contains(request.get("nameOrPhone")))))));
        server.on(APP + "customer/getAllMyCustomer.htm", request -> myCustomers(store, request, base));
        server.on(APP + "customer/notifyCustomerVisit.htm", request -> notifyVisit(store, request));
    }

    private static boolean numeric(JsonObject project) {
        return text(project, "linkProjectInfoId").matches("\\d+");
    }

    /** Projects open for reports: of the city (any when none is sent), not preheating, not expired, matched by name, paged. */
    private static JsonObject houseList(Store store, BackendServer.Request request) {
        String content = request.get("content");
        String city = request.get("cityId");
        List<JsonObject> rows = store.rows("projects", row -> numeric(row)
                && (city.isEmpty() || text(row, "cityId").equals(city))
                && (request.get("isPreheating").isEmpty() || text(row, "isPreheating").equals(request.get("isPreheating")))
                && (!request.get("containsExpired").equals("0") || !text(row, "isExpired").equals("1"))
                && text(row, "houseName").contains(content)
                && text(row, "district").contains(request.get("district"))
                && text(row, "propertyType").contains(request.get("propertyType")));
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", rows.size());
        data.add("houseList", array(Routes.page(rows, request, 10)));
        HouseListRoutes.share(data, rows.size(), request.get("cityId"));
        return data(data);
    }

    /** Same number where both are shown: "138****5678" matches "13812345678". */
    private static boolean samePhone(String a, String b) {
        if (a.length() != b.length()) {
            return false;
        }
        for (int i = 0; i < a.length(); i++) {
            if (a.charAt(i) != '*' && b.charAt(i) != '*' && a.charAt(i) != b.charAt(i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * A report to each project asked for. A project that already holds the customer fails the
     * whole request (10023); one whose earlier report may be the customer behind a masked number
     * is a repeat house, to be sent again with the whole number; the others get a new report. A
     * user or project closed to reports fails the whole request.
     */
    private static JsonObject push(Store store, BackendServer.Request request, String source) {
        JsonObject user = store.user(request.get("userEncrypt"));
        if (user == null) {
            return kicked();
        }
        if (!reportable(user)) {
            return reply(FAILED, "暂未开通推荐功能");
        }
        String phone = request.get("customerPhone");
        JsonArray success = new JsonArray();
        JsonArray repeat = new JsonArray();
        // Hidden stays only where each repeat project hides the digit and no earlier report shows it.
        char[] hide = "11111111111".toCharArray();
        for (String id : request.get("projectIds").split(",")) {
            JsonObject project = store.find("projects", "linkProjectInfoId", id);
            if (project == null) {
                return reply(FAILED, "楼盘不存在");
            }
            if (!reportable(project)) {
                return reply(FAILED, "暂未开通推荐功能");
            }
            List<JsonObject> same = store.rows("customers", row -> text(row, "linkProjectInfoId").equals(id)
                    && samePhone(text(row, "customerPhone"), phone));
            JsonObject house = new JsonObject();
            house.addProperty("houseId", id);
            house.addProperty("houseName", text(project, "houseName"));
            if (same.stream().anyMatch(row -> text(row, "customerPhone").equals(phone))) {
                return reply(10023, "客户已在【" + text(project, "houseName") + "】报备，请勿重复报备");
            }
            (same.isEmpty() ? success : repeat).add(house);
            String pattern = text(project, "phoneHideWay");
            for (int i = 0; !same.isEmpty() && i < hide.length; i++) {
                int at = i;
                if (pattern.length() <= i || pattern.charAt(i) != '1'
                        || same.stream().anyMatch(row -> text(row, "customerPhone").charAt(at) != '*')) {
                    hide[i] = '0';
                }
            }
        }
        if (request.get("isRePush").equals("YES") && repeat.size() > 0) {
            return reply(10023, "客户号码与前次报备无法区分，请填写完整号码");
        }
        for (int i = 0; i < success.size(); i++) {
            JsonObject row = new JsonObject();
            row.addProperty("id", String.valueOf(1700 + store.table("customers").size()));
            row.addProperty("userId", text(user, "id"));
            row.addProperty("customerName", request.get("customerName"));
            row.addProperty("customerPhone", phone);
            row.addProperty("linkProjectInfoId", text(success.get(i).getAsJsonObject(), "houseId"));
            row.addProperty("recommendDate", LocalDate.now().toString());
            row.addProperty("recommendTime", LocalTime.now().format(DateTimeFormatter.ofPattern("HH:mm:ss")));
            // Reports sent from this app come through its own channel.
            row.addProperty("recommendSource", "IHK");
            row.addProperty("visitDate", "");
            row.addProperty("status", "RECOMMENDED");
            row.addProperty("checkStatus", "UNTREATED");
            for (String field : new String[]{"sex", "visitingTime", "isDaike", "zdxsId", "zdxs", "recommendName",
                    "recommendPhone", "recommendCompany"}) {
                row.addProperty(field, request.get(field));
            }
            row.addProperty("source", source);
            store.table("customers").add(row);
        }
        JsonObject data = new JsonObject();
        data.add("successHouses", success);
        data.add("repeatHouses", repeat);
        data.addProperty("newHidePhoneWay", new String(hide));
        return data(data);
    }

    /** Whether a user or project takes reports: a set isReportable must say yes, as the app reads it. */
    private static boolean reportable(JsonObject row) {
        String value = text(row, "isReportable");
        return value.isEmpty() || value.equals("1") || value.equalsIgnoreCase("true") || value.equals("YES");
    }

    /** The registered user behind a referrer's phone; 10013 for a number nobody holds. */
    private static JsonObject referrer(Store store, BackendServer.Request request) {
        JsonObject user = store.find("users", "phone", request.get("recommendPhone"));
        if (user == null) {
            JsonObject reply = reply(10013, "该推荐人未注册");
            reply.addProperty("result", "10013");
            return reply;
        }
        JsonObject info = new JsonObject();
        info.addProperty("name", text(user, "realName"));
        info.addProperty("company", text(user, "company"));
        JsonObject reply = data(info);
        reply.addProperty("result", "10000");
        return reply;
    }

    /** The companies that users belong to, and the referrer's own. */
    private static JsonObject companies(Store store, BackendServer.Request request) {
        JsonObject referrer = store.find("users", "phone", request.get("recommendPhone"));
        JsonArray list = new JsonArray();
        store.rows("users", row -> !text(row, "company").isEmpty()).stream().map(row -> text(row, "company"))
                .distinct().forEach(name -> {
                    JsonObject company = new JsonObject();
                    company.addProperty("companyName", name);
                    list.add(company);
                });
        JsonObject data = new JsonObject();
        data.addProperty("recommendCompany", referrer == null ? "" : text(referrer, "company"));
        data.add("companyList", list);
        return data(data);
    }

    private static String stage(JsonObject row) {
        int at = STAGES.indexOf(text(row, "status"));
        return at < 0 ? text(row, "status") : STATUS_IDS.get(at);
    }

    private static String check(JsonObject row) {
        return row.has("checkStatus") ? text(row, "checkStatus") : "YES";
    }

    /** Whether the row is in one of the comma-listed states (review states or stages); "" is any. */
    private static boolean inState(JsonObject row, String states) {
        return states.isEmpty() || Arrays.stream(states.split(",")).anyMatch(state -> STATUS_IDS.contains(state)
                ? check(row).equals("YES") && stage(row).equals(state) : check(row).equals(state));
    }

    /** The user's reports that pass the filter, newest first. */
    private static List<JsonObject> reports(Store store, JsonObject user, Predicate<JsonObject> filter) {
        List<JsonObject> rows = store.rows("customers", row -> text(row, "userId").equals(text(user, "id"))
                && filter.test(row));
        rows.sort(Comparator.comparing((JsonObject row) -> text(row, "recommendDate")).reversed());
        return rows;
    }

    private static String houseName(Store store, JsonObject row) {
        JsonObject project = store.find("projects", "linkProjectInfoId", text(row, "linkProjectInfoId"));
        return project == null ? "" : text(project, "houseName");
    }

    private static String status(JsonObject row) {
        if (!check(row).equals("YES")) {
            return check(row).equals("NO") ? "推荐无效" : "待审核";
        }
        int at = STATUS_IDS.indexOf(stage(row));
        return at < 0 ? "" : STATUS_TEXTS.get(at);
    }

    /** Agent and exchange reports (those naming a referrer), in ReplacementRecordBean's shape. */
    private static JsonObject referred(Store store, BackendServer.Request request) {
        JsonObject user = store.user(request.get("userEncrypt"));
        if (user == null) {
            return kicked();
        }
        String key = request.get("nameOrPhone");
        List<JsonObject> rows = reports(store, user, row -> !text(row, "recommendPhone").isEmpty()
                && houseName(store, row).contains(request.get("houseName"))
                && inState(row, request.get("checkStatus"))
                && Routes.within(text(row, "recommendDate"), request.get("showDateBegin"), request.get("showDateEnd"))
                && (text(row, "customerName").contains(key) || text(row, "customerPhone").contains(key)));
        JsonArray out = new JsonArray();
        for (JsonObject row : Routes.page(rows, request, 10)) {
            JsonObject item = new JsonObject();
            item.addProperty("linkCustomerProjectId", text(row, "id"));
            item.addProperty("houseName", houseName(store, row));
            item.addProperty("customerName", text(row, "customerName"));
            item.addProperty("customerPhone", text(row, "customerPhone"));
            item.addProperty("referrerRealName", text(row, "recommendName"));
            item.addProperty("referrerPhone", text(row, "recommendPhone"));
            item.addProperty("referrerBranch", text(row, "recommendCompany"));
            item.addProperty("referrerCompanyName", text(row, "recommendCompany"));
            item.addProperty("visitingTime", text(row, "visitingTime"));
            item.addProperty("showDate", text(row, "recommendDate"));
            item.addProperty("statusStr", status(row));
            item.addProperty("checkStatus", check(row));
            item.addProperty("notifyVisitStatus", row.has("notifyVisitDate") ? "1" : "0");
            out.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", rows.size());
        data.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        data.add("rows", out);
        return data(data);
    }

    /** The clients tab's list, in Customer_Info's shape. */
    private static JsonObject myCustomers(Store store, BackendServer.Request request, String base) {
        JsonObject user = store.user(request.get("userEncrypt"));
        if (user == null) {
            return kicked();
        }
        String content = request.get("content");
        String status = request.get("status");
        List<JsonObject> rows = reports(store, user, row -> inState(row, request.get("checkStatus"))
                && (status.isEmpty() || Arrays.asList(status.split(",")).contains(stage(row)))
                && Routes.within(text(row, "recommendDate"), request.get("recommendDateStart"), request.get("recommendDateEnd"))
                && (houseName(store, row).contains(content) || text(row, "customerName").contains(content)
                || text(row, "customerPhone").contains(content)));
        JsonArray out = new JsonArray();
        for (JsonObject row : Routes.page(rows, request, 10)) {
            LocalDate end = LocalDate.parse(text(row, "recommendDate")).plusDays(VALID_DAYS);
            JsonObject item = new JsonObject();
            item.addProperty("linkCustomerProjectId", text(row, "id"));
            item.addProperty("houseName", houseName(store, row));
            item.addProperty("customerName", text(row, "customerName"));
            item.addProperty("customerPhone", text(row, "customerPhone"));
            item.addProperty("isDaike", text(row, "isDaike").equals("1") ? 1 : 0);
            item.addProperty("status", stage(row));
            item.addProperty("checkStatus", check(row));
            item.addProperty("dealInfoCheckStatus", text(row, "dealInfoCheckStatus"));
            item.addProperty("tuijian_date", text(row, "recommendDate"));
            item.addProperty("createDate", text(row, "recommendDate"));
            item.addProperty("affirmDate", text(row, "visitDate"));
            item.addProperty("dealDate", text(row, "dealDate"));
            item.addProperty("kontDate", text(row, "kontDate"));
            item.addProperty("visitingTime", text(row, "visitingTime"));
            item.addProperty("endTime", end.toString());
            item.addProperty("time_remaining", String.valueOf(Math.max(0, ChronoUnit.DAYS.between(LocalDate.now(), end))));
            item.addProperty("visitImg", text(row, "visitImg"));
            item.addProperty("remark", text(row, "remark"));
            item.addProperty("qrcodeUrl", base + "/yk/wap/customer/qrcode.htm?linkCustomerProjectId=" + text(row, "id"));
            out.add(item);
        }
        JsonObject data = new JsonObject();
        data.addProperty("totalCount", rows.size());
        data.add("Rows", out);
        return data(data);
    }

    /** Notes on the report when the customer will come and who is to receive them. */
    private static JsonObject notifyVisit(Store store, BackendServer.Request request) {
        JsonObject row = store.find("customers", "id", request.get("linkCustomerProjectId"));
        if (row == null) {
            return reply(FAILED, "报备不存在");
        }
        if (request.get("notifyVisitDate").isEmpty()) {
            return reply(FAILED, "请选择到访时间");
        }
        row.addProperty("notifyVisitDate", request.get("notifyVisitDate"));
        row.addProperty("notifyReceptionSales", request.get("notifyReceptionSales"));
        return reply(Routes.OK, "通知成功");
    }
}
