/*
 * The backend stand-in's web pages: the /yk/wap/ pages that the app's WebViews load and those
 * that the stand-in hands out as links, each a plain HTML page without styling, built from the
 * store and the request's parameters. (toRecommendQCode is answered by PageRoutes.)
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.math.BigDecimal;
import java.time.YearMonth;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static backend.Routes.text;

final class WapRoutes {

    private static final String WAP = "/yk/wap/";
    private static final String[] REPORT_HEAD = {"楼盘", "客户", "电话", "推荐人", "状态", "报备日期"};

    private WapRoutes() {
    }

    static void register(BackendServer server, Store store) {
        String base = server.url();
        server.on(WAP + "achievements/wap_To_Achievements_By_CurMonth.htm", request -> achievements(store, request));
        server.on(WAP + "achievements/wap_To_Achievements_By_YearMonth.htm", request -> achievements(store, request));
        server.on(WAP + "statistics/rStatisticsForCustomer.htm", request -> counts(store, request, "houseName",
                keys -> Routes.oneOf(text(keys, "linkProjectInfoId"), request.get("projectIds"))));
        server.on(WAP + "statistics/morePartnerData.htm", request -> {
            JsonObject inviter = request.get("inviteNo").isEmpty() ? null : store.find("users", "inviteNo", request.get("inviteNo"));
            return counts(store, request, "recommendUserName", keys -> inviter != null
                    && text(keys, "companyId").equals(text(inviter, "companyId"))
                    && (request.get("checkAll").equals("1") || text(keys, "recommendUserName").contains(request.get("realName"))));
        });
        server.on(WAP + "customer/export.htm", request -> {
            JsonObject export = store.find("reportExports", "id", request.get("exportId"));
            return export == null ? page("导出不存在", "") : page("导出的客户", reports(store, Arrays.stream(text(export, "ids").split(","))
                    .map(id -> store.find("customers", "id", id)).filter(Objects::nonNull).collect(Collectors.toList())));
        });
        server.on(WAP + "customer/report.htm", request -> {
            JsonObject row = store.find("customers", "id", request.get("id"));
            return row == null ? page("报备不存在", "") : page(text(row, "customerName") + "的报备", reports(store, Arrays.asList(row)));
        });
        server.on(WAP + "customer/qrcode.htm", request -> {
            JsonObject row = store.find("customers", "id", request.get("linkCustomerProjectId"));
            // What the code holds: the scan link that the app's scanner opens as this report's detail.
            return row == null ? page("报备不存在", "") : page("客户二维码", reports(store, Arrays.asList(row))
                    + "<p>" + esc(base + WAP + "customer/toMyCustomerScanError.htm?id=" + text(row, "id") + "&n=" + text(row, "customerName")) + "</p>");
        });
        server.on(WAP + "info/", request -> {
            String id = request.path.substring(request.path.lastIndexOf('/') + 1).replace(".htm", "");
            if (id.equals("list")) {
                List<JsonObject> rows = store.rows("news", row -> request.get("cityId").isEmpty() || text(row, "cityId").equals(request.get("cityId")));
                rows.sort(Comparator.comparing((JsonObject row) -> text(row, "createDateStr")).reversed());
                return page("最新资讯", table(new String[]{"标题", "来源", "日期"}, rows.stream().map(row -> Arrays.asList(
                        text(row, "infoTitle"), text(row, "infoSource"), text(row, "createDateStr"))).collect(Collectors.toList())));
            }
            JsonObject info = store.find("news", "id", id);
            return info == null ? page("资讯不存在", "") : page(text(info, "infoTitle"),
                    "<p>" + esc(text(info, "infoSource") + " " + text(info, "createDateStr")) + "</p>" + text(info, "infoContent"));
        });
        BackendServer.Handler projectPage = request -> project(store, request, (project, detail) -> {
            List<List<String>> rows = new ArrayList<>(Arrays.asList(Arrays.asList("区域", text(project, "district")),
                    Arrays.asList("价格", text(project, "price")), Arrays.asList("地址", text(detail, "address"))));
            if (detail.has("houseDetail")) {
                detail.getAsJsonArray("houseDetail").forEach(item -> rows.add(Arrays.asList(
                        text(item.getAsJsonObject(), "name"), text(item.getAsJsonObject(), "value"))));
            }
            return page(text(project, "houseName"), table(new String[]{"项目", "内容"}, rows) + "<p>" + esc(text(detail, "projectIntro")) + "</p>");
        });
        server.on(WAP + "house/detail.htm", projectPage);
        // A project's short share link (/s/1501) is its page.
        server.on("/s/", request -> {
            request.params.put("projectId", request.path.substring(request.path.lastIndexOf('/') + 1));
            return projectPage.handle(request);
        });
        server.on(WAP + "house/rule.htm", request -> project(store, request, (project, detail) -> {
            StringBuilder body = new StringBuilder("<p>" + esc(text(project, "commissionDesc")) + "</p>");
            if (detail.has("startTime")) {
                body.append("<p>").append(esc("活动时间：" + text(detail, "startTime") + " 至 " + text(detail, "endTime"))).append("</p>");
            }
            for (JsonObject scheme : store.rows("bonusSchemes", row -> text(row, "linkProjectInfoId").equals(request.get("projectId")))) {
                body.append("<h2>").append(esc(text(scheme, "title"))).append("</h2><p>").append(esc(text(scheme, "commissionDesc")))
                        .append("</p>").append(text(scheme, "commissionContent"));
            }
            return page(text(project, "houseName") + "规则", body.toString());
        }));
        server.on(WAP + "house/list.htm", request -> page("爆数楼盘预告", projects(store.rows("projects",
                row -> text(row, "cityId").equals(request.get("cityId")) && text(row, "isPreheating").equals("1")))));
        // Without an id, the city's projects; with one, the store's page of that id.
        server.on(WAP + "default/pageNew.htm", request -> {
            if (request.get("id").isEmpty()) {
                return page("楼盘专题", projects(store.rows("projects", row -> text(row, "cityId").equals(request.get("cityId")))));
            }
            JsonObject page = store.find("pages", "id", request.get("id"));
            return page == null ? page("页面不存在", "") : page(text(page, "title"), "<p>" + esc(text(page, "content")) + "</p>");
        });
        server.on(WAP + "default/download.htm", request -> {
            JsonObject about = store.table("aboutUs").get(0).getAsJsonObject();
            return page(text(about, "shareTile"), "<p>" + esc(text(about, "shareDesc")) + "</p>");
        });
        server.on(WAP + "default/agreement.htm", request -> {
            JsonObject agreement = store.table("agreements").get(0).getAsJsonObject();
            return page(text(agreement, "agreement"), "<p>" + esc(text(agreement, "agreeContent")) + "</p>");
        });
    }

    /** The signed-in user's deals of the month asked (yearMonth as 2026-11 or 202611, else this month) and their total. */
    private static JsonElement achievements(Store store, BackendServer.Request request) {
        JsonObject user = store.user(request.get("userEncrypt"));
        if (user == null) {
            return page("请重新登录", "<p>" + esc(text(Routes.kicked(), "msg")) + "</p>");
        }
        String digits = request.get("yearMonth").replaceAll("\\D", "");
        YearMonth month = digits.length() == 6 ? YearMonth.of(Integer.parseInt(digits.substring(0, 4)),
                Integer.parseInt(digits.substring(4))) : YearMonth.now();
        List<JsonObject> deals = store.rows("dealAchievements", row -> text(row, "userId").equals(text(user, "id"))
                && text(row, "dealDate").startsWith(month.toString()));
        deals.sort(Comparator.comparing((JsonObject row) -> text(row, "dealDate")));
        BigDecimal total = deals.stream().map(row -> new BigDecimal(text(row, "achievements"))).reduce(BigDecimal.ZERO, BigDecimal::add);
        return page(month.getYear() + "年" + String.format("%02d", month.getMonthValue()) + "月业绩",
                table(new String[]{"楼盘", "客户", "房号", "成交日期", "业绩（元）"}, deals.stream().map(row -> Arrays.asList(text(row, "houseName"),
                        text(row, "customerName"), text(row, "dealCell"), text(row, "dealDate"), text(row, "achievements"))).collect(Collectors.toList()))
                        + "<p>" + esc("成交" + deals.size() + "套，业绩合计" + total.toPlainString() + "元") + "</p>");
    }

    /**
     * The signed-in user's statistics page: the counts of the reports made between startDate and
     * endDate, a row for each group (project or referrer) that the filter takes, then their sum.
     */
    private static JsonElement counts(Store store, BackendServer.Request request, String group, Predicate<JsonObject> filter) {
        if (store.user(request.get("userEncrypt")) == null) {
            return page("请重新登录", "<p>" + esc(text(Routes.kicked(), "msg")) + "</p>");
        }
        Map<String, List<JsonObject>> groups = new LinkedHashMap<>();
        List<JsonObject> rows = store.rows("customers", row -> {
            JsonObject keys = ReportRoutes.keys(store, row);
            return !text(keys, group).isEmpty() && filter.test(keys)
                    && Routes.within(text(row, "recommendDate"), request.get("startDate"), request.get("endDate"));
        });
        rows.forEach(row -> groups.computeIfAbsent(text(ReportRoutes.keys(store, row), group), k -> new ArrayList<>()).add(row));
        groups.put("合计", rows);
        return page("客户统计", table(new String[]{group.equals("houseName") ? "楼盘" : "推荐人", "报备", "有效报备", "到访", "成交"},
                groups.entrySet().stream().map(entry -> {
                    JsonObject totals = ReportRoutes.totals(store, entry.getValue());
                    return Arrays.asList(entry.getKey(), text(totals, "recommendTotal"), text(totals, "validRecommendNum"),
                            text(totals, "affirmNum"), text(totals, "dealNum"));
                }).collect(Collectors.toList())));
    }

    private interface ProjectPage {
        JsonElement page(JsonObject project, JsonObject detail);
    }

    /** The page of the project asked by projectId, with its detail row (or none). */
    private static JsonElement project(Store store, BackendServer.Request request, ProjectPage page) {
        JsonObject project = store.find("projects", "linkProjectInfoId", request.get("projectId"));
        JsonObject detail = store.find("projectDetails", "linkProjectInfoId", request.get("projectId"));
        return project == null ? page("楼盘不存在", "") : page.page(project, detail == null ? new JsonObject() : detail);
    }

    /** Reports as a table: project, customer, phone, referrer, step and date. */
    private static String reports(Store store, List<JsonObject> rows) {
        return table(REPORT_HEAD, rows.stream().map(row -> {
            JsonObject keys = ReportRoutes.keys(store, row);
            return Arrays.asList(text(keys, "houseName"), text(row, "customerName"), text(row, "customerPhone"),
                    text(keys, "recommendUserName"), ReportRoutes.stepText(row), text(row, "recommendDate"));
        }).collect(Collectors.toList()));
    }

    /** Projects as a table: name, district and price. */
    private static String projects(List<JsonObject> rows) {
        return table(new String[]{"楼盘", "区域", "价格"}, rows.stream().map(row -> Arrays.asList(text(row, "houseName"),
                text(row, "district"), text(row, "price"))).collect(Collectors.toList()));
    }

    private static String table(String[] head, List<List<String>> rows) {
        StringBuilder html = new StringBuilder("<table><tr>");
        for (String cell : head) {
            html.append("<th>").append(esc(cell)).append("</th>");
        }
        html.append("</tr>");
        for (List<String> row : rows) {
            html.append("<tr>");
            row.forEach(cell -> html.append("<td>").append(esc(cell)).append("</td>"));
            html.append("</tr>");
        }
        return html.append("</table>").toString();
    }

    /** A plain page: the title, then the body (HTML). */
    private static JsonElement page(String title, String body) {
        return new JsonPrimitive("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head><body><h1>"
                + esc(title) + "</h1>" + body + "</body></html>");
    }

    private static String esc(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
