package cn.belvazo.yingke;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import cn.belvazo.yingke.activity.LoginActivity;
import cn.belvazo.yingke.activity.WebViewActivity;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Does the host's part for the app's tests: the backend stand-in, the myIP preference that points
 * the app at it, a package signature (IP.getSign reads signatures[0], which a device always has)
 * and a clock that shows today.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /** One server per sandbox: IP keeps the address it reads first. Each test gets a fresh store. */
    protected static BackendServer backend;
    protected Application app;

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A device's clock shows today; Robolectric's framework clock starts near 1970.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        forgetPreferences();
        if (backend == null) {
            backend = BackendServer.start();
        } else {
            backend.store().reset();
        }
        SharedPreferencesUtil.saveString(app, "myIP", backend.url());
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.signatures = new Signature[]{new Signature("0a0b0c0d")};
    }

    /**
     * SharedPreferencesUtil keeps the preferences of the first application it saw; each test has a
     * new one, whose onCreate (before any @Before) already writes its defaults through it.
     */
    @After
    public void forgetPreferences() throws Exception {
        Field sp = SharedPreferencesUtil.class.getDeclaredField("sp");
        sp.setAccessible(true);
        sp.set(null, null);
    }

    /** Runs the main looper (where the app's HTTP answers arrive) until the condition holds. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Opens the app and logs in through the profile tab's 登录, as the user would; returns the main screen. */
    protected MainActivity logIn(String phone, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        LoginActivity login = typeLogin(main, phone, password);
        waitFor("the login", login::isFinishing);
        settle();
        shadowOf(app).clearNextStartedActivities();
        return main;
    }

    /** From the main screen's profile tab 登录 to the login screen, with the phone and password typed and sent. */
    protected LoginActivity typeLogin(MainActivity main, String phone, String password) {
        main.findViewById(R.id.rb_mine).performClick();
        waitFor("the profile tab", () -> main.findViewById(R.id.tv_my_login) != null);
        main.findViewById(R.id.tv_my_login).performClick();
        LoginActivity login = follow(LoginActivity.class);
        ((EditText) login.findViewById(R.id.edittext_phone)).setText(phone);
        ((EditText) login.findViewById(R.id.edittext_note)).setText(password);
        login.findViewById(R.id.button_login).performClick();
        return login;
    }

    /**
     * Runs the main looper until the app's requests stop for a while, so that late answers (the
     * profile tab's session check after a login) land before the test goes on.
     */
    protected static void settle() {
        long seen = -1;
        for (int i = 0; i < 100 && backend.answered() != seen; i++) {
            seen = backend.answered();
            for (int wait = 0; wait < 5; wait++) {
                shadowOf(Looper.getMainLooper()).idle();
                try {
                    Thread.sleep(40);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The view under root that shows exactly this text, or null. */
    protected static TextView viewWithText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = viewWithText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The page at the address, fetched as a browser would (other than ASCII percent-encoded as UTF-8). */
    protected static String fetch(String url) throws Exception {
        try (InputStream in = new URL(new URI(url).toASCIIString()).openStream(); Scanner text = new Scanner(in, StandardCharsets.UTF_8.name())) {
            return text.useDelimiter("\\A").next();
        }
    }

    /** The page that the web screen started with this intent asks its WebView to load, fetched from the stand-in. */
    protected static String webPage(Intent intent) throws Exception {
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        return fetch(shadowOf((WebView) web.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    /** The screen that the app started last, created and shown as the system would. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Class<T> expected) {
        Intent next = shadowOf(app).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            fail("expected " + expected.getSimpleName() + " to start, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
