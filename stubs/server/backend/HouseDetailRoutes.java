/*
 * The backend stand-in's paths for a project's detail and its pages.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static backend.Routes.OK;
import static backend.Routes.array;
import static backend.Routes.data;
import static backend.Routes.kicked;
import static backend.Routes.reply;
import static backend.Routes.text;

final class HouseDetailRoutes {

    private static final String HOUSE = "/yk/app/house/";
    private static final String DYNAMIC = "/yk/fwjwapproperty/";
    private static final String INFO = "/yk/app/infoManager/";

    private HouseDetailRoutes() {
    }

    static void register(BackendServer server, Store store) {
        server.on(HOUSE + "newGetHouseDetailed.htm", request -> detail(store, request.get("projectId")));
        server.on(HOUSE + "gethouseisexpired.htm", request -> {
            if (store.user(request.get("userEncrypt")) == null) {
                return kicked();
            }
            List<String> ids = Arrays.asList(request.get("linkProjectInfoIds").split(","));
            List<JsonObject> expired = store.rows("projects", row -> ids.contains(text(row, "linkProjectInfoId"))
                    && text(row, "isExpired").equals("1"));
            JsonObject reply = data(array(expired));
            if (!expired.isEmpty()) {
                reply.addProperty("result", 10023);
                reply.addProperty("msg", "该楼盘已过期，请选择其他楼盘");
            }
            return reply;
        });
        // A staff member in office works for an agency.
        server.on(HOUSE + "isZyStaff.htm", request -> Routes.signedIn(store, request, user -> text(user, "company").isEmpty()
                ? reply(Routes.FAILED, "您不是在职员工，不能推荐客户") : reply(OK, "成功")));
        server.on(HOUSE + "getBonusSchemeList.htm", request -> {
            JsonObject reply = data(array(store.rows("bonusSchemes", row -> text(row, "linkProjectInfoId").equals(request.get("projectId")))));
            reply.addProperty("result", String.valueOf(OK));
            return reply;
        });
        server.on(HOUSE + "getUnitInfoList.htm", request -> units(store, request));
        server.on(DYNAMIC + "getDynamicList.htm", request -> {
            List<JsonObject> rows = newestFirst(store.rows("dynamics", row -> text(row, "linkProjectInfoId").equals(request.get("linkProjectInfoId"))));
            JsonObject reply = page(rows, request);
            reply.addProperty("totalCount", rows.size());
            return reply;
        });
        server.on(DYNAMIC + "saveOrUpdateDynamic.htm", request -> addDynamic(store, request));
        server.on(DYNAMIC + "delDynamic.htm", request -> {
            if (store.user(request.get("userEncrypt")) == null) {
                return stringResult(kicked());
            }
            List<String> ids = Arrays.asList(request.get("ids").split(","));
            JsonArray dynamics = store.table("dynamics");
            for (JsonObject row : store.rows("dynamics", row -> ids.contains(text(row, "id")))) {
                dynamics.remove(row);
            }
            return stringResult(reply(OK, "删除成功"));
        });
        server.on("/yk/app/LinkProjectInfo/getDeveloperStatusDetail.htm", request -> developerProgress(store, request));
        server.on(INFO + "getInfoList.htm", request -> news(store, request));
        server.on(INFO + "getInfoDetail.htm", request -> {
            JsonObject info = store.find("news", "id", request.get("infoId"));
            if (info == null) {
                return stringResult(reply(Routes.FAILED, "资讯不存在"));
            }
            info.addProperty("infoReadNum", info.get("infoReadNum").getAsInt() + 1);
            JsonObject data = share(info.deepCopy());
            data.add("info", info);
            return stringResult(data(data));
        });
    }

    /** The project row and its detail row as one "detailed", with its pictures, units, managers and schemes. */
    private static JsonObject detail(Store store, String projectId) {
        JsonObject project = store.find("projects", "linkProjectInfoId", projectId);
        JsonObject extra = store.find("projectDetails", "linkProjectInfoId", projectId);
        if (project == null || extra == null) {
            return reply(Routes.FAILED, "楼盘不存在");
        }
        JsonObject detailed = extra.deepCopy();
        project.entrySet().forEach(field -> detailed.add(field.getKey(), field.getValue()));
        List<JsonObject> customers = store.rows("customers", row -> text(row, "linkProjectInfoId").equals(projectId));
        long deals = customers.stream().filter(row -> text(row, "status").equals("DEAL")).count();
        detailed.addProperty("partnerSalesCount", String.valueOf(customers.stream().map(row -> text(row, "userId")).distinct().count()));
        detailed.addProperty("intentCustomerCount", String.valueOf(customers.size() - deals));
        detailed.addProperty("dealCustomerCount", String.valueOf(deals));
        JsonObject data = new JsonObject();
        for (String moved : new String[]{"projectManagers", "houseDetail", "allpic"}) {
            data.add(moved, detailed.remove(moved));
        }
        JsonArray typename = new JsonArray();
        data.getAsJsonObject("allpic").keySet().forEach(typename::add);
        data.add("typename", typename);
        JsonArray units = new JsonArray();
        for (JsonObject unit : store.rows("houseUnits", row -> text(row, "houseInfoId").equals(text(extra, "houseInfoId")))) {
            units.add(withPicture(unit));
        }
        data.add("houseUnitInfos", units);
        List<JsonObject> schemes = store.rows("bonusSchemes", row -> text(row, "linkProjectInfoId").equals(projectId));
        JsonObject bonus = new JsonObject();
        bonus.addProperty("isHaveMoreButton", schemes.isEmpty() ? "no" : "yes");
        bonus.add("commissionList", array(schemes));
        bonus.addProperty("bonusSchemeNum", String.valueOf(schemes.size()));
        data.add("bonusSchemes", bonus);
        data.add("detailed", detailed);
        JsonObject reply = data(data);
        List<JsonObject> dynamics = newestFirst(store.rows("dynamics", row -> text(row, "linkProjectInfoId").equals(projectId)));
        reply.add("dynamic", dynamics.isEmpty() ? JsonNull.INSTANCE : dynamics.get(0));
        reply.addProperty("canAdd", true);
        return reply;
    }

    /** The unit asked for on top, the house's other units below. */
    private static JsonObject units(Store store, BackendServer.Request request) {
        JsonObject data = new JsonObject();
        JsonArray others = new JsonArray();
        for (JsonObject unit : store.rows("houseUnits", row -> text(row, "houseInfoId").equals(request.get("houseInfoId")))) {
            if (text(unit, "id").equals(request.get("unitId"))) {
                data.add("topUnits", unit);
            } else {
                others.add(withPicture(unit));
            }
        }
        if (!data.has("topUnits")) {
            return stringResult(reply(Routes.FAILED, "户型不存在"));
        }
        data.add("bottomUnits", others);
        return stringResult(data(data));
    }

    /** A unit row with its first picture as picUrl, as the unit lists show it. */
    private static JsonObject withPicture(JsonObject unit) {
        JsonObject item = unit.deepCopy();
        JsonArray pics = unit.getAsJsonArray("picUrls");
        item.addProperty("picUrl", pics.size() == 0 ? "" : text(pics.get(0).getAsJsonObject(), "picUrl"));
        return item;
    }

    private static JsonObject addDynamic(Store store, BackendServer.Request request) {
        JsonObject user = store.user(request.get("userEncrypt"));
        if (user == null) {
            return stringResult(kicked());
        }
        // HouseDetailInfo reads a dynamic's id and its pictures' ids as numbers.
        int id = 1 + store.rows("dynamics", row -> true).stream().mapToInt(row -> row.has("id") ? row.get("id").getAsInt() : 0).max().orElse(0);
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("linkProjectInfoId", request.get("linkProjectInfoId"));
        String now = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
        row.addProperty("createDateStr", now.substring(0, 10));
        row.addProperty("createDate", now);
        row.addProperty("title", request.get("title"));
        row.addProperty("content", request.get("content"));
        row.addProperty("creatorId", text(user, "id"));
        row.addProperty("creatorName", text(user, "realName"));
        JsonArray images = new JsonArray();
        for (Map.Entry<String, byte[]> file : request.files.entrySet()) {
            JsonObject image = new JsonObject();
            image.addProperty("id", id * 100 + images.size());
            image.addProperty("imgUrl", "/yk/upload/" + id + "-" + file.getKey() + ".jpg");
            image.addProperty("compressImgUrl", "/yk/upload/" + id + "-" + file.getKey() + ".jpg");
            image.addProperty("size", file.getValue().length);
            images.add(image);
        }
        row.add("imgList", images);
        store.table("dynamics").add(row);
        return stringResult(reply(OK, "发布成功"));
    }

    private static JsonObject developerProgress(Store store, BackendServer.Request request) {
        JsonObject progress = store.find("developerProgress", "id", request.get("linkDeveloperProgressId"));
        if (progress == null) {
            return stringResult(reply(Routes.FAILED, "暂无房企进度"));
        }
        JsonObject customer = store.find("customers", "id", text(progress, "customerId"));
        JsonObject project = store.find("projects", "linkProjectInfoId", text(customer, "linkProjectInfoId"));
        JsonObject referrer = store.find("users", "id", text(customer, "userId"));
        JsonObject data = new JsonObject();
        data.addProperty("houseName", project == null ? "" : text(project, "houseName"));
        data.addProperty("customerName", text(customer, "customerName"));
        data.addProperty("customerPhone", text(customer, "customerPhone"));
        data.addProperty("referrerRealName", referrer == null ? "" : text(referrer, "realName"));
        data.addProperty("referrerPhone", referrer == null ? "" : text(referrer, "phone"));
        data.add("developerStatusDetailLogs", progress.get("logs"));
        return stringResult(data(data));
    }

    /** The city's news, newest first and paged, and the carousel's items, each with its share fields; and the list's share fields. */
    private static JsonObject news(Store store, BackendServer.Request request) {
        List<JsonObject> rows = store.rows("news", row -> text(row, "cityId").equals(request.get("cityId")));
        rows.replaceAll(HouseDetailRoutes::withShare);
        List<JsonObject> carousel = rows.stream().filter(row -> row.get("carousel").getAsBoolean()).collect(Collectors.toList());
        rows.sort((a, b) -> text(b, "createDateStr").compareTo(text(a, "createDateStr")));
        JsonObject data = new JsonObject();
        data.addProperty("timestamp", System.currentTimeMillis());
        JsonObject pageInfos = new JsonObject();
        pageInfos.addProperty("total", rows.size());
        pageInfos.add("rows", page(rows, request).get("data"));
        data.add("pageInfos", pageInfos);
        data.add("carouselInfos", array(carousel));
        JsonObject list = new JsonObject();
        list.addProperty("infoTitle", "最新资讯");
        list.addProperty("id", "list");
        share(list).entrySet().forEach(field -> data.add(field.getKey(), field.getValue()));
        return stringResult(data(data));
    }

    /** A news row with its share fields, as the article answer sends them. */
    private static JsonObject withShare(JsonObject info) {
        JsonObject row = info.deepCopy();
        share(info).entrySet().forEach(field -> row.add(field.getKey(), field.getValue()));
        return row;
    }

    /** The share fields of a news item (or of the list), as NewestInformation's beans read them. */
    private static JsonObject share(JsonObject info) {
        JsonObject share = new JsonObject();
        share.addProperty("shareTitle", text(info, "infoTitle"));
        share.addProperty("shareContent", text(info, "infoSource"));
        share.addProperty("shareLink", "/yk/wap/info/" + text(info, "id") + ".htm");
        share.addProperty("shareLongLink", "/yk/wap/info/" + text(info, "id") + ".htm?from=app");
        share.addProperty("shareImage", text(info, "infoImg"));
        return share;
    }

    private static List<JsonObject> newestFirst(List<JsonObject> rows) {
        rows.sort((a, b) -> text(b, "createDate").compareTo(text(a, "createDate")));
        return rows;
    }

    /** The rows of the page asked for by page and pageSize, as data; result as a string, as these beans read it. */
    private static JsonObject page(List<JsonObject> rows, BackendServer.Request request) {
        return stringResult(data(array(Routes.page(rows, request, 10))));
    }

    private static JsonObject stringResult(JsonObject reply) {
        reply.addProperty("result", String.valueOf(reply.get("result").getAsInt()));
        return reply;
    }
}
