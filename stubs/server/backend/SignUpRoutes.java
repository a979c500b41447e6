/*
 * The backend stand-in's paths for sign-up and passwords. SMS codes are kept in the
 * table smsCodes (a test reads them as the user reads the message); a two-step sign-up keeps its
 * first step in signUps; a company's join application goes to joinApplications.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.Random;

import static backend.Routes.FAILED;
import static backend.Routes.OK;
import static backend.Routes.data;
import static backend.Routes.reply;
import static backend.Routes.text;

final class SignUpRoutes {

    static final String AGREEMENT = "/yk/app/users/verifyclauseNew.htm";
    private static final String USERS = "/yk/app/users/";
    private static final String JOIN = "/yk/app/joincompany/";
    private static final int SMS_REFUSED = 10010;
    private static final Random RANDOM = new Random();

    private SignUpRoutes() {
    }

    static void register(BackendServer server, Store store) {
        server.on(AGREEMENT, request -> store.table("agreements").size() == 0
                ? reply(FAILED, "暂无用户协议") : data(store.table("agreements").get(0)));
        server.on(USERS + "sendSms.htm", request -> sendSms(store, request.get("mobile"), request.get("type")));
        server.on(USERS + "checkData.htm", request -> {
            String refused = refusal(store, request.get("loginName"), request.get("code"), request.get("refereePhone"));
            return refused == null ? reply(OK, "校验通过") : reply(FAILED, refused);
        });
        server.on(USERS + "register_new.htm", request -> {
            String refused = refusal(store, request.get("loginName"), request.get("code"), request.get("refereePhone"));
            JsonObject company = store.find("inviteCompanies", "inviteNo", request.get("inviteNo"));
            if (refused == null && !request.get("inviteNo").isEmpty() && company == null) {
                refused = "邀请码不存在";
            }
            return refused != null ? reply(FAILED, refused) : data(newUser(store, request.get("loginName"),
                    request.get("passWord"), request.get("realName"), request.get("cardNo"), request.get("refereePhone"), company));
        });
        server.on(USERS + "register.htm", request -> register(store, request));
        server.on(USERS + "appGetCompanyByInviteNo.htm", request -> company(store.find("inviteCompanies", "inviteNo", request.get("inviteNo"))));
        server.on(USERS + "appGetCompanyNameOrInviteNo.htm", request -> {
            String key = request.get("inviteNoOrCompanyName");
            JsonObject company = store.find("inviteCompanies", "inviteNo", key);
            return company(company != null ? company : store.find("inviteCompanies", "companyName", key));
        });
        server.on(USERS + "isShowRegister.htm", request -> data(store.table("signUpSettings").get(0).getAsJsonObject().get("isShowRegister")));
        server.on(USERS + "forgetpwd.htm", request -> {
            JsonObject user = store.find("users", "loginName", request.get("loginName"));
            if (user == null || !usedCode(store, request.get("loginName"), request.get("captcha"), "FORGET_PASSWORD")) {
                return reply(FAILED, user == null ? "该手机号未注册" : "验证码错误");
            }
            user.addProperty("passWord", request.get("passWord"));
            return reply(OK, "密码重置成功");
        });
        server.on(USERS + "updatePassword.htm", request -> {
            JsonObject user = store.find("users", "loginName", request.get("loginName"));
            if (user == null || !text(user, "passWord").equals(request.get("passWord"))) {
                return reply(FAILED, "原密码错误");
            }
            user.addProperty("passWord", request.get("newPassWord"));
            return reply(OK, "密码修改成功");
        });
        server.on(JOIN + "getCompanyName.htm", request -> company(store.find("inviteCompanies", "inviteNo", request.get("inviteNo"))));
        server.on(JOIN + "getCheckcode.htm", request -> sendSms(store, request.get("phone"), "JOIN_COMPANY"));
        server.on(JOIN + "checkCompanyStatus.htm", request -> companyStatus(store, request.get("companyName")));
        server.on(JOIN + "saveJoinCompany.htm", request -> joinCompany(store, request));
        server.on("/yk/js/cityPicker/js/cityJson.js", request -> store.table("cityPicker"));
    }

    /** Sends a fresh code for the purpose (type), refusing a sign-up code for a registered phone and a reset code for an unknown one. */
    private static JsonObject sendSms(Store store, String mobile, String type) {
        boolean registered = store.find("users", "loginName", mobile) != null;
        if (registered && type.endsWith("REGISTER")) {
            return reply(SMS_REFUSED, "该手机号已注册");
        }
        if (!registered && type.equals("FORGET_PASSWORD")) {
            return reply(SMS_REFUSED, "该手机号未注册");
        }
        store.table("smsCodes").remove(store.find("smsCodes", "mobile", mobile));
        JsonObject sms = new JsonObject();
        sms.addProperty("mobile", mobile);
        sms.addProperty("type", type);
        sms.addProperty("code", String.format("%06d", RANDOM.nextInt(1000000)));
        store.table("smsCodes").add(sms);
        return reply(OK, "验证码发送成功");
    }

    /** Whether the code is the last one sent to the phone for one of the purposes. */
    private static boolean usedCode(Store store, String mobile, String code, String... types) {
        JsonObject sms = store.find("smsCodes", "mobile", mobile);
        return sms != null && text(sms, "code").equals(code) && Arrays.asList(types).contains(text(sms, "type"));
    }

    /** Why a sign-up with this phone, code and referrer is refused, or null. */
    private static String refusal(Store store, String phone, String code, String referrer) {
        if (store.find("users", "loginName", phone) != null) {
            return "该手机号已注册";
        }
        if (!usedCode(store, phone, code, "REGISTER", "PARTNERS_REGISTER")) {
            return "验证码错误";
        }
        return referrer.isEmpty() || store.find("users", "loginName", referrer) != null ? null : "推荐人不存在";
    }

    /** Step one keeps the form in signUps; step two (from SetPasswordActivity) makes the user from it. */
    private static JsonObject register(Store store, BackendServer.Request request) {
        String phone = request.get("loginName");
        JsonObject first = store.find("signUps", "loginName", phone);
        if (request.get("step").equals("one")) {
            String refused = refusal(store, phone, request.get("captcha"), request.get("recommendedPhone"));
            if (refused == null && request.get("type").equals("partners")
                    && store.find("inviteCompanies", "inviteNo", request.get("inviteNo")) == null) {
                refused = "邀请码不存在";
            }
            if (refused != null) {
                return reply(FAILED, refused);
            }
            store.table("signUps").remove(first);
            JsonObject form = new JsonObject();
            request.params.forEach(form::addProperty);
            store.table("signUps").add(form);
            return reply(OK, "校验通过");
        }
        if (first == null) {
            return reply(FAILED, "请先填写注册信息");
        }
        String refused = refusal(store, phone, request.get("code"), "");
        if (refused != null) {
            return reply(FAILED, refused);
        }
        store.table("signUps").remove(first);
        return data(newUser(store, phone, request.get("passWord"), text(first, "realName"), request.get("cardNo"),
                text(first, "recommendedPhone"), store.find("inviteCompanies", "inviteNo", text(first, "inviteNo"))));
    }

    /** Adds the user (the code is spent) and answers it as Login_Info reads it. */
    private static JsonObject newUser(Store store, String phone, String password, String realName, String cardNo,
                                      String referrer, JsonObject company) {
        store.table("smsCodes").remove(store.find("smsCodes", "mobile", phone));
        JsonObject user = new JsonObject();
        user.addProperty("id", "u" + (store.table("users").size() + 1) + "_" + phone);
        user.addProperty("loginName", phone);
        user.addProperty("passWord", password);
        user.addProperty("realName", realName);
        user.addProperty("phone", phone);
        user.addProperty("roleType", "SALES");
        user.addProperty("appType", "");
        user.addProperty("userType", "SALES");
        user.addProperty("status", true);
        user.addProperty("photo", "");
        user.addProperty("cardNo", cardNo);
        user.addProperty("refereePhone", referrer);
        user.addProperty("company", company == null ? "" : text(company, "companyName"));
        user.addProperty("companyId", company == null ? "" : text(company, "id"));
        user.addProperty("verifiedStatus", "NOT_VERIFIED");
        user.addProperty("inviteNo", company == null ? "" : text(company, "inviteNo"));
        user.addProperty("activityUrl", "");
        user.addProperty("notReadMessage", "0");
        user.addProperty("notReadRecommendMessage", "0");
        store.table("users").add(user);
        JsonObject info = user.deepCopy();
        info.remove("passWord");
        return info;
    }

    private static JsonObject company(JsonObject company) {
        if (company == null) {
            return reply(FAILED, "未找到该公司");
        }
        JsonObject found = new JsonObject();
        found.add("inviteNo", company.get("inviteNo"));
        found.add("companyName", company.get("companyName"));
        return data(found);
    }

    /** NOT_EXIST or AUDIT_FAILURE may apply; a partner company or one under review may not. */
    private static JsonObject companyStatus(Store store, String name) {
        JsonObject status = new JsonObject();
        status.addProperty("companyName", name);
        JsonObject application = null;
        for (JsonObject row : store.rows("joinApplications", row -> text(row, "companyName").equals(name))) {
            application = row;
        }
        if (store.find("inviteCompanies", "companyName", name) != null) {
            status.addProperty("status", "PASS_AUDIT");
            status.addProperty("message", "该公司已是合作公司，无需重复加盟");
        } else if (application == null) {
            status.addProperty("status", "NOT_EXIST");
        } else {
            status.add("status", application.get("status"));
            status.addProperty("message", "该公司的加盟申请正在审核中");
        }
        return data(status);
    }

    private static JsonObject joinCompany(Store store, BackendServer.Request request) {
        if (!usedCode(store, request.get("principalPhone"), request.get("code"), "JOIN_COMPANY")) {
            return reply(FAILED, "验证码错误");
        }
        if (store.find("inviteCompanies", "inviteNo", request.get("inviteNo")) == null || request.files.isEmpty()) {
            return reply(FAILED, request.files.isEmpty() ? "请上传营业执照" : "加盟码不存在");
        }
        JsonElement status = companyStatus(store, request.get("companyName")).getAsJsonObject("data").get("status");
        if (!status.getAsString().equals("NOT_EXIST") && !status.getAsString().equals("AUDIT_FAILURE")) {
            return reply(FAILED, "该公司不能重复申请加盟");
        }
        store.table("smsCodes").remove(store.find("smsCodes", "mobile", request.get("principalPhone")));
        JsonObject application = new JsonObject();
        request.params.forEach(application::addProperty);
        application.addProperty("licences", request.files.size());
        application.addProperty("status", "AUDITING");
        store.table("joinApplications").add(application);
        JsonObject period = new JsonObject();
        period.addProperty("message", "3个工作日");
        return data(period);
    }
}
