/*
 * The backend stand-in's paths for messages and push.
 */
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.List;

final class MessageRoutes {

    private static final String APP = "/yk/app/";

    private MessageRoutes() {
    }

    static void register(BackendServer server, Store store) {
        // The user's messages, newest first, as JsonUtils.getMessageCenterJSON reads them.
        server.on(APP + "myLinkMessage/getMyLinkMessages.htm", request -> Routes.signedIn(store, request, user -> {
            List<JsonObject> rows = store.rows("messages", row -> Routes.text(row, "userId").equals(Routes.text(user, "id")));
            rows.sort((a, b) -> Routes.text(b, "regTime").compareTo(Routes.text(a, "regTime")));
            JsonArray data = new JsonArray();
            for (JsonObject row : rows) {
                JsonObject message = row.deepCopy();
                message.remove("userId");
                data.add(message);
            }
            return Routes.data(data);
        }));
        // Deletes the session's user's messages that the comma-separated userMessageLinkIds name,
        // so later fetches leave them out.
        server.on(APP + "message/deleteMyMessages.htm", request -> Routes.signedIn(store, request, user -> {
            List<String> ids = Arrays.asList(request.get("userMessageLinkIds").split(","));
            for (JsonObject row : store.rows("messages", row -> Routes.text(row, "userId").equals(Routes.text(user, "id"))
                    && ids.contains(Routes.text(row, "userMessageLinkId")))) {
                store.table("messages").remove(row);
            }
            return Routes.reply(Routes.OK, "删除成功");
        }));
        // Binds the device's push token and machine to the session's user; the reply carries the
        // token that is now bound at its top level (MyReceiver reads it through Login_Info).
        server.on(APP + "users/verifyMachineNo.htm", request -> Routes.signedIn(store, request, user -> {
            user.addProperty("pushToken", request.get("userPushToken"));
            user.addProperty("machineNo", request.get("userMachineNo"));
            JsonObject reply = Routes.reply(Routes.OK, "绑定成功");
            reply.addProperty("pushToken", Routes.text(user, "pushToken"));
            return reply;
        }));
    }
}
