/*
 * Checks the two launch paths through the splash screen: the first launch goes through the guide's
 * pages to the main screen, and a second launch in the same test goes straight to MainActivity.
 * Permissions are granted before each test, and launch polls until the splash has started its next
 * screen.
 */
package cn.belvazo.yingke;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

import java.time.Duration;

import cn.belvazo.yingke.activity.GuideActivity;
import cn.belvazo.yingke.activity.WelcomeActivity;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

public class StartTest extends AppTestCase {

    @Before
    public void userAllowsThePermissions() {
        // Runs before each test, granting storage, phone state and fine location.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
    }

    /** Launches the app and lets the splash screen run until it opens the next screen. */
    private void launch() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // The launcher intent must point at WelcomeActivity, which is then built with that same
        // intent.
        assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
        Robolectric.buildActivity(WelcomeActivity.class, launch).setup();
        // The splash waits on real time and on the main looper's clock both.
        waitFor("the splash screen to open the next screen", () -> {
            // Each poll moves the looper's clock 100 ms; peek leaves the started intent in the
            // queue.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return shadowOf(app).peekNextStartedActivity() != null;
        });
    }

    @Test
    public void firstRunGoesThroughTheGuideToTheMainScreen() {
        launch();
        GuideActivity guide = follow(GuideActivity.class);
        // By the time the guide opens, LastCity has been saved.
        assertEquals("广州市", SharedPreferencesUtil.getString(app, "LastCity"));
        ViewPager pager = (ViewPager) guide.findViewById(R.id.view_pager);
        // Selects the third page and idles the looper; the loop keeps the last child with a click
        // listener, the page that takes the tap.
        pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        View lastPage = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).hasOnClickListeners()) {
                lastPage = pager.getChildAt(i);
            }
        }
        assertNotNull("the guide's last page takes a tap", lastPage);
        lastPage.performClick();
        follow(MainActivity.class);
    }

    @Test
    public void reopeningGoesStraightToTheMainScreen() {
        launch();
        follow(GuideActivity.class);
        // The second launch runs in the same test after the guide has been seen, and must open
        // MainActivity.
        launch();
        follow(MainActivity.class);
    }
}
