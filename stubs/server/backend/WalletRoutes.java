/*
 * The backend stand-in's paths for performance, wallet, withdrawals.
 * Tables: wallets (a user's balance, limits and Alipay account), dealAchievements (deals and
 * their earnings), incomeLogs, withdrawals, smsCodes (the last code sent to a number for a use).
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import java.util.function.Predicate;

import static backend.Routes.FAILED;
import static backend.Routes.OK;
import static backend.Routes.array;
import static backend.Routes.data;
import static backend.Routes.kicked;
import static backend.Routes.reply;
import static backend.Routes.text;

final class WalletRoutes {

    private static final String APP = "/yk/app/";
    private static final Random RANDOM = new Random();

    private WalletRoutes() {
    }

    /** Answers one signed-in user's request. */
    private interface UserHandler {
        JsonObject handle(JsonObject user, BackendServer.Request request);
    }

    private static void on(BackendServer server, Store store, String path, UserHandler handler) {
        server.on(APP + path, request -> {
            JsonObject user = store.user(request.get("userEncrypt"));
            return user == null ? kicked() : handler.handle(user, request);
        });
    }

    static void register(BackendServer server, Store store) {
        on(server, store, "walletCount/getMyAchievements.htm", (user, request) -> {
            List<JsonObject> deals = deals(store, user(user));
            JsonObject count = new JsonObject();
            count.addProperty("totalAchievements", String.valueOf(deals.stream().mapToDouble(row -> number(row, "achievements")).sum()));
            count.addProperty("dealNum", String.valueOf(deals.size()));
            count.addProperty("lastAchievements", deals.isEmpty() ? "0" : text(deals.get(0), "achievements"));
            JsonObject data = new JsonObject();
            data.add("dealAchievementsCount", count);
            data.add("walletRecords", page(deals, request));
            return data(data);
        });
        on(server, store, "walletCount/getWalletRecords.htm", (user, request) -> {
            String start = request.get("dealDateStart");
            String end = request.get("dealDateEnd");
            String name = request.get("houseNameOrCustomerName");
            return data(page(deals(store, user(user).and(row -> (start.isEmpty() || text(row, "dealDate").compareTo(start) >= 0)
                    && (end.isEmpty() || text(row, "dealDate").compareTo(end) <= 0)
                    && (text(row, "houseName").contains(name) || text(row, "customerName").contains(name)))), request));
        });
        on(server, store, "wallet/mywallet.htm", (user, request) -> {
            JsonObject data = wallet(store, user).deepCopy();
            data.remove("userId");
            data.addProperty("exmoney", text(data, "balance"));
            return data(data);
        });
        on(server, store, "wallet/teamperformance.htm", (user, request) -> {
            List<JsonObject> deals = deals(store, team(store, user));
            String month = LocalDate.now().toString().substring(0, 7);
            JsonObject data = new JsonObject();
            data.addProperty("totalMoney", deals.stream().mapToDouble(row -> number(row, "achievements")).sum());
            data.addProperty("monthMoney", deals.stream().filter(row -> text(row, "dealDate").startsWith(month))
                    .mapToDouble(row -> number(row, "achievements")).sum());
            data.addProperty("monthDealCount", deals.stream().filter(row -> text(row, "dealDate").startsWith(month)).count());
            return data(data);
        });
        on(server, store, "wallet/teamwithdrawalslog.htm", (user, request) -> data(newest(store, "withdrawals", team(store, user))));
        on(server, store, "wallet/mywithdrawalslog.htm", (user, request) -> data(newest(store, "withdrawals", user(user))));
        on(server, store, "wallet/myincomelog.htm", (user, request) -> data(newest(store, "incomeLogs", user(user)
                .and(row -> request.get("incomeType").isEmpty() || text(row, "incomeType").equals(request.get("incomeType"))))));
        on(server, store, "wallet/setalipayuser.htm", (user, request) -> bindAlipay(store, user, request));
        on(server, store, "wallet/updatealipayuser.htm", (user, request) ->
                takeCode(store, text(user, "phone"), "UPDATE_ALIPAYUSER", request.get("captcha"))
                        ? bindAlipay(store, user, request) : reply(FAILED, "短信验证码错误"));
        // users/sendSms (the codes that takeCode checks) is answered by SignUpRoutes.
        on(server, store, "wallet/verifywithdrawmoney.htm", (user, request) -> {
            String refusal = refusal(wallet(store, user), request.get("money"));
            return refusal == null ? reply(OK, "可以提现") : reply(FAILED, refusal);
        });
        on(server, store, "wallet/applyalipaywithdraw.htm", (user, request) -> {
            JsonObject wallet = wallet(store, user);
            String refusal = refusal(wallet, request.get("money"));
            if (refusal == null && !text(wallet, "alipayAccount").equals(request.get("alipayAccount"))) {
                refusal = "支付宝帐号与绑定的不符";
            }
            return refusal == null ? withdraw(store, user, wallet, request.get("money"), request.get("alipayAccount"), "提现至支付宝")
                    : reply(FAILED, refusal);
        });
        on(server, store, "wallet/applywithdraw.htm", (user, request) -> {
            JsonObject wallet = wallet(store, user);
            String refusal = refusal(wallet, request.get("money"));
            if (refusal == null && !takeCode(store, request.get("phone"), "APPLY_WITHDRAW", request.get("captcha"))) {
                refusal = "短信验证码错误";
            }
            return refusal == null ? withdraw(store, user, wallet, request.get("money"), request.get("bankCardId"), "提现至银行卡")
                    : reply(FAILED, refusal);
        });
    }

    private static Predicate<JsonObject> user(JsonObject user) {
        return row -> text(row, "userId").equals(text(user, "id"));
    }

    /** The user's company: every user with the same company id, or the user alone. */
    private static Predicate<JsonObject> team(Store store, JsonObject user) {
        String company = text(user, "companyId");
        return company.isEmpty() ? user(user) : row -> store.rows("users",
                member -> text(member, "companyId").equals(company)).stream().anyMatch(member -> user(member).test(row));
    }

    private static List<JsonObject> deals(Store store, Predicate<JsonObject> filter) {
        List<JsonObject> deals = store.rows("dealAchievements", filter);
        deals.sort(Comparator.comparing((JsonObject row) -> text(row, "dealDate")).reversed());
        return deals;
    }

    private static JsonArray newest(Store store, String table, Predicate<JsonObject> filter) {
        List<JsonObject> rows = store.rows(table, filter);
        rows.sort(Comparator.comparing((JsonObject row) -> text(row, "regDate")).reversed());
        return array(rows);
    }

    /** The page that page and pageSize ask for, as Rows, Total and timestamp. */
    private static JsonObject page(List<JsonObject> rows, BackendServer.Request request) {
        JsonObject page = new JsonObject();
        page.addProperty("Total", rows.size());
        page.add("Rows", array(Routes.page(rows, request, 10)));
        page.addProperty("timestamp", System.currentTimeMillis());
        return page;
    }

    private static JsonObject wallet(Store store, JsonObject user) {
        JsonObject wallet = store.find("wallets", "userId", text(user, "id"));
        if (wallet == null) {
            wallet = new JsonObject();
            wallet.addProperty("userId", text(user, "id"));
            for (String field : new String[]{"balance", "minWithdrawals", "maxWithdrawals", "dayWithdrawals", "dayWithdrawalsMoney"}) {
                wallet.addProperty(field, "0");
            }
            wallet.addProperty("alipayAccount", "");
            store.table("wallets").add(wallet);
        }
        return wallet;
    }

    private static JsonObject bindAlipay(Store store, JsonObject user, BackendServer.Request request) {
        if (!request.get("realName").equals(text(user, "realName"))) {
            return reply(FAILED, "姓名与实名认证不符");
        }
        wallet(store, user).addProperty("alipayAccount", request.get("alipayAccount"));
        return reply(OK, "绑定成功");
    }

    private static JsonObject code(Store store, String mobile, String type) {
        List<JsonObject> codes = store.rows("smsCodes", row -> text(row, "mobile").equals(mobile) && text(row, "type").equals(type));
        return codes.isEmpty() ? null : codes.get(0);
    }

    /** Whether the code is the one last sent to the number for this use; a right code is used up. */
    private static boolean takeCode(Store store, String mobile, String type, String captcha) {
        JsonObject code = code(store, mobile, type);
        return code != null && text(code, "code").equals(captcha) && store.table("smsCodes").remove(code);
    }

    /** Why the wallet can't pay out this amount, or null when it can. */
    private static String refusal(JsonObject wallet, String amount) {
        double money;
        try {
            money = Double.parseDouble(amount.trim());
        } catch (NumberFormatException e) {
            return "提现金额有误";
        }
        if (money < number(wallet, "minWithdrawals")) {
            return "单笔提现金额不能少于" + text(wallet, "minWithdrawals") + "元";
        } else if (money > number(wallet, "maxWithdrawals")) {
            return "单笔提现金额不能超过" + text(wallet, "maxWithdrawals") + "元";
        } else if (money > number(wallet, "balance")) {
            return "可用余额不足";
        } else if (money > number(wallet, "dayWithdrawalsMoney")) {
            return "超出今日可提现金额";
        }
        return null;
    }

    private static JsonObject withdraw(Store store, JsonObject user, JsonObject wallet, String amount, String to, String description) {
        double money = Double.parseDouble(amount.trim());
        wallet.addProperty("balance", String.format("%.2f", number(wallet, "balance") - money));
        wallet.addProperty("dayWithdrawalsMoney", String.format("%.2f", number(wallet, "dayWithdrawalsMoney") - money));
        JsonObject row = new JsonObject();
        row.addProperty("id", "w" + (store.table("withdrawals").size() + 1));
        row.addProperty("userId", text(user, "id"));
        row.addProperty("money", String.format("%.2f", money));
        row.addProperty("regDate", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        row.addProperty("withdrawStatus", "APPLY_WITHDRAWALS");
        row.addProperty("cardNo", to);
        row.addProperty("incomeDate", "");
        row.addProperty("arrivalDate", "");
        row.addProperty("description", description);
        store.table("withdrawals").add(row);
        return reply(OK, "申请提现成功，预计1-3个工作日到账");
    }

    private static double number(JsonObject row, String field) {
        try {
            return Double.parseDouble(text(row, field));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
