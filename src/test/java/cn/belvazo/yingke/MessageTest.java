/*
 * Exercises the message tab, the message centre activity and the push broadcasts the app receives,
 * checking list adapters, the badge, the local messagecenter table, notifications, vibration and
 * stored preferences. Every test starts with logIn, which fills the main field that the private
 * helpers then read. Messages reach the app in two ways: serverMessage adds a row to the backend's
 * messages table, and push sends a broadcast to the app's package and idles the main looper.
 * localMessages and badge then read back what the app wrote, the first from the database and the
 * second from the badge view.
 */
package cn.belvazo.yingke;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalTime;

import cn.belvazo.yingke.activity.KickedDialogActivity;
import cn.belvazo.yingke.activity.MessageCenterActivity;
import cn.belvazo.yingke.activity.RecommendDetailActivity;
import cn.belvazo.yingke.activity.SettingActivity;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area E: the message tab and centre, and what the push service hands the app. */
public class MessageTest extends AppTestCase {

    /**
     * Set by logIn; the view helpers read it, so calling them before logIn fails with a null.
     */
    private MainActivity main;

    private void logIn() {
        main = logIn("13800138000", "abc123");
    }

    /** Opens the message tab and waits for the server's messages to be listed. */
    private ListView openMessages(int rows) {
        main.findViewById(R.id.rb_message).performClick();
        ListView list = main.findViewById(R.id.listView_news);
        // The exact row count is required, so the condition is not met while the adapter holds
        // fewer rows.
        waitFor("the messages", () -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
        return list;
    }

    /** Home, then back to Msg, once the app's requests have settled. */
    private void backToMessages() {
        // Settling before and after the tab round trip lets the following checks see what the
        // reloaded tab produced, not a request still running.
        settle();
        main.findViewById(R.id.rb_home).performClick();
        main.findViewById(R.id.rb_message).performClick();
        settle();
    }

    private String badge() {
        // Idles the main looper so posted badge updates are applied before the view is read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView badge = main.findViewById(R.id.tv_badge);
        // A hidden badge reads as "", so tests compare against "" for no badge, whatever text the
        // view still holds.
        return badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "";
    }

    /** The ids of the current user's messages in the local table, and which are read. */
    private String localMessages() {
        // Opens the database named by the dbname string resource and closes it once the rows are
        // read.
        SQLiteDatabase db = app.openOrCreateDatabase(app.getString(R.string.dbname), Context.MODE_PRIVATE, null);
        // Ordering by id keeps the output stable, e.g. "m1 unread;m2 read;" whatever the insert
        // order; the loginName filter leaves out other users' rows.
        Cursor cursor = db.rawQuery("SELECT userMessageLinkId, islook FROM messagecenter WHERE loginName=? ORDER BY userMessageLinkId",
                new String[]{"13800138000"});
        StringBuilder out = new StringBuilder();
        while (cursor.moveToNext()) {
            // Any islook other than "1", such as "0", is reported unread.
            out.append(cursor.getString(0)).append(cursor.getString(1).equals("1") ? " read;" : " unread;");
        }
        cursor.close();
        db.close();
        return out.toString();
    }

    /** The server has a new message for the broker, as it has before it pushes one. */
    private void serverMessage(String id, String title) {
        JsonObject message = new JsonObject();
        message.addProperty("userMessageLinkId", id);
        message.addProperty("userId", "u1");
        message.addProperty("title", title);
        message.addProperty("url", "");
        message.addProperty("regTime", "2026-12-16 08:00:00");
        message.addProperty("messageType", "系统通知");
        // Once added, this row is part of what the app fetches, which is why the
        // opened-notification test expects three rows instead of two.
        backend.store().table("messages").add(message);
    }

    /** What the push service hands the app: a broadcast to its receiver. */
    private void push(String action, Bundle extras) {
        Intent intent = new Intent(action);
        // Restricting the broadcast to the app's package delivers it only to that package's
        // receivers.
        intent.setPackage(app.getPackageName());
        intent.putExtras(extras);
        app.sendBroadcast(intent);
        // Idling the main looper runs the receiver before push returns, so assertions right after
        // a push see its effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void pushMessage(String type, String text) {
        Bundle extras = new Bundle();
        // The stand-in is not the production server, so the push says it comes from a test one.
        extras.putString("cn.jpush.android.MESSAGE",
                "TZ{'TYPE':'1','MSGTYPE':'" + type + "','MESSAGE':'" + text + "','MSGNUM':'1','ISDEV':1}");
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", extras);
    }

    private long vibrated() {
        // 0 means no vibration was recorded; a ringing push gives 1000 in these tests.
        return shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds();
    }

    @Test
    public void readingAMessageOpensItsReport() {
        logIn();
        ListView list = openMessages(2);
        // The first row opens a dialog with the message text; clicking that text starts the
        // report's detail screen.
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView text = dialog.findViewById(R.id.textView_texts);
        assertEquals("您推荐的客户黄先生已成功报备天河御景", text.getText().toString());
        text.performClick();
        RecommendDetailActivity detail = follow(RecommendDetailActivity.class);
        waitFor("the report", () -> "黄先生".equals(((TextView) detail.findViewById(R.id.tv_coustomer_name)).getText().toString()));
        // Only the opened message becomes read; m2 stays unread.
        assertEquals("m1 read;m2 unread;", localMessages());
    }

    @Test
    public void editingMarksReadAndDeletesInTheLocalTable() {
        logIn();
        openMessages(2);
        ListView edit = main.findViewById(R.id.listView_no_news);
        // A tick left when 取消 closes the edit is not acted on later.
        main.findViewById(R.id.title_bar_right_edit).performClick();
        // Idles so the edit list has laid out its rows before getChildAt reads one.
        shadowOf(Looper.getMainLooper()).idle();
        edit.performItemClick(edit.getChildAt(0), 0, 0);
        main.findViewById(R.id.title_bar_right_cancel).performClick();
        main.findViewById(R.id.title_bar_right_edit).performClick();
        main.findViewById(R.id.yidu).performClick();
        // 已读 with no tick after cancel and re-edit shows this toast, proving the earlier tick on
        // row 0 was dropped.
        assertEquals("您还没选中想任何条目", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idle();
        edit.performItemClick(edit.getChildAt(1), 1, 1);
        main.findViewById(R.id.yidu).performClick();
        // Ticking row 1 then 已读 marks m2 read and leaves m1 unread, so the badge falls from 2 to
        // 1.
        assertEquals("m1 unread;m2 read;", localMessages());
        assertEquals("1", badge());
        main.findViewById(R.id.title_bar_right_edit).performClick();
        main.findViewById(R.id.select_all).performClick();
        // select_all then delete removes both rows from the local table, which hides the badge and
        // shows the empty layout.
        main.findViewById(R.id.delete).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        assertEquals("", localMessages());
        assertEquals("", badge());
        assertEquals(View.VISIBLE, main.findViewById(R.id.layout_empty).getVisibility());
        // Reloading the tab checks that the deleted rows do not come back from the fetch it makes.
        backToMessages();
        assertEquals("", localMessages());
        assertEquals("", badge());
    }

    @Test
    public void theMessageCentreShowsAndEditsTheStoredMessages() {
        logIn();
        openMessages(2);
        MessageCenterActivity centre = Robolectric.buildActivity(MessageCenterActivity.class).setup().get();
        ListView list = centre.findViewById(R.id.listView_news);
        // Read straight after setup, with no wait, the centre lists the two messages the tab
        // stored.
        assertEquals(2, list.getAdapter().getCount());
        list.performItemClick(list.getChildAt(0), 0, 0);
        ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textView_texts)).performClick();
        follow(RecommendDetailActivity.class);
        centre.findViewById(R.id.title_bar_right_edit).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        centre.findViewById(R.id.select_all).performClick();
        centre.findViewById(R.id.delete).performClick();
        assertEquals("", localMessages());
        assertEquals("", badge());
        backToMessages();
        assertEquals("", localMessages());
    }

