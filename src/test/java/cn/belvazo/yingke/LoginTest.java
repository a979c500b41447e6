/*
 * Drives the login screen from the main activity and checks what each outcome leaves behind: the
 * "encrypt" and "loginName" preferences, the toast text, whether the login activity finishes, and
 * the backend's session record. Each test builds a MainActivity through the private typeLogin,
 * which keeps it in the main field so later steps can click its settings icon or read its user
 * name. Order matters in the kick and logout tests: the login must finish before a second session
 * is created or the exit dialog is reached, since both depend on the session that login saved.
 */
package cn.belvazo.yingke;

import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.belvazo.yingke.activity.ExitDialog;
import cn.belvazo.yingke.activity.KickedDialogActivity;
import cn.belvazo.yingke.activity.LoginActivity;
import cn.belvazo.yingke.activity.SettingActivity;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTestCase {

    /**
     * Set by each typeLogin call and replaced by the next one, so the form-check loop ends one
     * before building another.
     */
    private MainActivity main;

    /** From the profile tab's 登录 to the login screen, with the phone and password typed. */
    private LoginActivity typeLogin(String phone, String password) {
        // setup() takes the activity through create, start and resume, so its views exist before
        // typeLogin clicks them.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return typeLogin(main, phone, password);
    }

    @Test
    public void loggingInShowsTheUserOnTheProfileTab() {
        LoginActivity login = typeLogin("13800138000", "abc123");
        waitFor("the login to finish", login::isFinishing);
        // A login counts as done when "encrypt" is non-empty; the wrong-password test asserts it
        // stays empty.
        assertNotEquals("", SharedPreferencesUtil.getString(app, "encrypt"));
        // The password goes in the request's body, never in an address that logs keep.
        assertFalse(addresses.toString(), addresses.toString().contains("abc123"));
        // The name is polled through waitFor rather than read once, since the tab may fill it in
        // after the login activity has finished.
        waitFor("the profile tab to show the user",
                () -> "陈明".equals(((TextView) main.findViewById(R.id.tv_my_userName)).getText().toString()));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysLoggedOut() {
        LoginActivity login = typeLogin("13800138000", "wrong99");
        // This toast is the server's text and not a form check's: "wrong99" has seven characters,
        // between the five and seventeen that the form rejects below.
        waitFor("the server's answer", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", SharedPreferencesUtil.getString(app, "encrypt"));
    }

    @Test
    public void theFormIsCheckedBeforeAnythingIsSent() {
        // Each row is phone, password and expected toast; the phone rows cover a leading 12 and a
        // ten-digit number, the password rows a five- and a seventeen-character one.
        String[][] cases = {
                {"", "abc123", "手机号码不能为空"},
                {"12800138000", "abc123", "请输入正确的手机号码"},
                {"1380013800", "abc123", "请输入正确的手机号码"},
                {"13800138000", "", "密码不能为空"},
                {"13800138000", "abc12", "请输入正确的密码"},
                {"13800138000", "abcdefghij1234567", "请输入正确的密码"},
        };
        for (String[] form : cases) {
            LoginActivity login = typeLogin(form[0], form[1]);
            // No waitFor precedes this read, so the toast must already be shown when typeLogin
            // returns; the phone and password name the failing row.
            assertEquals(form[0] + "/" + form[1], form[2], ShadowToast.getTextOfLatestToast());
            assertFalse(login.isFinishing());
            // Ends this row's activity; the next typeLogin builds a new one and replaces the main
            // field.
            main.finish();
        }
    }

    @Test
    public void aLoginOnAnotherDeviceKicksThisOneOut() {
        LoginActivity login = typeLogin("13800138000", "abc123");
        waitFor("the login to finish", login::isFinishing);
        // A second session for the same user makes the one saved by the login stale.
        backend.store().newSession("u1");
        // The user opens the app again; the profile tab checks the session.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Clicking the profile tab is the step that makes the app check the session; nothing else
        // in this test contacts the server afterwards.
        again.findViewById(R.id.rb_mine).performClick();
        waitFor("the kicked notice", () -> shadowOf(app).peekNextStartedActivity() != null);
        KickedDialogActivity notice = follow(KickedDialogActivity.class);
        assertEquals("您的账号已在别处登录，请重新登录",
                ((TextView) notice.findViewById(R.id.textview_text)).getText().toString());
        // Being kicked clears the login name as well as the session.
        assertEquals("", SharedPreferencesUtil.getString(app, "encrypt"));
        assertEquals("", SharedPreferencesUtil.getString(app, "loginName"));
    }

    @Test
    public void loggingOutEndsTheSession() {
        LoginActivity login = typeLogin("13800138000", "abc123");
        waitFor("the login to finish", login::isFinishing);
        // Kept from before the logout so the backend can be asked afterwards whether that exact
        // session still exists.
        String session = SharedPreferencesUtil.getString(app, "encrypt");
        main.findViewById(R.id.iv_my_setting).performClick();
        SettingActivity setting = follow(SettingActivity.class);
        setting.findViewById(R.id.button_exit).performClick();
        ExitDialog exit = follow(ExitDialog.class);
        exit.findViewById(R.id.textview_exit).performClick();
        waitFor("the logout", exit::isFinishing);
        assertNull(backend.store().user(session));
        assertEquals("", SharedPreferencesUtil.getString(app, "encrypt"));
        assertEquals("", SharedPreferencesUtil.getString(app, "loginName"));
        // ExitDialog's result code and intent are passed to SettingActivity through receiveResult,
        // so its result handling runs and is expected to start LoginActivity.
        shadowOf(setting).receiveResult(new Intent(setting, ExitDialog.class),
                shadowOf(exit).getResultCode(), shadowOf(exit).getResultIntent());
        follow(LoginActivity.class);
    }
}
