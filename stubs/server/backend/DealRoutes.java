/*
 * The backend stand-in's paths for deal statistics and settlement. A deal is a row
 * of the "deals" table: its broker, company and project, its deal date and amount, its commission
 * and settlement status, and the deal data that the settlement form submits.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;

final class DealRoutes {

    private static final String APP = "/yk/app/";

    private DealRoutes() {
    }

    static void register(BackendServer server, Store store) {
        server.on(APP + "achievementsCount/getDealAchievementsCount.htm", request -> withUser(store, request, user -> {
            List<JsonObject> deals = teamDeals(store, user);
            String month = LocalDate.now().toString().substring(0, 7);
            List<JsonObject> thisMonth = filter(deals, deal -> Routes.text(deal, "dealDate").startsWith(month));
            JsonObject count = new JsonObject();
            count.addProperty("totalAchievements", sum(deals, "dealTotal"));
            count.addProperty("currentMonthAchievements", sum(thisMonth, "dealTotal"));
            count.addProperty("currentMonthDealNum", String.valueOf(thisMonth.size()));
            JsonArray ranking = new JsonArray();
            List<JsonObject> byHouse = group(deals, "houseId", "houseName");
            byHouse.sort((a, b) -> new BigDecimal(Routes.text(b, "totalAchievements")).compareTo(new BigDecimal(Routes.text(a, "totalAchievements"))));
            byHouse.forEach(ranking::add);
            JsonObject data = new JsonObject();
            data.add("dealAchievementsCount", count);
            data.add("rankingList", ranking);
            return answer(data);
        }));
        server.on(APP + "achievementsCount/getCompanyList.htm", request -> withUser(store, request, user -> {
            JsonArray companies = new JsonArray();
            for (JsonObject row : group(teamDeals(store, user), "companyName", "companyName")) {
                JsonObject company = new JsonObject();
                company.addProperty("companyName", Routes.text(row, "companyName"));
                companies.add(company);
            }
            JsonObject reply = answer(null);
            reply.add("data", companies);
            return reply;
        }));
        // Deals grouped by broker or by project, filtered by name, deal dates and company.
        server.on(APP + "achievementsCount/getDealAchievementsDetails.htm", request -> withUser(store, request, user -> {
            boolean byBroker = !"QUERY_BY_PROJECT".equals(request.get("queryType"));
            String name = byBroker ? request.get("brokerName") : request.get("houseName");
            List<JsonObject> deals = filter(teamDeals(store, user), deal ->
                    Routes.text(deal, byBroker ? "brokerName" : "houseName").contains(name)
                            && Routes.text(deal, "companyName").contains(request.get("companyName"))
                            && Routes.within(Routes.text(deal, "dealDate"), request.get("dealDateStart"), request.get("dealDateEnd")));
            return achievements(deals, byBroker ? group(deals, "userId", "brokerName") : group(deals, "houseId", "houseName"), request);
        }));
        // One broker's or one project's deals.
        server.on(APP + "achievementsCount/getAchievementsByBrokerOrProject.htm", request -> withUser(store, request, user -> {
            List<JsonObject> deals = filter(teamDeals(store, user), deal -> request.params.containsKey("brokerId")
                    ? Routes.text(deal, "userId").equals(request.get("brokerId"))
                    : Routes.text(deal, "houseId").equals(request.get("houseId")));
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject deal : deals) {
                JsonObject row = achievementRow(Routes.text(deal, "userId"), Routes.text(deal, "brokerName"),
                        Routes.text(deal, "houseId"), Routes.text(deal, "houseName"), 1, Routes.text(deal, "dealTotal"));
                row.addProperty("dealDate", Routes.text(deal, "dealDate"));
                rows.add(row);
            }
            return achievements(deals, rows, request);
        }));
        // The user's own deals as commission rows, by settlement status, deal dates and project.
        server.on(APP + "commisionAccount/searchPersonalAccount.htm", request -> withUser(store, request, user ->
                commissions(filter(store.rows("deals", deal -> Routes.text(deal, "userId").equals(Routes.text(user, "id"))), deal ->
                        matches(deal, request, "dealDate", "dealDateStart", "dealDateEnd")), request)));
        // The team's commission by project.
        server.on(APP + "commisionAccount/listTeamCommisionAccount.htm", request -> withUser(store, request, user -> {
            List<JsonObject> rows = new ArrayList<>();
            Map<String, List<JsonObject>> byHouse = new LinkedHashMap<>();
            for (JsonObject deal : filter(teamDeals(store, user), deal -> Routes.text(deal, "houseName").contains(request.get("houseName")))) {
                byHouse.computeIfAbsent(Routes.text(deal, "houseName"), key -> new ArrayList<>()).add(deal);
            }
            byHouse.forEach((house, deals) -> {
                JsonObject row = new JsonObject();
                row.addProperty("houseName", house);
                row.addProperty("totalCommision", sum(deals, "commision"));
                row.addProperty("yetAccountCommision", sum(filter(deals, deal -> Routes.text(deal, "settleStatus").equals("YET_ACCOUNT")), "commision"));
                row.addProperty("noAccountCommision", sum(filter(deals, deal -> !Routes.text(deal, "settleStatus").equals("YET_ACCOUNT")), "commision"));
                row.addProperty("yetDealNum", String.valueOf(deals.size()));
                row.addProperty("status", deals.stream().allMatch(deal -> Routes.text(deal, "settleStatus").equals("YET_ACCOUNT")) ? "YET_ACCOUNT" : "WAIT_ACCOUNT");
                rows.add(row);
            });
            return page(rows, request);
        }));
        server.on(APP + "commisionAccount/searchTeamCommisionAccountDetails.htm", request -> withUser(store, request, user ->
                commissions(filter(teamDeals(store, user), deal -> matches(deal, request, "dealDate", "dealDateStart", "dealDateEnd")), request)));
        // The settlement applications handed in so far.
        server.on(APP + "commisionAccount/searchAccountApplicatRecord.htm", request -> withUser(store, request, user ->
                commissions(filter(teamDeals(store, user), deal -> !Routes.text(deal, "submitDate").isEmpty()
                        && matches(deal, request, "submitDate", "submitDateStart", "submitDateEnd")), request)));
        // The user's reported customers with the state of their deal data.
        server.on(APP + "dealInput/getCustomerInfos.htm", request -> withUser(store, request, user -> {
            String status = request.get("dealInfoCheckStatus");
            List<JsonObject> rows = new ArrayList<>();
            for (JsonObject deal : store.rows("deals", deal -> Routes.text(deal, "userId").equals(Routes.text(user, "id"))
                    && Routes.oneOf(Routes.text(deal, "dealInfoCheckStatus"), status)
                    && Routes.text(deal, "houseName").contains(request.get("houseName"))
                    && Routes.within(Routes.text(deal, "createDate"), request.get("createDateStart"), request.get("createDateEnd")))) {
                JsonObject row = new JsonObject();
                for (String field : new String[]{"linkCustomerProjectId", "customerName", "customerPhone", "createDate", "houseName", "dealInfoCheckStatus"}) {
                    row.addProperty(field, Routes.text(deal, field));
                }
                rows.add(row);
            }
            return page(rows, request);
        }));
        registerSettlementForm(server, store);
    }

    /** The settlement form: a deal's data, its choice lists, its submission and its check. */
    private static void registerSettlementForm(BackendServer server, Store store) {
        server.on(APP + "dealInput/getCustomerDealInfo.htm", request -> withDeal(store, request, deal -> {
            JsonObject data = new JsonObject();
            data.add("customerDealInfo", dealInfo(deal));
            return answer(data);
        }));
        server.on(APP + "dealInput/getParamSelect.htm", request -> {
            JsonObject lists = store.find("dealChoices", "zyHouseId", request.get("zyHouseId"));
            return lists == null ? Routes.reply(Routes.FAILED, "没有该楼盘的选项") : answer(lists);
        });
        server.on(APP + "dealInput/getContractTypes.htm", request -> {
            JsonObject lists = store.find("dealChoices", "zyConfirmNo", request.get("zyConfirmNo"));
            if (lists == null) {
                return Routes.reply(Routes.FAILED, "没有该确认单的交易类型");
            }
            JsonObject data = new JsonObject();
            data.add("contractTypes", lists.get("contractTypes"));
            return answer(data);
        });
        // Buildings: the top level by the deal's confirmation number, each lower level by its parent.
        server.on(APP + "dealInput/getGardenHouseParentSelect.htm", request -> estates(store, "zyConfirmNo", request.get("zyConfirmNo")));
        server.on(APP + "dealInput/getGardenHouseChildSelect.htm", request -> estates(store, "parentId", request.get("estateId")));
        server.on(APP + "dealInput/submitCustomerDealInfo.htm", request -> withDeal(store, request, deal -> {
            JsonObject info = dealInfo(deal);
            for (Map.Entry<String, JsonElement> field : info.entrySet()) {
                if (request.params.containsKey(field.getKey()) && !field.getKey().equals("dealInfoCheckStatus")) {
                    deal.addProperty(field.getKey(), request.get(field.getKey()));
                }
            }
            JsonArray images = new JsonArray();
            request.files.forEach((name, bytes) -> images.add(name + ":" + bytes.length));
            deal.add("images", images);
            deal.addProperty("dealInfoCheckStatus", Routes.text(deal, "dealInfoCheckStatus").equals("CHECK_NO") ? "WAIT_RE_CHECK" : "WAIT_CHECK");
            deal.addProperty("submitDate", LocalDate.now().toString());
            return Routes.reply(Routes.OK, "提交成功");
        }));
        server.on(APP + "LinkProjectInfo/checkCustomerDealInfo.htm", request -> withDeal(store, request, deal -> {
            String status = request.get("checkStatus");
            if (!status.equals("CHECK_YES") && !status.equals("CHECK_NO")) {
                return Routes.reply(Routes.FAILED, "审核状态错误");
            }
            deal.addProperty("dealInfoCheckStatus", status);
            deal.addProperty("checkReason", request.get("checkReason"));
            return Routes.reply(Routes.OK, "审核成功");
        }));
    }

    private static JsonObject withUser(Store store, BackendServer.Request request, Function<JsonObject, JsonObject> then) {
        JsonObject user = store.user(request.get("userEncrypt"));
        if (user == null && !request.get("userId").isEmpty()) {
            user = store.find("users", "id", request.get("userId"));
        }
        return user == null ? Routes.kicked() : then.apply(user);
    }

    private static JsonObject withDeal(Store store, BackendServer.Request request, Function<JsonObject, JsonObject> then) {
        if (store.user(request.get("userEncrypt")) == null) {
            return Routes.kicked();
        }
        String id = request.get("linkCustomerProjectId");
        JsonObject deal = store.find("deals", "linkCustomerProjectId", id);
        JsonObject customer = store.find("customers", "id", id);
        if (deal == null && customer != null) {
            // A reported customer's deal data starts empty, waiting for the broker to hand it in.
            JsonObject project = store.find("projects", "linkProjectInfoId", Routes.text(customer, "linkProjectInfoId"));
            deal = new JsonObject();
            deal.addProperty("linkCustomerProjectId", id);
            deal.addProperty("userId", Routes.text(customer, "userId"));
            deal.addProperty("houseId", Routes.text(customer, "linkProjectInfoId"));
            deal.addProperty("houseName", project == null ? "" : Routes.text(project, "houseName"));
            deal.addProperty("customerName", Routes.text(customer, "customerName"));
            deal.addProperty("customerPhone", Routes.text(customer, "customerPhone"));
            deal.addProperty("createDate", Routes.text(customer, "recommendDate"));
            deal.addProperty("dealInfoCheckStatus", "WAIT_UPLOAD");
            store.table("deals").add(deal);
        }
        return deal == null ? Routes.reply(Routes.FAILED, "没有该成交记录") : then.apply(deal);
    }

    /** The deals of the user's company, or the user's own where the user has none. */
    private static List<JsonObject> teamDeals(Store store, JsonObject user) {
        String company = Routes.text(user, "companyId");
        return store.rows("deals", deal -> company.isEmpty()
                ? Routes.text(deal, "userId").equals(Routes.text(user, "id"))
                : Routes.text(deal, "companyId").equals(company));
    }

    private static boolean matches(JsonObject deal, BackendServer.Request request, String dateField, String from, String to) {
        return Routes.oneOf(Routes.text(deal, "settleStatus"), request.get("status"))
                && Routes.text(deal, "houseName").contains(request.get("houseName"))
                && Routes.text(deal, "brokerName").contains(request.get("broker"))
                && Routes.within(Routes.text(deal, dateField), request.get(from), request.get(to));
    }

    private static List<JsonObject> filter(List<JsonObject> rows, Predicate<JsonObject> keep) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : rows) {
            if (keep.test(row)) {
                out.add(row);
            }
        }
        return out;
    }

    static String sum(List<JsonObject> rows, String field) {
        BigDecimal total = BigDecimal.ZERO;
        for (JsonObject row : rows) {
            total = total.add(new BigDecimal(Routes.text(row, field).isEmpty() ? "0" : Routes.text(row, field)));
        }
        return total.toPlainString();
    }

    /** Deal counts and amounts per value of the key field, in first-seen order. */
    private static List<JsonObject> group(List<JsonObject> deals, String key, String name) {
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        for (JsonObject deal : deals) {
            groups.computeIfAbsent(Routes.text(deal, key), k -> new ArrayList<>()).add(deal);
        }
        List<JsonObject> rows = new ArrayList<>();
        groups.forEach((id, members) -> {
            JsonObject first = members.get(0);
            boolean byHouse = key.equals("houseId");
            rows.add(achievementRow(byHouse ? "" : id, Routes.text(first, "brokerName"), byHouse ? id : "",
                    Routes.text(first, name), members.size(), sum(members, "dealTotal")));
        });
        return rows;
    }

    private static JsonObject achievementRow(String brokerId, String brokerName, String houseId, String houseName, int deals, String amount) {
        JsonObject row = new JsonObject();
        row.addProperty("brokerId", brokerId);
        row.addProperty("brokerName", brokerName);
        row.addProperty("houseId", houseId);
        row.addProperty("houseName", houseName);
        row.addProperty("totalDealNum", String.valueOf(deals));
        row.addProperty("totalAchievements", amount);
        return row;
    }

    /** DealCommisionDetailBean: the totals of all the deals, and one page of the rows. */
    private static JsonObject achievements(List<JsonObject> deals, List<JsonObject> rows, BackendServer.Request request) {
        JsonObject totals = new JsonObject();
        totals.addProperty("totalAchievements", sum(deals, "dealTotal"));
        totals.addProperty("totalDealNum", String.valueOf(deals.size()));
        JsonObject pageData = new JsonObject();
        pageData.addProperty("total", String.valueOf(rows.size()));
        pageData.add("rows", Routes.array(Routes.page(rows, request, 20)));
        JsonObject data = new JsonObject();
        data.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        data.add("totalData", totals);
        data.add("pageData", pageData);
        return answer(data);
    }

    /** CommissionSettlementBean rows, one per deal. */
    private static JsonObject commissions(List<JsonObject> deals, BackendServer.Request request) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject deal : deals) {
            JsonObject row = new JsonObject();
            row.addProperty("linkCustomerProjectId", Routes.text(deal, "linkCustomerProjectId"));
            row.addProperty("status", Routes.text(deal, "settleStatus"));
            row.addProperty("houseName", Routes.text(deal, "houseName"));
            row.addProperty("broker", Routes.text(deal, "brokerName"));
            row.addProperty("dealDate", Routes.text(deal, "dealDate"));
            row.addProperty("submitDate", Routes.text(deal, "submitDate"));
            row.addProperty("dealCell", Routes.text(deal, "dealCell"));
            row.addProperty("commision", Routes.text(deal, "commision"));
            rows.add(row);
        }
        return page(rows, request);
    }

    /** data.rows, data.total and data.timestamp, one page by the request's page and pageSize. */
    private static JsonObject page(List<JsonObject> rows, BackendServer.Request request) {
        JsonObject data = new JsonObject();
        data.addProperty("total", rows.size());
        data.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
        data.add("rows", Routes.array(Routes.page(rows, request, 20)));
        return answer(data);
    }

    /** The settlement form's fields of a deal. */
    private static JsonObject dealInfo(JsonObject deal) {
        JsonObject info = new JsonObject();
        for (String field : new String[]{"linkCustomerProjectId", "dealInfoCheckStatus", "checkReason", "houseName", "customerName",
                "customerPhone", "customerFullName", "customerFullPhone", "customerCardNo", "dealDate", "subscriptionDate",
                "productModel", "productNature", "productNatureName", "buildTempOne", "buildTempOneShowText", "buildTempOneEstateId",
                "buildTempOneNatureName", "buildTempTwo", "buildTempTwoEstateId", "buildTempThree", "buildTempThreeEstateId",
                "buildTempFour", "buildTempFourEstateId", "contractType", "contractTypeName", "dealBuild", "dealCell", "dealSquare",
                "dealTotal", "earnestDate", "earnestWay", "deposit", "payType", "payTypeName", "dealRemark", "reportImgs",
                "otherImgs", "dealImgs", "zyHouseId", "zyConfirmNo", "inkeZy"}) {
            info.addProperty(field, Routes.text(deal, field));
        }
        return info;
    }

    private static JsonObject estates(Store store, String field, String value) {
        JsonArray menus = new JsonArray();
        for (JsonObject estate : store.rows("estates", row -> Routes.text(row, field).equals(value))) {
            JsonObject menu = new JsonObject();
            menu.addProperty("showText", Routes.text(estate, "estateName"));
            menu.addProperty("estateName", Routes.text(estate, "estateName"));
            menu.addProperty("estateId", Routes.text(estate, "estateId"));
            menu.addProperty("natureName", Routes.text(estate, "natureName"));
            menus.add(menu);
        }
        JsonObject data = new JsonObject();
        data.add("menus", menus);
        return answer(data);
    }

    /** These screens read result as the string "10000". */
    private static JsonObject answer(JsonElement data) {
        JsonObject reply = Routes.reply(Routes.OK, "成功");
        reply.addProperty("result", String.valueOf(Routes.OK));
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }
}