    @Test
    public void aNewPushTokenIsBoundToTheUser() {
        logIn();
        Bundle extras = new Bundle();
        // A registration broadcast with a new id is expected to land in the pushToken preference
        // and in the backend's record of user u1.
        extras.putString("cn.jpush.android.REGISTRATION_ID", "reg-2026-new");
        push("cn.jpush.android.intent.REGISTRATION", extras);
        waitFor("the token to be saved", () -> "reg-2026-new".equals(SharedPreferencesUtil.getString(app, "pushToken")));
        assertEquals("reg-2026-new", backend.store().find("users", "id", "u1").get("pushToken").getAsString());
    }

    @Test
    public void aPushedMessageRingsNotifiesAndIsStored() {
        logIn();
        serverMessage("m3", "您的实名认证已通过");
        pushMessage("approvesuccess", "您的实名认证已通过");
        // 1000 ms is the vibration of a push that is not silenced.
        assertEquals(1000, vibrated());
        // An approvesuccess push also sets verifiedStatus to PASS_VERIFIED.
        assertEquals("PASS_VERIFIED", SharedPreferencesUtil.getString(app, "verifiedStatus"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("您的实名认证已通过", shadowOf(shown).getContentText().toString());
        waitFor("the message to be stored", () -> localMessages().contains("m3 unread;"));
        // The badge reaches 3: the two messages the server already had, plus m3, all unread.
        waitFor("the badge", () -> "3".equals(badge()));
    }

    /** Picks an hour in the settings' time list, as the user taps its row and confirms. */
    private static void pickHour(SettingActivity setting, int field, int hour) {
        setting.findViewById(field).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // clickOnItem picks the item at that index, so hour n must be the list's nth item,
        // starting from 0.
        shadowOf(dialog).clickOnItem(hour);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void theDoNotDisturbHoursChosenInTheSettingsSilenceAPush() {
        logIn();
        main.findViewById(R.id.iv_my_setting).performClick();
        SettingActivity setting = follow(SettingActivity.class);
        // The receiver reads the device's wall clock.
        int hour = LocalTime.now().getHour();
        pickHour(setting, R.id.time_left, hour);
        // % 24 wraps hour 23 to 0, so the window's end is always a valid hour.
        pickHour(setting, R.id.time_right, (hour + 1) % 24);
        pushMessage("notification", "免打扰时段的消息");
        assertEquals(0, vibrated());
        // Swapping the ends starts the window at the next hour and ends it at this one; the test
        // expects this push to ring.
        pickHour(setting, R.id.time_left, (hour + 1) % 24);
        pickHour(setting, R.id.time_right, hour);
        pushMessage("notification", "免打扰时段外的消息");
        assertEquals(1000, vibrated());
    }

    @Test
    public void aKickPushShowsTheNoticeAndEndsTheSession() {
        logIn();
        openMessages(2);
        // The two unread server messages give a badge of "2" before the kick.
        assertEquals("2", badge());
        pushMessage("kicklogin", "您的账号于另一台设备登录");
        KickedDialogActivity notice = follow(KickedDialogActivity.class);
        assertEquals("您的账号于另一台设备登录", ((TextView) notice.findViewById(R.id.textview_text)).getText().toString());
        assertEquals("", SharedPreferencesUtil.getString(app, "encrypt"));
        // The kick clears the session and hides the badge.
        assertEquals("", badge());
    }

    @Test
    public void openingANotificationShowsTheMessageTab() {
        logIn();
        serverMessage("m3", "楼盘佣金调整");
        Bundle extras = new Bundle();
        // For an opened notification the payload sits as a string inside the "extras" field of the
        // JSON.
        extras.putString("cn.jpush.android.EXTRA", "{\"extras\":\"TZ{'TYPE':'1','MSGTYPE':'notification','ISDEV':0}\"}");
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", extras);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is built into a real activity to check the tab it selects and that
        // its list now includes m3.
        main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rb_message)).isChecked());
        ListView list = main.findViewById(R.id.listView_news);
        waitFor("the messages", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }

    @Test
    public void theBadgeCountsTheUnreadMessages() {
        logIn();
        assertEquals("", badge());
        ListView list = openMessages(2);
        assertEquals("2", badge());
        list.performItemClick(list.getChildAt(1), 1, 1);
        // Opening the second row marks it read, lowering the badge from 2 to 1.
        assertEquals("1", badge());
    }

    @Test
    public void aStaleSessionFoundAfterAPushShowsTheKickedNotice() {
        logIn();
        // A new session for u1 makes the one logIn saved stale; the push that follows is what
        // leads the app to the kicked notice.
        backend.store().newSession("u1");
        pushMessage("notification", "新楼盘上线");
        waitFor("the kicked notice", () -> shadowOf(app).peekNextStartedActivity() != null);
        follow(KickedDialogActivity.class);
        assertEquals("", SharedPreferencesUtil.getString(app, "encrypt"));
    }

    @Test
    public void aPushFromAnotherServerIsIgnored() {
        logIn();
        Bundle extras = new Bundle();
        extras.putString("cn.jpush.android.MESSAGE",
                "TZ{'TYPE':'1','MSGTYPE':'notification','MESSAGE':'生产消息','MSGNUM':'1','ISDEV':0}");
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", extras);
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertTrue(shadowOf(manager).getAllNotifications().isEmpty());
        assertEquals(0, vibrated());
    }
}
