/*
 * The backend stand-in's paths for profile, settings, bank card, city. The SMS
 * codes checked here are those of SignUpRoutes' users/sendSms; the agreement is answered there too.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.List;

import static backend.Routes.FAILED;
import static backend.Routes.OK;
import static backend.Routes.data;
import static backend.Routes.kicked;
import static backend.Routes.reply;
import static backend.Routes.text;

final class ProfileRoutes {

    private static final String USERS = "/yk/app/users/";
    private static final String WALLET = "/yk/app/wallet/";

    private ProfileRoutes() {
    }

    static void register(BackendServer server, Store store) {
        server.on(USERS + "getaboutus.htm", request -> data(store.table("aboutUs").get(0)));
        server.on(USERS + "updateuserinfo.htm", request -> updateUser(store, request));
        server.on(USERS + "submitApprove.htm", request -> submitApprove(store, request));
        server.on(USERS + "showMessage.htm", request -> {
            JsonObject user = store.user(request.get("userEncrypt"));
            if (user == null) {
                return kicked();
            }
            JsonObject status = new JsonObject();
            status.addProperty("verified_status", text(user, "verifiedStatus"));
            status.addProperty("is_bank_message", cards(store, user).isEmpty());
            return data(status);
        });
        server.on(WALLET + "mybankcard.htm", request -> {
            JsonObject user = store.user(request.get("userEncrypt"));
            if (user == null) {
                return kicked();
            }
            JsonArray shown = new JsonArray();
            for (JsonObject card : cards(store, user)) {
                JsonObject masked = card.deepCopy();
                String number = text(card, "cardNo");
                masked.addProperty("cardNo", number.substring(Math.max(0, number.length() - 4)));
                shown.add(masked);
            }
            return data(shown);
        });
        server.on(WALLET + "bankcardquery.htm", request -> {
            for (JsonObject bin : store.rows("bankBins", row -> request.get("cardNo").startsWith(text(row, "prefix")))) {
                return data(bin.get("bankName"));
            }
            return reply(10008, "无法识别该银行卡，请核对卡号");
        });
        server.on(WALLET + "addbankcard.htm", request -> addBankCard(store, request));
    }

    private static List<JsonObject> cards(Store store, JsonObject user) {
        return store.rows("bankCards", row -> text(row, "userId").equals(text(user, "id")));
    }

    /** Whether the code is the last one that users/sendSms (SignUpRoutes) sent to the phone for the purpose. */
    private static boolean codeMatches(Store store, String mobile, String type, String code) {
        JsonObject sent = store.find("smsCodes", "mobile", mobile);
        return sent != null && text(sent, "type").equals(type) && text(sent, "code").equals(code);
    }

    /** The user as Login_Info reads it, under a fresh session key that the app stores again. */
    private static JsonObject profile(Store store, JsonObject user, String msg) {
        JsonObject info = user.deepCopy();
        info.remove("passWord");
        info.addProperty("encrypt", store.newSession(text(user, "id")));
        JsonObject reply = data(info);
        reply.addProperty("msg", msg);
        return reply;
    }

    private static JsonObject updateUser(Store store, BackendServer.Request request) {
        JsonObject user = store.find("users", "loginName", request.get("loginName"));
        if (user == null) {
            return kicked();
        }
        if (request.params.containsKey("phone")) {
            if (!codeMatches(store, request.get("phone"), "UPDATE_PHONE", request.get("captcha"))) {
                return reply(FAILED, "验证码错误");
            }
            user.addProperty("phone", request.get("phone"));
        }
        byte[] photo = request.files.get("photo");
        if ("T".equals(request.get("isfile")) && photo != null) {
            user.addProperty("photo", "/yk/upload/photo_" + text(user, "id") + "_" + photo.length + ".jpg");
        }
        user.addProperty("realName", request.get("realName"));
        user.addProperty("corporation", request.get("corporation"));
        return profile(store, user, "修改成功");
    }

    /** Keeps the submission for review; the user waits for the audit meanwhile. */
    private static JsonObject submitApprove(Store store, BackendServer.Request request) {
        JsonObject user = store.user(request.get("userEncrypt"));
        if (user == null) {
            return kicked();
        }
        byte[] front = request.files.get("cardZ");
        byte[] back = request.files.get("cardF");
        if (front == null || back == null || front.length == 0 || back.length == 0) {
            return reply(FAILED, "请上传身份证正反面照片");
        }
        JsonObject approval = new JsonObject();
        approval.addProperty("userId", text(user, "id"));
        approval.addProperty("realName", request.get("realName"));
        approval.addProperty("cardNo", request.get("cardNo"));
        approval.addProperty("frontBytes", front.length);
        approval.addProperty("backBytes", back.length);
        store.table("approvals").add(approval);
        user.addProperty("realName", request.get("realName"));
        user.addProperty("cardNo", request.get("cardNo"));
        user.addProperty("verifiedStatus", "PENDING_AUDIT");
        return profile(store, user, "提交成功，请等待审核");
    }

    /** Binds the card, in place of the one bound before, once the code sent to the phone matches. */
    private static JsonObject addBankCard(Store store, BackendServer.Request request) {
        JsonObject user = store.user(request.get("userEncrypt"));
        if (user == null) {
            return kicked();
        }
        if (!codeMatches(store, request.get("phone"), "MY_BANKCARD", request.get("captcha"))) {
            return reply(FAILED, "验证码错误");
        }
        cards(store, user).forEach(store.table("bankCards")::remove);
        JsonObject card = new JsonObject();
        int id = 1;
        for (JsonObject row : store.rows("bankCards", row -> true)) {
            id = Math.max(id, row.get("id").getAsInt() + 1);
        }
        card.addProperty("id", id);
        card.addProperty("userId", text(user, "id"));
        card.addProperty("userName", request.get("userName"));
        card.addProperty("cardNo", request.get("cardNo"));
        card.addProperty("cardType", request.get("cardType"));
        card.addProperty("openingBank", request.get("openingBank"));
        card.addProperty("phone", request.get("phone"));
        card.addProperty("bankLogoUrl", "");
        card.addProperty("regDate", LocalDate.now().toString());
        store.table("bankCards").add(card);
        JsonArray bound = new JsonArray();
        bound.add(card);
        return data(bound);
    }
}
