package cn.belvazo.yingke;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.CookieHandler;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import backend.BackendServer;
import cn.belvazo.yingke.activity.HouseDetailActivity;
import cn.belvazo.yingke.activity.LoginActivity;
import cn.belvazo.yingke.activity.WebViewActivity;
import cn.belvazo.yingke.fragment.MyClientFragment;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.album.ui.BoxingActivity;

import static org.junit.Assert.assertEquals;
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
    /** Every address the app has asked for in this test, as a server's or proxy's log keeps it. */
    protected static final List<String> addresses = new CopyOnWriteArrayList<>();

    @Before
    public void setUpHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A device's clock shows today; Robolectric's framework clock starts near 1970.
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        forgetPreferences();
        // A device keeps one external storage folder, whose path MyApplication keeps; Robolectric gives each test a new one.
        MyApplication.IMGPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ykdata/image/";
        if (backend == null) {
            backend = BackendServer.start();
        } else {
            backend.store().reset();
        }
        SharedPreferencesUtil.saveString(app, "myIP", backend.url());
        addresses.clear();
        CookieHandler.setDefault(new CookieHandler() {
            @Override
            public Map<String, List<String>> get(URI uri, Map<String, List<String>> headers) {
                addresses.add(uri.toString());
                return new HashMap<>();
            }

            @Override
            public void put(URI uri, Map<String, List<String>> headers) {
            }
        });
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

    /** The project detail that openDetail opened; its countdown thread runs until the page is destroyed. */
    protected ActivityController<HouseDetailActivity> detailScreen;

    @After
    public void closeDetailScreen() {
        if (detailScreen != null) {
            detailScreen.pause().stop().destroy();
            detailScreen = null;
        }
    }

    /** Main → Home → the project's card → its detail, loaded. */
    protected HouseDetailActivity openDetail(String project) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        ListView cards = (ListView) home.findViewById(R.id.list_project);
        waitFor("the home feed", () -> viewWithText(cards, project) != null);
        int card = 0;
        while (viewWithText(cards.getChildAt(card), project) == null) {
            card++;
        }
        cards.performItemClick(cards.getChildAt(card), card + cards.getFirstVisiblePosition(), card);
        waitFor("the detail to start", () -> shadowOf(app).peekNextStartedActivity() != null);
        detailScreen = Robolectric.buildActivity(HouseDetailActivity.class, shadowOf(app).getNextStartedActivity()).setup();
        TextView name = (TextView) detailScreen.get().findViewById(R.id.tv_houseName);
        waitFor("the detail", () -> project.equals(name.getText().toString()));
        return detailScreen.get();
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

    /** The clients tab's (我的客户) row of this customer, once the tab shows it. */
    protected static View clientRow(MainActivity main, String customer) {
        main.findViewById(R.id.rb_clients).performClick();
        View[] row = new View[1];
        waitFor("the clients tab's row of " + customer, () -> (row[0] = findClientRow(main, customer)) != null);
        return row[0];
    }

    /** The user allows what the screen asked for in the system's permission dialog. */
    protected void allow(Activity screen) {
        Intent dialog = shadowOf(app).getNextStartedActivity();
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, dialog.getAction());
        String[] asked = dialog.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        shadowOf(app).grantPermissions(asked);
        shadowOf(screen).receiveResult(dialog, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", asked)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", new int[asked.length]));
    }

    /** The user allows the camera and storage that the screen asked for, then picks 拍照 or 手机相册 (this id) on the sheet it shows. */
    protected void allowAndPick(Activity screen, int entry) {
        allow(screen);
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
    }

    /** Photos on the phone: files in its Camera folder, listed in its media store where the album screens look. */
    protected static List<File> phonePhotos(String... names) throws IOException {
        File folder = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        folder.mkdirs();
        List<File> files = new ArrayList<>();
        PageTest.PhoneData.rows.clear();
        for (String name : names) {
            File file = new File(folder, name);
            try (FileOutputStream out = new FileOutputStream(file)) {
                Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Map<String, Object> row = new HashMap<>();
            row.put(MediaStore.Images.Media._ID, files.size() + 1);
            row.put(MediaStore.Images.Media.DATA, file.getPath());
            row.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            PageTest.PhoneData.rows.add(row);
            files.add(file);
        }
        Robolectric.setupContentProvider(PageTest.PhoneData.class, "media");
        return files;
    }

    /** The app's album screen, which the caller started with this intent: the user ticks these photos and taps 完成; the caller gets the answer. */
    protected static void pickInAlbum(Activity caller, Intent request, int... photos) {
        BoxingActivity album = Robolectric.buildActivity(BoxingActivity.class, request).setup().get();
        ViewGroup screen = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        GridView grid = (GridView) screen.getChildAt(1);
        // The first cell takes a picture instead.
        int first = grid.getAdapter().getCount() - PageTest.PhoneData.rows.size();
        for (int photo : photos) {
            grid.performItemClick(null, first + photo, first + photo);
        }
        ((ViewGroup) screen.getChildAt(0)).getChildAt(2).performClick();
        shadowOf(caller).receiveResult(request, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());
    }

    private static View findClientRow(MainActivity main, String customer) {
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            ViewGroup list = tab instanceof MyClientFragment && tab.getView() != null
                    ? (ViewGroup) tab.getView().findViewById(R.id.refreshLayout) : null;
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                if (list.getChildAt(i) instanceof ListView && ((ListView) list.getChildAt(i)).getAdapter() != null) {
                    ListView rows = (ListView) list.getChildAt(i);
                    for (int r = 0; r < rows.getAdapter().getCount(); r++) {
                        View row = rows.getAdapter().getView(r, null, rows);
                        if (row != null && viewWithText(row, "客户：" + customer) != null) {
                            return row;
                        }
                    }
                }
            }
        }
        return null;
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
