package cn.belvazo.yingke;

import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.belvazo.yingke.activity.LoginActivity;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

public class LoginTest extends AppTestCase {

    private MainActivity main;

    /** From the profile tab's 登录 to the login screen, with the phone and password typed. */
    private LoginActivity typeLogin(String phone, String password) {
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_mine).performClick();
        waitFor("the profile tab", () -> main.findViewById(R.id.tv_my_login) != null);
        main.findViewById(R.id.tv_my_login).performClick();
        LoginActivity login = follow(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edittext_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edittext_note)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    @Test
    public void loggingInShowsTheUserOnTheProfileTab() {
        LoginActivity login = typeLogin("13800138000", "abc123");
        waitFor("the login to finish", login::isFinishing);
        assertNotEquals("", SharedPreferencesUtil.getString(app, "encrypt"));
        waitFor("the profile tab to show the user",
                () -> "陈明".equals(((TextView) main.findViewById(R.id.tv_my_userName)).getText().toString()));
    }

    @Test
    public void aWrongPasswordShowsTheServersMessageAndStaysLoggedOut() {
        LoginActivity login = typeLogin("13800138000", "wrong99");
        waitFor("the server's answer", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());
        assertEquals("", SharedPreferencesUtil.getString(app, "encrypt"));
    }
}
