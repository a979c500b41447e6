/*
 * The backend stand-in's paths for managing reports, report detail, statistics.
 * A report is a row of the customers table (status: its stage, checkStatus: its review); its
 * step, the number the app's screens act on, follows from the two. Each action appends a line to
 * the reportLogs table, which the status timelines read. Report ids are numbers in the app's
 * beans, so lists hold only numeric ids.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static backend.Routes.FAILED;
import static backend.Routes.OK;
import static backend.Routes.array;
import static backend.Routes.data;
import static backend.Routes.kicked;
import static backend.Routes.reply;
import static backend.Routes.text;

final class ReportRoutes {

    private static final String APP = "/yk/app/";
    private static final String LPI = APP + "LinkProjectInfo/";
    private static final String COUNT = APP + "customerCount/";
    private static final List<String> STEPS = Arrays.asList("10", "20", "30", "40", "50", "60", "70", "80");
    private static final List<String> STEP_TEXTS = Arrays.asList("待审核", "报备无效", "成功报备", "到访无效", "已到访", "成交无效", "已成交", "已确佣");
    private static final List<String> STAGES = Arrays.asList("RECOMMENDED", "VISITED", "DEAL", "COMMISSION");
    private static final List<String> STATUS_IDS = Arrays.asList("UNTREATED", "NO", "YET_BAOBEI", "YET_AFFIRM", "YET_DEAL", "KONT_COMMISSION");
    private static final List<String> STATUS_TEXTS = Arrays.asList("待审核", "报备无效", "成功报备", "已到访", "已成交", "已确佣");

    private ReportRoutes() {
    }

    static void register(BackendServer server, Store store) {
        String base = server.url();
        server.on(LPI + "get_link_customer.htm", request -> Routes.signedIn(store, request, user -> {
            List<JsonObject> rows = managed(store, request);
            JsonObject data = new JsonObject();
            data.addProperty("Total", rows.size());
            data.add("Rows", array(Routes.page(rows, request, request.getInt("Pagesize", 10)).stream().map(row -> report(store, row)).collect(Collectors.toList())));
            data.addProperty("timestamp", System.currentTimeMillis());
            return data(data);
        }));
        server.on(LPI + "exportData.htm", request -> Routes.signedIn(store, request, user -> {
            List<JsonObject> rows = managed(store, request);
            if (rows.isEmpty()) {
                return reply(FAILED, "没有可导出的客户");
            }
            JsonObject export = new JsonObject();
            export.addProperty("id", String.valueOf(store.table("reportExports").size() + 1));
            export.addProperty("userId", text(user, "id"));
            export.addProperty("ids", rows.stream().map(row -> text(row, "id")).collect(Collectors.joining(",")));
            store.table("reportExports").add(export);
            JsonObject data = new JsonObject();
            data.addProperty("toUrl", base + "/yk/wap/customer/export.htm?exportId=" + text(export, "id"));
            return data(data);
        }));
        server.on(LPI + "getCusProjectInfo.htm", request -> withReport(store, request, (user, row) -> {
            JsonObject data = new JsonObject();
            data.add("baseData", report(store, row));
            JsonObject share = new JsonObject();
            share.addProperty("shareTitle", houseName(store, row) + "报备");
            share.addProperty("shareDesc", text(row, "customerName") + "已报备" + houseName(store, row));
            share.addProperty("shareLink", base + "/yk/wap/customer/report.htm?id=" + text(row, "id"));
            share.addProperty("shareLongLink", base + "/yk/wap/customer/report.htm?id=" + text(row, "id") + "&from=app");
            share.addProperty("shareImgUrl", "");
            share.addProperty("shareSMS", text(row, "customerName") + "已报备" + houseName(store, row));
            data.add("shareData", share);
            return data(data);
        }));
        server.on(LPI + "update_link_customer_project_check_status.htm", request -> withReport(store, request, (user, row) -> {
            boolean valid = request.get("checkStatus").equals("y");
            row.addProperty("checkStatus", valid ? "YES" : "NO");
            row.addProperty("remark", valid ? "" : request.get("remark"));
            return changed(store, row, user, (request.get("isRetrial").equals("true") ? "重审" : "审核")
                    + (valid ? "有效" : "无效：" + request.get("remark")));
        }));
        server.on(LPI + "update_link_customer_project_affirmV200.htm", request -> withReport(store, request, (user, row) -> {
            row.addProperty("status", "VISITED");
            row.addProperty("checkStatus", "YES");
            row.addProperty("visitDate", LocalDate.now().toString());
            row.addProperty("onSiteSaleId", request.get("localeReceptionSalesIds"));
            row.addProperty("onSiteSaleName", request.get("localeReceptionSalesSource"));
            row.addProperty("zdxs", request.get("localeReceptionSales"));
            row.addProperty("zdxsPhone", request.get("localeReceptionSalesPhone"));
            return changed(store, row, user, "确认到访" + (request.get("localeReceptionSales").isEmpty() ? ""
                    : "，接待销售：" + request.get("localeReceptionSales")));
        }));
        server.on(LPI + "update_link_customer_project_Deal.htm", request -> withReport(store, request, (user, row) -> {
            if (!text(row, "status").equals("VISITED") && !text(row, "status").equals("DEAL")) {
                return reply(FAILED, "客户未到访，不能确认成交");
            }
            row.addProperty("status", "DEAL");
            row.addProperty("checkStatus", "YES");
            for (String field : new String[]{"dealCell", "dealDate", "dealSquare", "dealTotal", "commission",
                    "confirmDealUserName", "confirmDealUserPhone", "dealBuild", "remarkCustomerPhone"}) {
                row.addProperty(field, request.get(field));
            }
            return changed(store, row, user, "确认成交：" + request.get("dealBuild") + request.get("dealCell")
                    + "，" + request.get("dealTotal") + "元");
        }));
        server.on(LPI + "appListReceSalesStage2.htm", request -> {
            String project = request.get("linkProjectInfoId");
            String type = request.get("type");
            String key = request.get("nameOrPhone");
            if (store.find("projects", "linkProjectInfoId", project) == null) {
                return reply(FAILED, "楼盘不存在");
            }
            return data(array(store.rows("receptionSales", sale -> (type.equals("other")
                    ? !key.isEmpty() && !text(sale, "linkProjectInfoId").equals(project)
                    : text(sale, "linkProjectInfoId").equals(project) && text(sale, "type").equals(type))
                    && (text(sale, "realName").contains(key) || text(sale, "fullPhone").contains(key)))));
        });
        server.on(LPI + "appListDealInfo.htm", request -> Routes.signedIn(store, request, user -> data(array(store.rows("salesSystemDeals",
                deal -> text(deal, "salesSystemHouseInfoId").equals(request.get("salesSystemHouseInfoId"))
                        && text(deal, "mobilePhone").contains(request.get("phone")))))));
        server.on(LPI + "getCusProjectLog.htm", request -> withReport(store, request, (user, row) -> {
            JsonObject data = new JsonObject();
            data.add("baseData", report(store, row));
            data.add("log", log(store, row));
            return data(data);
        }));
        server.on(APP + "customer/getRecommendDetail.htm", request -> {
            JsonObject row = store.find("customers", "id", request.get("linkCustomerProjectId"));
            if (row == null) {
                return reply(FAILED, "报备不存在");
            }
            JsonObject data = report(store, row);
            data.add("recommendDetailLogs", log(store, row));
            return data(data);
        });
        server.on(APP + "dealInput/uploadVisitImg.htm", request -> {
            JsonObject row = store.find("customers", "id", request.get("linkCustomerProjectId"));
            if (row == null || !request.files.containsKey("visitImg")) {
                return reply(FAILED, row == null ? "报备不存在" : "请上传到访确认单");
            }
            if (text(row, "dealInfoCheckStatus").equals("AFFIRM_CHECK_YES")) {
                JsonObject done = reply(10018, "到访确认单已审核通过，无需再上传");
                done.addProperty("data", "");
                return done;
            }
            row.addProperty("visitImg", base + "/yk/upload/visit/" + text(row, "id") + "_" + request.files.get("visitImg").length + ".jpg");
            row.addProperty("dealInfoCheckStatus", "AFFIRM_WAIT_CHECK");
            addLog(store, row, null, "上传到访确认单");
            JsonObject data = new JsonObject();
            data.addProperty("dealInfoCheckStatus", "AFFIRM_WAIT_CHECK");
            data.addProperty("visitImg", text(row, "visitImg"));
            return data(data);
        });
        server.on(APP + "dealInput/checkVisitImg.htm", request -> {
            JsonObject row = store.find("customers", "id", request.get("linkCustomerProjectId"));
            if (row == null || text(row, "visitImg").isEmpty()) {
                return reply(FAILED, "没有待审核的到访确认单");
            }
            boolean pass = request.get("checkStatus").equals("AFFIRM_CHECK_YES");
            row.addProperty("dealInfoCheckStatus", request.get("checkStatus"));
            if (pass) {
                row.addProperty("status", "VISITED");
                row.addProperty("checkStatus", "YES");
                row.addProperty("visitDate", LocalDate.now().toString());
            }
            addLog(store, row, null, pass ? "到访确认单审核有效" : "到访确认单审核无效");
            return reply(OK, "审核成功");
        });
        server.on(APP + "house/getMySearchableHouse.htm", request -> Routes.signedIn(store, request, user -> data(array(
                store.rows("projects", project -> text(project, "linkProjectInfoId").matches("\\d+"))))));
        // statistics
        server.on(COUNT + "getProjectsByUser.htm", request -> Routes.signedIn(store, request, user -> data(array(
                store.rows("projects", project -> text(project, "linkProjectInfoId").matches("\\d+")).stream().map(project -> {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", text(project, "linkProjectInfoId"));
                    item.addProperty("linkProjectInfoId", text(project, "linkProjectInfoId"));
                    item.addProperty("houseName", text(project, "houseName"));
                    item.addProperty("cityId", text(project, "cityId"));
                    return item;
                }).collect(Collectors.toList())))));
        server.on(COUNT + "getCompanysByUser.htm", request -> Routes.signedIn(store, request, user -> {
            Map<String, JsonObject> companies = new LinkedHashMap<>();
            for (JsonObject row : store.rows("customers", row -> true)) {
                JsonObject item = new JsonObject();
                item.addProperty("id", text(referrer(store, row), "companyId"));
                item.addProperty("companyName", text(referrer(store, row), "company"));
                if (!text(item, "companyName").isEmpty()) {
                    companies.put(text(item, "id"), item);
                }
            }
            return data(array(new ArrayList<>(companies.values())));
        }));
        server.on(COUNT + "getStatementByProject.htm", request -> statements(store, request, "linkProjectInfoId", "houseName"));
        server.on(COUNT + "getStatementByCompany.htm", request -> statements(store, request, "companyId", "companyName"));
        server.on(COUNT + "getStatementByUser.htm", request -> statements(store, request, "recommendUserId", "recommendUserName"));
        server.on(COUNT + "getRecommendStatus.htm", request -> Routes.signedIn(store, request, user -> {
            JsonArray statuses = new JsonArray();
            for (int i = 0; i < STATUS_IDS.size(); i++) {
                JsonObject status = new JsonObject();
                status.addProperty("statusEnUs", STATUS_IDS.get(i));
                status.addProperty("statusZhCn", STATUS_TEXTS.get(i));
                statuses.add(status);
            }
            return data(statuses);
        }));
        server.on(COUNT + "userAchievementDetail.htm", request -> details(store, request, "recommendUserId", "houseName"));
        server.on(COUNT + "projectAchievementDetail.htm", request -> details(store, request, "linkProjectInfoId", "companyName"));
        server.on(COUNT + "companyAchievementDetail.htm", request -> details(store, request, "companyId", "houseName"));
    }

    private interface ReportAction {
        JsonObject act(JsonObject user, JsonObject report);
    }

    private static JsonObject withReport(Store store, BackendServer.Request request, ReportAction action) {
        return Routes.signedIn(store, request, user -> {
            JsonObject row = store.find("customers", "id", request.get("linkCustomerProjectId"));
            return row == null ? reply(FAILED, "报备不存在") : action.act(user, row);
        });
    }

    /** The report's review: UNTREATED, YES or NO (rows without one were accepted). */
    private static String check(JsonObject row) {
        String check = row.has("checkStatus") ? text(row, "checkStatus") : "YES";
        return check.isEmpty() ? "UNTREATED" : check;
    }

    /** The report's stage as the app's status filters name it. */
    private static String stage(JsonObject row) {
        int at = STAGES.indexOf(text(row, "status"));
        return STATUS_IDS.get(at < 0 ? 2 : at + 2);
    }

    private static String step(JsonObject row) {
        String check = check(row);
        switch (text(row, "status")) {
            case "COMMISSION":
                return "80";
            case "DEAL":
                return check.equals("NO") ? "60" : "70";
            case "VISITED":
                return check.equals("NO") ? "40" : "50";
            default:
                return check.equals("NO") ? "20" : check.equals("YES") ? "30" : "10";
        }
    }

    /** The report's step as the app's screens name it (待审核 … 已确佣). */
    static String stepText(JsonObject row) {
        return STEP_TEXTS.get(STEPS.indexOf(step(row)));
    }

    /** The state a report is in, as the statistics' status filter names it. */
    private static String statusId(JsonObject row) {
        return check(row).equals("YES") ? stage(row) : check(row);
    }

    private static String showDate(JsonObject row) {
        String step = step(row);
        return step.compareTo("60") >= 0 ? text(row, "dealDate") : step.compareTo("40") >= 0 ? text(row, "visitDate") : text(row, "recommendDate");
    }

    private static String houseName(Store store, JsonObject row) {
        JsonObject project = store.find("projects", "linkProjectInfoId", text(row, "linkProjectInfoId"));
        return project == null ? "" : text(project, "houseName");
    }

    /** Who referred the customer: the named referrer of an agent report, else the reporting user. */
    private static JsonObject referrer(Store store, JsonObject row) {
        JsonObject user = store.find("users", "id", text(row, "userId"));
        JsonObject named = text(row, "recommendPhone").isEmpty() ? null : store.find("users", "phone", text(row, "recommendPhone"));
        return named != null ? named : user != null ? user : new JsonObject();
    }

    /** A report as CustomerManageBean and CusProjectInfo's base data read it. */
    private static JsonObject report(Store store, JsonObject row) {
        JsonObject project = store.find("projects", "linkProjectInfoId", text(row, "linkProjectInfoId"));
        JsonObject referrer = referrer(store, row);
        JsonObject report = new JsonObject();
        report.addProperty("linkCustomerProjectId", Integer.parseInt(text(row, "id")));
        report.addProperty("linkProjectInfoId", text(row, "linkProjectInfoId"));
        report.addProperty("houseName", houseName(store, row));
        report.addProperty("step", step(row));
        report.addProperty("statusStr", STEP_TEXTS.get(STEPS.indexOf(step(row))));
        report.addProperty("statusStrShort", STEP_TEXTS.get(STEPS.indexOf(step(row))));
        report.addProperty("checkStatus", statusId(row));
        report.addProperty("showDate", showDate(row));
        report.addProperty("iCreateDate", text(row, "recommendDate") + " " + text(row, "recommendTime"));
        report.addProperty("iCreateDateStr", text(row, "recommendDate"));
        report.addProperty("referrerRealName", text(referrer, "realName"));
        report.addProperty("referrerPhone", text(referrer, "phone"));
        report.addProperty("referrerLongName", text(referrer, "phone"));
        report.addProperty("referrerUserType", text(referrer, "roleType"));
        report.addProperty("referrerCompanyName", text(referrer, "company"));
        report.addProperty("recommenderCompany", text(referrer, "company"));
        report.addProperty("linkCustomerType", linkCustomerType(row));
        report.addProperty("notifyVisitStatus", row.has("notifyVisitDate") ? "1" : "0");
        report.addProperty("notifyMsgContent", row.has("notifyVisitDate")
                ? "到访时间：" + text(row, "notifyVisitDate") + "，接待人员：" + text(row, "notifyReceptionSales") : "");
        JsonObject progress = store.find("developerProgress", "customerId", text(row, "id"));
        report.addProperty("isShowProgress", progress == null ? "0" : "1");
        report.addProperty("linkDeveloperProgressId", progress == null ? "" : text(progress, "id"));
        // A report is reviewed again once at most.
        report.addProperty("isCanReCheckValid", store.rows("reportLogs", line -> text(line, "linkCustomerProjectId").equals(text(row, "id"))
                && text(line, "operationContent").startsWith("重审")).isEmpty());
        for (String field : new String[]{"customerName", "customerPhone", "sex", "isDaike", "visitingTime", "remark",
                "zdxs", "zdxsPhone", "onSiteSaleId", "onSiteSaleName", "visitImg", "dealInfoCheckStatus", "recommendSource",
                "contractCompanyName", "checkReason", "lfrs", "gzmj", "zjpj", "zjzg"}) {
            report.addProperty(field, text(row, field));
        }
        report.addProperty("isRelateSalesSystem", project == null ? "" : text(project, "isRelateSalesSystem"));
        report.addProperty("salesSystemHouseInfoId", project == null ? "" : text(project, "salesSystemHouseInfoId"));
        return report;
    }

    private static String linkCustomerType(JsonObject row) {
        return text(row, "source").equals("EXC") ? "EXCEPTION_REPORT" : "RECOMMEND";
    }

    /** Whether the hour of the report's time lies within the hours asked for; an empty bound is open, and a row without the time passes only unbounded. */
    private static boolean inHours(JsonObject row, String from, String to) {
        if (from.isEmpty() && to.isEmpty()) {
            return true;
        }
        if (text(row, "recommendTime").isEmpty()) {
            return false;
        }
        int hour = Integer.parseInt(text(row, "recommendTime").substring(0, 2));
        return (from.isEmpty() || hour >= Integer.parseInt(from)) && (to.isEmpty() || hour <= Integer.parseInt(to));
    }

    /** The reports that the manage list shows, newest first, filtered by the request. */
    private static List<JsonObject> managed(Store store, BackendServer.Request request) {
        String city = request.get("cityId");
        List<JsonObject> rows = store.rows("customers", row -> {
            JsonObject project = store.find("projects", "linkProjectInfoId", text(row, "linkProjectInfoId"));
            JsonObject referrer = referrer(store, row);
            return text(row, "id").matches("\\d+") && project != null
                    && (city.isEmpty() || text(project, "cityId").equals(city))
                    && text(project, "houseName").contains(request.get("houseName"))
                    && text(row, "customerName").contains(request.get("customerName"))
                    && text(row, "customerPhone").contains(request.get("customerPhone"))
                    && text(referrer, "realName").contains(request.get("referrerRealName"))
                    && text(referrer, "phone").contains(request.get("referrerRealPhone"))
                    && Routes.oneOf(text(row, "recommendSource"), request.get("recommendSource"))
                    && Routes.oneOf(linkCustomerType(row), request.get("linkCustomerType"))
                    && text(row, "contractCompanyName").contains(request.get("contractCompanyName"))
                    && inHours(row, request.get("hourStart"), request.get("hourEnd"))
                    && Routes.oneOf(check(row), request.get("checkStatus")) && Routes.oneOf(stage(row), request.get("status"))
                    && Routes.within(text(row, "recommendDate"), request.get("showDateBegin"), request.get("showDateEnd"));
        });
        rows.sort(Comparator.comparing((JsonObject row) -> text(row, "recommendDate")).reversed());
        return rows;
    }

    private static void addLog(Store store, JsonObject row, JsonObject user, String content) {
        store.table("reportLogs").add(logLine(row, content, user == null ? "系统" : text(user, "realName"),
                LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))));
    }

    /** One line of a report's timeline, under the names that CusProjectLog and RecommendStatusBean read. */
    private static JsonObject logLine(JsonObject row, String content, String operator, String time) {
        JsonObject line = new JsonObject();
        line.addProperty("linkCustomerProjectId", text(row, "id"));
        line.addProperty("operationalContext", content);
        line.addProperty("operationContent", content);
        line.addProperty("operatorName", operator);
        line.addProperty("operationTime", time);
        line.addProperty("theCurrentRecommendedState", STEP_TEXTS.get(STEPS.indexOf(step(row))));
        return line;
    }

    /** The report's timeline, newest first: its logged actions, then its submission. */
    private static JsonArray log(Store store, JsonObject row) {
        List<JsonObject> lines = store.rows("reportLogs", line -> text(line, "linkCustomerProjectId").equals(text(row, "id")));
        lines.add(0, logLine(row, "提交报备", text(referrer(store, row), "realName"), text(row, "recommendDate") + " 10:00:00"));
        Collections.reverse(lines);
        return array(lines);
    }

    /** Logs an action on a report and answers with its new step, as RecommendStatusStep2 reads it. */
    private static JsonObject changed(Store store, JsonObject row, JsonObject user, String content) {
        addLog(store, row, user, content);
        JsonObject step = new JsonObject();
        step.addProperty("step", step(row));
        step.addProperty("showDate", showDate(row));
        step.addProperty("statusStr", STEP_TEXTS.get(STEPS.indexOf(step(row))));
        step.addProperty("remark", text(row, "remark"));
        JsonArray data = new JsonArray();
        data.add(step);
        return data(data);
    }

    /** The numbers' key fields of one report, for grouping it by project, company or referrer. */
    static JsonObject keys(Store store, JsonObject row) {
        JsonObject referrer = referrer(store, row);
        JsonObject keys = new JsonObject();
        keys.addProperty("linkProjectInfoId", text(row, "linkProjectInfoId"));
        keys.addProperty("houseName", houseName(store, row));
        keys.addProperty("companyId", text(referrer, "companyId"));
        keys.addProperty("companyName", text(referrer, "company"));
        keys.addProperty("recommendUserId", text(referrer, "id"));
        keys.addProperty("recommendUserName", text(referrer, "realName"));
        return keys;
    }

    /** Reports matching the statistics filters common to the totals and the detail lists. */
    private static List<JsonObject> counted(Store store, BackendServer.Request request, Predicate<JsonObject> filter) {
        return store.rows("customers", row -> {
            JsonObject keys = keys(store, row);
            String step = step(row);
            return text(row, "id").matches("\\d+") && filter.test(keys)
                    && text(keys, "houseName").contains(request.get("houseName"))
                    && text(keys, "companyName").contains(request.get("companyName"))
                    && text(keys, "recommendUserName").contains(request.get("recommendUserName"))
                    && Routes.within(text(row, "recommendDate"), request.get("recommendDateStart"), request.get("recommendDateEnd"))
                    && Routes.within(step.compareTo("50") >= 0 ? text(row, "visitDate") : "", request.get("affirmDateStart"), request.get("affirmDateEnd"))
                    && Routes.within(step.compareTo("70") >= 0 ? text(row, "dealDate") : "", request.get("dealDateStart"), request.get("dealDateEnd"));
        });
    }

    /** Totals by project, company or referrer: a 统计 row first on page 1, then a row per group. */
    private static JsonObject statements(Store store, BackendServer.Request request, String key, String name) {
        return Routes.signedIn(store, request, user -> {
            Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
            List<JsonObject> rows = counted(store, request, keys -> !text(keys, name).isEmpty());
            for (JsonObject row : rows) {
                groups.computeIfAbsent(text(keys(store, row), key), k -> new ArrayList<>()).add(row);
            }
            List<JsonObject> statements = new ArrayList<>();
            for (List<JsonObject> group : groups.values()) {
                JsonObject statement = totals(store, group);
                JsonObject keys = keys(store, group.get(0));
                statement.add(key, keys.get(key));
                statement.add(name, keys.get(name));
                statements.add(statement);
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", statements.size());
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
            List<JsonObject> shown = new ArrayList<>(Routes.page(statements, request, request.getInt("Pagesize", 10)));
            if (request.getInt("page", 1) == 1 && !statements.isEmpty()) {
                JsonObject all = totals(store, rows);
                all.addProperty(name, "统计");
                shown.add(0, all);
            }
            data.add("statements", array(shown));
            return data(data);
        });
    }

    static JsonObject totals(Store store, List<JsonObject> rows) {
        JsonObject totals = new JsonObject();
        totals.addProperty("recommendTotal", String.valueOf(rows.size()));
        totals.addProperty("validRecommendNum", String.valueOf(rows.stream().filter(row -> !step(row).equals("10") && !step(row).equals("20")).count()));
        totals.addProperty("affirmNum", String.valueOf(rows.stream().filter(row -> step(row).compareTo("50") >= 0).count()));
        totals.addProperty("dealNum", String.valueOf(rows.stream().filter(row -> step(row).compareTo("70") >= 0).count()));
        return totals;
    }

    /** One referrer's, project's or company's reports, filtered and paged, as StatisticsDetailInfoBean reads them. */
    private static JsonObject details(Store store, BackendServer.Request request, String key, String other) {
        return Routes.signedIn(store, request, user -> {
            String word = request.get("keyWord");
            String status = request.get("recommendStatus");
            List<JsonObject> rows = counted(store, request, keys -> text(keys, key).equals(request.get(key))
                    && text(keys, other).contains(request.get(other))).stream()
                    .filter(row -> (text(row, "customerName").contains(word) || text(row, "customerPhone").contains(word)
                            || text(keys(store, row), "recommendUserName").contains(word))
                            && (status.isEmpty() || statusId(row).equals(status)))
                    .sorted(Comparator.comparing((JsonObject row) -> text(row, "recommendDate")).reversed())
                    .collect(Collectors.toList());
            JsonArray details = new JsonArray();
            for (JsonObject row : Routes.page(rows, request, request.getInt("Pagesize", 10))) {
                JsonObject keys = keys(store, row);
                JsonObject detail = new JsonObject();
                detail.addProperty("customerName", text(row, "customerName"));
                detail.addProperty("customerPhone", text(row, "customerPhone"));
                detail.addProperty("recommendStatus", STEP_TEXTS.get(STEPS.indexOf(step(row))));
                detail.addProperty("houseName", text(keys, "houseName"));
                detail.addProperty("createDate", text(row, "recommendDate"));
                detail.addProperty("recommendUserName", text(keys, "recommendUserName"));
                detail.addProperty("recommendUserPhone", text(referrer(store, row), "phone"));
                detail.addProperty("recommendUserCompany", text(keys, "companyName"));
                detail.addProperty("recommendDate", text(row, "recommendDate"));
                detail.addProperty("affirmDate", step(row).compareTo("50") >= 0 ? text(row, "visitDate") : "");
                detail.addProperty("dealDate", step(row).compareTo("70") >= 0 ? text(row, "dealDate") : "");
                details.add(detail);
            }
            JsonObject data = new JsonObject();
            data.addProperty("total", rows.size());
            data.addProperty("timestamp", String.valueOf(System.currentTimeMillis()));
            data.add("details", details);
            return data(data);
        });
    }
}
