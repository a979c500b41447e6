/*
 * Robolectric tests that drive the profile tab, settings, about page, profile and phone editing,
 * real-name verification, bank cards and the city picker, checking each outcome on screen and in
 * the backend store's rows. Small helpers set and read views by id, tap a button and return its
 * toast, poll for a toast or dialog text, and read SMS codes and users from the store. Before each
 * test the AuthenticationUtil singleton is cleared by reflection; after it the city is reset,
 * shown dialogs are dismissed and the looper is settled. The card field carries the card screen
 * from changeCard to the test that answers it.
 */
package cn.belvazo.yingke;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;

import cn.belvazo.yingke.activity.AboutActivity;
import cn.belvazo.yingke.activity.CitySelcetActivity;
import cn.belvazo.yingke.activity.MyBankCardActivity;
import cn.belvazo.yingke.activity.MyBankCardActivity0;
import cn.belvazo.yingke.activity.MyBankCardActivity1;
import cn.belvazo.yingke.activity.MyBankCardActivity2;
import cn.belvazo.yingke.activity.PersondataActivity;
import cn.belvazo.yingke.activity.QuestMoneyActivity;
import cn.belvazo.yingke.activity.RealNameVerifyActivity;
import cn.belvazo.yingke.activity.SettingActivity;
import cn.belvazo.yingke.activity.WebViewActivity;
import cn.belvazo.yingke.fragment.SettingFragment;
import cn.belvazo.yingke.utils.AuthenticationUtil;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.utils.permission.PermissionActivity;
import cn.belvazo.yingke.view.WiperSwitch;
import io.card.payment.CardIOActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The tests lean on AppTestCase's logIn, follow, waitFor, settle, viewWithText, fetch, backend and
 * app members.
 */
public class ProfileTest extends AppTestCase {

    /**
     * Login phone of the staff account, used with the password staff777; after logging in with it
     * the tests read and change the store's user u13, and the phone-change test checks that this
     * number stays after a wrong code.
     */
    private static final String STAFF = "13500135000";

    @Before
    public void noPromptOpen() throws Exception {
        // A fresh start of the app: no bank prompt of an earlier test is still taken for open.
        Field util = AuthenticationUtil.class.getDeclaredField("mAuthenticationUtil");
        // getDeclaredField reaches the private field, and setAccessible(true) lifts Java's access
        // check so it can be written.
        util.setAccessible(true);
        // Field.set with a null target works only for a static field, so this clears the
        // class-wide instance itself.
        util.set(null, null);
    }

    @After
    public void leaveNothingBehind() {
        // The city picked and a prompt left open (the bank prompt shows once at a time) are
        // app-wide state that outlives the test.
        MyApplication.CurrentCityId = 1;
        // Each dialog shown during the test is dismissed, whether or not the test already closed
        // it.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            dialog.dismiss();
        }
        // Dismiss listeners, and the answers to requests still on their way, arrive on the main
        // looper; left for the next test, a stale session's answer would log that test out.
        settle();
    }

    /**
     * Sets the text directly, with no key events; the id must belong to an EditText or the cast
     * throws ClassCastException.
     */
    private static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    private static String text(Activity screen, int id) {
        // EditText extends TextView, so this reads input fields as well as labels; toString()
        // gives a plain String for equals comparisons.
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps the button and gives the toast the app showed at once. */
    private static String tap(Activity screen, int button) {
        screen.findViewById(button).performClick();
        // Reads whatever toast was shown last, so a click that raises no toast returns the text of
        // an earlier one; callers compare against messages the click itself is expected to show.
        return ShadowToast.getTextOfLatestToast();
    }

    private static void waitForToast(String text) {
        try {
            // The polled condition compares exactly, so trailing spaces in the expected text
            // matter; one card test expects a message ending in a space.
            waitFor("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
        } catch (AssertionError e) {
            // An AssertionError from waitFor is rethrown with the latest toast appended, so a
            // timeout shows which message appeared instead.
            throw new AssertionError(e.getMessage() + ", last toast: " + ShadowToast.getTextOfLatestToast());
        }
    }

    /** The code the stand-in sent to the phone, as the user reads it from the SMS. */
    private static String smsSentTo(String mobile, String type) {
        // Filters the smsCodes table by both mobile and type, so a code sent to the same phone for
        // another purpose, such as a bank card change, is not picked up.
        List<JsonObject> sent = backend.store().rows("smsCodes",
                row -> row.get("mobile").getAsString().equals(mobile) && row.get("type").getAsString().equals(type));
        // The first matching row's code is taken; with no match an empty string comes back instead
        // of an exception.
        return sent.isEmpty() ? "" : sent.get(0).get("code").getAsString();
    }

    private static JsonObject user(String id) {
        return backend.store().find("users", "id", id);
    }

    /** The view showing the text in the latest open dialog that shows it. */
    private static View inDialog(String text) {
        // Dismissed dialogs stay in getShownDialogs, so each is checked with isShowing before its
        // views are searched.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks from the latest dialog back, so when two open dialogs show the same label, such as
        // a cancel button, the one on top is found.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            View found = dialogs.get(i).isShowing() ? viewWithText(dialogs.get(i).getWindow().getDecorView(), text) : null;
            if (found != null) {
                return found;
            }
        }
        // null when no showing dialog has the text, so a caller that clicks the result throws
        // NullPointerException if the prompt never appeared.
        return null;
    }

    private static void waitForDialog(String message) {
        waitFor("the prompt " + message, () -> inDialog(message) != null);
    }

    @Test
    public void theProfileTabShowsTheUserAndAPullReloadsTheCounts() {
        // The expected counts are taken from the store before login, so the assertions follow the
        // seeded data rather than fixed numbers.
        List<JsonObject> customers = backend.store().rows("customers", row -> row.get("userId").getAsString().equals("u1"));
        // A visit is a customer row with a non-empty visitDate; for example 5 rows of which 2 have
        // dates should show a recommend count of 5 and a visit count of 2.
        long visits = customers.stream().filter(row -> !row.get("visitDate").getAsString().isEmpty()).count();
        MainActivity main = logIn("13800138000", "abc123");
        // Waiting on the recommend count ensures the tab's numbers have loaded before the name,
        // phone and visit count are read.
        waitFor("the counts", () -> String.valueOf(customers.size()).equals(text(main, R.id.tv_my_recommendNum)));
        assertEquals("陈明", text(main, R.id.tv_my_userName));
        // The phone is masked to its first three and last four digits.
        assertEquals("138****8000", text(main, R.id.tv_my_phone));
        assertEquals(String.valueOf(visits), text(main, R.id.tv_my_visitNum));
        waitFor("the server's menus", () -> viewWithText(main.findViewById(R.id.basicMenu), "实名认证") != null);

        JsonObject visited = backend.store().find("customers", "id", "k2");
        // Gives customer k2 a visit date, so the reload below is expected to count exactly one
        // more visit.
        visited.addProperty("visitDate", "2026-12-16");
        // onRefresh is called directly on each SettingFragment the support fragment manager holds,
        // in place of a pull gesture.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            if (tab instanceof SettingFragment) {
                ((SettingFragment) tab).onRefresh();
            }
        }
        // visits + 1 holds only if k2 had no visit date before; with 2 visits the tab must move to
        // 3.
        waitFor("the new visit count", () -> String.valueOf(visits + 1).equals(text(main, R.id.tv_my_visitNum)));
    }

    @Test
    public void settingsAreSavedAndShownAgainOnReopening() {
        // The main screen is built without logging in; the settings screen is reached through the
        // profile tab's gear.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        // The profile tab's views exist only once it is showing, so findViewById returns null
        // until then.
        waitFor("the profile tab", () -> main.findViewById(R.id.iv_my_setting) != null);
        main.findViewById(R.id.iv_my_setting).performClick();
        SettingActivity setting = follow(SettingActivity.class);
        // Tapped once: the reopened screen expects this switch unchecked, so it starts checked.
        setting.findViewById(R.id.wiperSwitch3).performClick();
        // Do-not-disturb off hides its hours; on again, the user sets them.
        setting.findViewById(R.id.wiperSwitch4).performClick();
        assertEquals(View.INVISIBLE, setting.findViewById(R.id.time_left).getVisibility());
        setting.findViewById(R.id.wiperSwitch4).performClick();
        assertEquals(View.VISIBLE, setting.findViewById(R.id.time_right).getVisibility());
        setting.findViewById(R.id.wiperSwitch2).performClick();
        setting.findViewById(R.id.wiperSwitch2).performClick();
        // Turning the sound back on opens the ringtone picker; the user picks silence.
        Intent picker = shadowOf(setting).getNextStartedActivityForResult().intent;
        shadowOf(setting).receiveResult(picker, Activity.RESULT_OK, new Intent());
        setting.findViewById(R.id.time_left).performClick();
        // The hours list is indexed by hour: item 22 is saved as 22:00 here and item 7 as 07:00
        // below, with the positive button confirming each pick.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(22);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        setting.findViewById(R.id.time_right).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(7);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        setting.findViewById(R.id.relative7).performClick();
        // The cache dialog uses its own layout, so its confirm view is found through the dialog's
        // window rather than as an AlertDialog button.
        ShadowAlertDialog.getLatestAlertDialog().getWindow().findViewById(R.id.textview_confirm).performClick();
        // The cache size label is recomputed after clearing; 0 MB shows the clearing finished.
        waitFor("the emptied cache", () -> "0 MB".equals(text(setting, R.id.textview_sexs)));
        // Finishing this instance before reopening means the values below come from a new screen,
        // not from this one's memory.
        setting.finish();

        main.findViewById(R.id.iv_my_setting).performClick();
        SettingActivity again = follow(SettingActivity.class);
        assertFalse(((WiperSwitch) again.findViewById(R.id.wiperSwitch3)).isChecked());
        assertTrue(((WiperSwitch) again.findViewById(R.id.wiperSwitch2)).isChecked());
        assertEquals("静音", text(again, R.id.textView_soundfile));
        assertEquals("22:00", text(again, R.id.time_left));
        assertEquals("07:00", text(again, R.id.time_right));
        // Each row is preselected in the hours list again.
        again.findViewById(R.id.time_left).performClick();
        ListView hours = ShadowAlertDialog.getLatestAlertDialog().getListView();
        // A checked position of 22 shows the dialog preselects the saved hour rather than opening
        // with nothing checked.
        assertEquals(22, hours.getCheckedItemPosition());
    }

    @Test
    public void aboutShowsTheVersionAndSharesTheApp() throws Exception {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.relative9).performClick();
        AboutActivity about = follow(AboutActivity.class);
        waitFor("the about page", () -> about.findViewById(R.id.textView_version) != null);
        assertEquals("盈客：v1.0", text(about, R.id.textView_version));
        about.findViewById(R.id.title_bar_myshare).performClick();
        waitForToast("分享成功");
        // 复制链接 in the share panel copies the app's link, on this server.
        app.getSharedPreferences("sharesdk", 0).edit().putString("platform", "复制链接").commit();
        about.findViewById(R.id.title_bar_myshare).performClick();
        waitForToast("已复制");
        // ClipboardManager.getText is the older text-only accessor; it returns the copied link as
        // a CharSequence.
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied link is built on the backend's own URL, so it can be fetched below.
        assertEquals(backend.url() + "/yk/wap/default/download.htm", clipboard.getText().toString());
        // Fetching the copied link proves it serves the download page, not just that its text
        // looks right.
        assertTrue(fetch(clipboard.getText().toString()).contains("<p>新房分销经纪人的好帮手</p>"));
    }

    @Test
    public void editingTheProfileSavesItOnTheServerAndTheProfileTabShowsIt() throws Exception {
        MainActivity main = logIn(STAFF, "staff777");
        waitFor("the profile tab", () -> "林晓".equals(text(main, R.id.tv_my_userName)));
        main.findViewById(R.id.iv_my_header).performClick();
        PersondataActivity edit = follow(PersondataActivity.class);
        assertEquals("盈客置业", text(edit, R.id.editText_companies_name));

        edit.findViewById(R.id.img_header).performClick();
        // The picture source chooser is a dialog; choosing the album leads to a permission step
        // and then a pick request.
        inDialog("相册").performClick();
        allow(edit);
        Intent album = shadowOf(edit).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, album.getAction());
        // Answers the pick with a media store content URI; the screen then starts a crop request
        // for it.
        shadowOf(edit).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        Intent crop = shadowOf(edit).getNextStartedActivityForResult().intent;
        // The crop app writes the square picture where it was asked to: the media store's file for that entry.
        Cursor entry = app.getContentResolver().query((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT),
                new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // The crop request names its output through MediaStore.EXTRA_OUTPUT and the DATA column of
        // that entry gives the file path; moveToFirst is not checked, so a missing entry makes
        // getString throw and fails the test.
        entry.moveToFirst();
        File cropped = new File(entry.getString(0));
        entry.close();
        // The folder of that path may not exist on the test file system, and FileOutputStream
        // would then throw FileNotFoundException.
        cropped.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(cropped)) {
            // A blank 300 by 300 bitmap is written as a JPEG at quality 90, square as a crop
            // result is.
            Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // The crop result carries no data intent; the screen is expected to read the picture from
        // the file written above.
        shadowOf(edit).receiveResult(crop, Activity.RESULT_OK, null);

        type(edit, R.id.editText_companies_name, "盈客置业天河店");
        type(edit, R.id.editText_nicknames, "林晓雯");
        edit.findViewById(R.id.button_updata).performClick();
        waitForToast("资料修改成功");
        assertEquals("林晓雯", user("u13").get("realName").getAsString());
        assertEquals("盈客置业天河店", user("u13").get("corporation").getAsString());
        // Only the prefix is fixed: the stored photo path begins with a per-user name and the rest
        // varies.
        assertTrue(user("u13").get("photo").getAsString().startsWith("/yk/upload/photo_u13_"));
        waitFor("the profile tab to show the new name", () -> "林晓雯".equals(text(main, R.id.tv_my_userName)));
    }

    @Test
    public void aNameAloneIsSavedAndAPhoneChangeNeedsTheCodeSentToTheNewNumber() {
        MainActivity main = logIn(STAFF, "staff777");
        waitFor("the menus", () -> viewWithText(main.findViewById(R.id.basicMenu), "个人信息") != null);
        ((View) viewWithText(main.findViewById(R.id.basicMenu), "个人信息").getParent()).performClick();
        PersondataActivity edit = follow(PersondataActivity.class);
        // Opens the phone fields, types a code and closes them again; the save below must still
        // succeed with only the name changed.
        edit.findViewById(R.id.updata_phone).performClick();
        type(edit, R.id.editText_code, "123456");
        edit.findViewById(R.id.updata_phone).performClick();
        type(edit, R.id.editText_nicknames, "林小晓");
        edit.findViewById(R.id.button_updata).performClick();
        waitForToast("资料修改成功");
        assertEquals("林小晓", user("u13").get("realName").getAsString());

        main.findViewById(R.id.iv_my_header).performClick();
        PersondataActivity phone = follow(PersondataActivity.class);
        phone.findViewById(R.id.updata_phone).performClick();
        // The current number is refused before any code is sent, as is a seven-digit number below.
        type(phone, R.id.textview_phone, STAFF);
        assertEquals("请修改手机号", tap(phone, R.id.button_code));
        type(phone, R.id.textview_phone, "1370013");
        assertEquals("请输入正确的手机号", tap(phone, R.id.button_code));
        type(phone, R.id.textview_phone, "13711112222");
        phone.findViewById(R.id.button_code).performClick();
        // The code goes to the new number; the store's smsCodes row for it is read below with type
        // UPDATE_PHONE.
        waitForToast("验证码发送成功");
        assertEquals("请填写完整验证码", tap(phone, R.id.button_updata));
        String code = smsSentTo("13711112222", "UPDATE_PHONE");
        // Picks a code certain to differ from the sent one: if the sent code is 000000, 111111 is
        // typed, otherwise 000000.
        type(phone, R.id.editText_code, code.equals("000000") ? "111111" : "000000");
        phone.findViewById(R.id.button_updata).performClick();
        waitForToast("验证码错误");
        // The wrong code leaves the stored phone unchanged.
        assertEquals(STAFF, user("u13").get("phone").getAsString());
        type(phone, R.id.editText_code, code);
        phone.findViewById(R.id.button_updata).performClick();
        waitForToast("手机号码修改成功");
        assertEquals("13711112222", user("u13").get("phone").getAsString());
        waitFor("the profile tab", () -> "137****2222".equals(text(main, R.id.tv_my_phone)));
    }

    @Test
    public void theAgreementRowIsForStaffAndOpensTheServersAgreement() throws Exception {
        MainActivity main = logIn(STAFF, "staff777");
        main.findViewById(R.id.iv_my_setting).performClick();
        SettingActivity setting = follow(SettingActivity.class);
        assertEquals(View.VISIBLE, setting.findViewById(R.id.relative_agreement).getVisibility());
        settle();
        setting.findViewById(R.id.relative_agreement).performClick();
        WebViewActivity agreement = follow(WebViewActivity.class);
        // The extra holds only a server path; the page check below goes through the URL the
        // WebView actually loaded.
        assertEquals("/yk/wap/default/agreement.htm", agreement.getIntent().getStringExtra("url"));
        assertTrue(fetch(shadowOf((WebView) agreement.findViewById(R.id.webview)).getLastLoadedUrl()).contains("<p>注册即表示同意</p>"));

        // The saved roleType is switched to a sales role, and a new settings screen is built so it
        // starts with that role.
        SharedPreferencesUtil.saveString(app, "roleType", "APP_SALES");
        SettingActivity sales = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, sales.findViewById(R.id.relative_agreement).getVisibility());
    }

    @Test
    public void aRealNameCheckSendsTheIdPhotosToTheServer() {
        // Camera permission is granted on the application before login, ahead of the capture steps
        // below.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA);
        logIn(STAFF, "staff777");
        // The staff member is not verified yet, so the app asks at once.
        waitForDialog("账号尚未进行实名认证");
        inDialog("前往认证").performClick();
        RealNameVerifyActivity verify = follow(RealNameVerifyActivity.class);
        // The real name is not typed; the stored approval below still carries the account's name.
        type(verify, R.id.edittext_idCard, "440106199203150022");
        // Each side of the card goes the same way: tap the side, pass the permission screen, then
        // the card.io capture screen.
        for (int side : new int[]{R.id.linearLayout_front, R.id.linearLayout_verso}) {
            verify.findViewById(side).performClick();
            follow(PermissionActivity.class);
            CardIOActivity camera = follow(CardIOActivity.class);
            // The capture button is found by its text within the screen's content view.
            ViewGroup root = (ViewGroup) camera.findViewById(android.R.id.content);
            viewWithText(root, "拍照").performClick();
            waitFor("the photo", () -> true);
        }
        assertEquals(View.VISIBLE, verify.findViewById(R.id.imageView_verso).getVisibility());
        verify.findViewById(R.id.button_verify).performClick();
        waitForToast("提交成功，请等待审核");
        // Reads the first row of the approvals table, where the submission lands.
        JsonObject submitted = backend.store().table("approvals").get(0).getAsJsonObject();
        assertEquals("林晓", submitted.get("realName").getAsString());
        assertEquals("440106199203150022", submitted.get("cardNo").getAsString());
        // Non-zero byte counts for both sides show both photos were uploaded, whatever their size.
        assertTrue(submitted.get("frontBytes").getAsInt() > 0 && submitted.get("backBytes").getAsInt() > 0);
        // The submission also moves the user's verifiedStatus to pending audit.
        assertEquals("PENDING_AUDIT", user("u13").get("verifiedStatus").getAsString());
        // Awaiting review, the staff member is asked for a bank card next.
        waitForDialog("账号尚未绑定银行卡");
        // Cancelling closes the bank prompt before the test ends.
        inDialog("取消").performClick();
    }

    @Test
    public void theRealNameFormIsCheckedBeforeAnythingIsSent() {
        MainActivity main = logIn("13800138000", "abc123");
        waitFor("the menus", () -> viewWithText(main.findViewById(R.id.basicMenu), "实名认证") != null);
        ((View) viewWithText(main.findViewById(R.id.basicMenu), "实名认证").getParent()).performClick();
        RealNameVerifyActivity verify = follow(RealNameVerifyActivity.class);
        // Each row is name, ID number and expected toast, in the order the form checks them: empty
        // name, empty ID, a bad ID, then a missing front photo; the bad ID differs from the last
        // row's only in its final character, so the check looks beyond length and digits.
        String[][] forms = {
                {"", "440106199203150022", "真实姓名不能为空"},
                {"陈明", "", "身份证号不能为空"},
                {"陈明", "440106199203150023", "请输入正确的身份证号"},
                {"陈明", "440106199203150022", "正面图片不能为空"},
        };
        for (String[] form : forms) {
            type(verify, R.id.edittext_realname, form[0]);
            type(verify, R.id.edittext_idCard, form[1]);
            // tap reads the toast right after the click, so each check is expected to be made on
            // screen before any request.
            assertEquals(form[2], tap(verify, R.id.button_verify));
        }
        assertEquals(0, backend.store().table("approvals").size());
    }

    @Test
    public void theBankCardScreenShowsTheBoundCardAndGoesOnToTheWithdrawal() {
        MainActivity main = logIn("13800138000", "abc123");
        main.findViewById(R.id.rb_performance).performClick();
        waitFor("the performance tab", () -> main.findViewById(R.id.tv_bank) != null);
        main.findViewById(R.id.tv_bank).performClick();
        MyBankCardActivity card = follow(MyBankCardActivity.class);
        waitFor("the card", () -> "招商银行·储蓄卡".equals(text(card, R.id.TextView_CardName)));
        assertEquals("**** **** **** 5678", text(card, R.id.TextView_CardNo));
        assertEquals("继续提现", text(card, R.id.tx_bnt));
        card.findViewById(R.id.tx_bnt).performClick();
        Intent withdraw = shadowOf(app).getNextStartedActivity();
        assertEquals(QuestMoneyActivity.class.getName(), withdraw.getComponent().getClassName());
        // The withdrawal screen receives only the card's last four digits as bankcode.
        assertEquals("5678", withdraw.getStringExtra("bankcode"));
    }

    @Test
    public void aVerifiedUserWithoutACardIsPromptedToBindOne() {
        // Removes the first bank card row; the prompt below expects the broker to have no card
        // left.
        backend.store().table("bankCards").remove(0);
        logIn("13800138000", "abc123");
        waitForDialog("账号尚未绑定银行卡");
        inDialog("前往绑定").performClick();
        MyBankCardActivity card = follow(MyBankCardActivity.class);
        settle();
        // With no card bound, the button offers to add one and the card panel is GONE.
        assertEquals("添加银行卡", text(card, R.id.tx_bnt));
        assertEquals(View.GONE, card.findViewById(R.id.linear_s).getVisibility());
    }

    /**
     * Set by changeCard and read by the card-change test; JUnit 4 builds a new test instance per
     * test, so the field never carries over between tests.
     */
    private MyBankCardActivity card;

    private MyBankCardActivity0 changeCard(MainActivity main) {
        main.findViewById(R.id.rb_performance).performClick();
        waitFor("the performance tab", () -> main.findViewById(R.id.tv_bank) != null);
        main.findViewById(R.id.tv_bank).performClick();
        card = follow(MyBankCardActivity.class);
        // The card panel turns visible once the bound card is loaded.
        waitFor("the card", () -> card.findViewById(R.id.linear_s).getVisibility() == View.VISIBLE);
        card.findViewById(R.id.linear_Card).performClick();
        return follow(MyBankCardActivity0.class);
    }

    private static void enterCardNumber(MyBankCardActivity0 form, String number) {
        EditText cardNo = (EditText) form.findViewById(R.id.tx_card_no);
        // Focus goes to the number field, the number is set, and focus moves to the branch field,
        // so work the form does when the number field loses focus runs as after typing.
        cardNo.requestFocus();
        cardNo.setText(number);
        form.findViewById(R.id.tx_cardtype_no).requestFocus();
    }

    @Test
    public void changingTheCardBindsTheNewOneAfterTheSmsCode() {
        MainActivity main = logIn("13800138000", "abc123");
        MyBankCardActivity0 form = changeCard(main);
        // The form opens with the change title and the holder's name already filled in.
        assertEquals("修改银行卡", text(form, R.id.title_bar_centre));
        assertEquals("陈明", text(form, R.id.tx_ktx_count));
        enterCardNumber(form, "6228480098764321");
        // The bank name is looked up from the number after the field loses focus, so it is polled.
        waitFor("the bank", () -> "中国农业银行·储蓄卡".equals(text(form, R.id.tx_kth_name)));
        type(form, R.id.tx_cardtype_no, "广州番禺支行");
        form.findViewById(R.id.tx_get_shot).performClick();
        waitForToast("验证码发送成功");
        // The code is read from the store's MY_BANKCARD row for the broker's phone, as the user
        // would read it from the SMS.
        type(form, R.id.tx_shot_no, smsSentTo("13800138000", "MY_BANKCARD"));
        form.findViewById(R.id.tx_bnt).performClick();
        waitFor("the bind", form::isFinishing);
        List<JsonObject> cards = backend.store().rows("bankCards", row -> row.get("userId").getAsString().equals("u1"));
        // Still exactly one card for the user: the change replaces the bound card rather than
        // adding one.
        assertEquals(1, cards.size());
        assertEquals("6228480098764321", cards.get(0).get("cardNo").getAsString());
        assertEquals("广州番禺支行", cards.get(0).get("openingBank").getAsString());

        // Hands the form's result code back to the card screen, with the form's own starting
        // intent as the request and no data.
        shadowOf(card).receiveResult(form.getIntent(), shadowOf(form).getResultCode(), null);
        // The card screen reloads and shows the new card's last four digits.
        waitFor("the new card", () -> "**** **** **** 4321".equals(text(card, R.id.TextView_CardNo)));
        assertEquals("中国农业银行·储蓄卡", text(card, R.id.TextView_CardName));
    }

    @Test
    public void onlyAKnownDebitCardWithTheRightCodeIsBound() {
        MainActivity main = logIn("13800138000", "abc123");
        MyBankCardActivity0 form = changeCard(main);
        assertEquals("银行卡号不能为空", tap(form, R.id.tx_bnt));
        enterCardNumber(form, "6225881234567890");
        waitFor("the bank", () -> "招商银行·储蓄卡".equals(text(form, R.id.tx_kth_name)));
        // A credit card number is refused with a toast, and the bank label is cleared.
        enterCardNumber(form, "6258021234567890");
        // The expected text ends in a space, and waitForToast compares exactly.
        waitForToast("请输入正确的储蓄卡号 ");
        assertEquals("", text(form, R.id.tx_kth_name));
        enterCardNumber(form, "9999001234567890");
        waitForToast("无法识别该银行卡，请核对卡号");
        enterCardNumber(form, "6228480098764321");
        waitFor("the bank", () -> "中国农业银行·储蓄卡".equals(text(form, R.id.tx_kth_name)));
        type(form, R.id.tx_cardtype_no, "广州番禺支行");
        type(form, R.id.tx_shot_no, "12345");
        assertEquals("请输入6位数的短信验证码", tap(form, R.id.tx_bnt));
        type(form, R.id.tx_shot_no, "123456");
        form.findViewById(R.id.tx_bnt).performClick();
        waitForToast("验证码错误");
        assertFalse(form.isFinishing());
        assertEquals("6225880212345678", backend.store().find("bankCards", "userId", "u1").get("cardNo").getAsString());
    }

    @Test
    public void theCardIntroLeadsToTheAddCardForm() {
        MyBankCardActivity1 intro = Robolectric.buildActivity(MyBankCardActivity1.class).setup().get();
        intro.findViewById(R.id.tx_bnt).performClick();
        MyBankCardActivity2 form = follow(MyBankCardActivity2.class);
        assertEquals("添加银行卡", text(form, R.id.title_bar_centre));
        assertEquals("确定绑定", text(form, R.id.tx_bnt));
    }

    private CitySelcetActivity openCityPicker(MainActivity main) {
        // The city label is on the home tab, whose views appear after the main screen is built.
        waitFor("the home tab", () -> main.findViewById(R.id.tv_city) != null);
        main.findViewById(R.id.tv_city).performClick();
        CitySelcetActivity picker = follow(CitySelcetActivity.class);
        // Both checks are needed: the list view may not exist yet, and when it does the three
        // cities may not have loaded.
        waitFor("the city list", () -> picker.findViewById(R.id.city_lv) != null
                && ((ListView) picker.findViewById(R.id.city_lv)).getCount() == 3);
        return picker;
    }

    private void pickedCityReachesHome(MainActivity main, CitySelcetActivity picker, String city) {
        assertTrue(picker.isFinishing());
        // The picker's result code and intent are handed to the main screen as the answer to the
        // intent that started the picker.
        shadowOf(main).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(city, text(main, R.id.tv_city));
        // The chosen city is also saved under the city key of the shared preferences.
        assertEquals(city, SharedPreferencesUtil.getString(app, "city"));
    }

    @Test
    public void aPickedCityIsShownAndLoadedOnTheHomeTab() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor("Guangzhou's projects", () -> viewWithText(main.findViewById(R.id.main_content), "珠江悦府") != null);
        CitySelcetActivity picker = openCityPicker(main);
        ListView cities = (ListView) picker.findViewById(R.id.city_lv);
        // Position 2 is the third city; the listener gets no view, so it must work from the
        // position or id.
        cities.performItemClick(null, 2, 2);
        pickedCityReachesHome(main, picker, "深圳市");
        // Picking the third entry sets the static city id to 3.
        assertEquals(3, MyApplication.CurrentCityId);
        waitFor("Shenzhen's projects", () -> viewWithText(main.findViewById(R.id.main_content), "前海湾畔") != null);
        // The previous city's project is gone, so the list was replaced rather than extended.
        assertNull(viewWithText(main.findViewById(R.id.main_content), "珠江悦府"));
        assertNotNull("Shenzhen's block is of past projects", viewWithText(main.findViewById(R.id.main_content), "往期精彩"));
    }

    @Test
    public void locatingOffersTheCityWhereTheUserIs() {
        // A saved location as comma-separated values with the city third; the picker is expected
        // to offer that city in its located row.
        app.getSharedPreferences("baidu_location", 0).edit().putString("location", "23.021,113.121,佛山市,广东省").commit();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        CitySelcetActivity picker = openCityPicker(main);
        waitFor("the located city", () -> "佛山市".equals(text(picker, R.id.tv1)));
        picker.findViewById(R.id.tv1).performClick();
        pickedCityReachesHome(main, picker, "佛山市");
        // Picking the located city sets the static city id to 2.
        assertEquals(2, MyApplication.CurrentCityId);
    }
}
