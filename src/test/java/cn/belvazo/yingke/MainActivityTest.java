/*
 * Checks MainActivity's tab switching, how a launching intent's extras pick the opening tab and
 * set the unread badge, and the Kicked method that clears the stored session. Tests write state
 * directly into the preferences and the local yk.db database before building the activity, so it
 * is in place when MainActivity starts.
 */
package cn.belvazo.yingke;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import cn.belvazo.yingke.activity.KickedDialogActivity;
import cn.belvazo.yingke.fragment.HomeFragment;
import cn.belvazo.yingke.fragment.MessageFragment;
import cn.belvazo.yingke.fragment.MyClientFragment;
import cn.belvazo.yingke.fragment.MyPerformanceFragment;
import cn.belvazo.yingke.fragment.SettingFragment;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainActivityTest extends AppTestCase {

    /**
     * Returns the first visible fragment the support fragment manager holds, or null when none is
     * visible; null entries in the list are skipped.
     */
    private Fragment shownTab(MainActivity main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment != null && fragment.isVisible()) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void everyTabShowsItsScreen() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // buttons and tabs are parallel arrays: the radio button at index i must show the fragment
        // at index i, so both must keep the same order and length.
        int[] buttons = {R.id.rb_home, R.id.rb_clients, R.id.rb_performance, R.id.rb_mine, R.id.rb_message};
        Class<?>[] tabs = {HomeFragment.class, MyClientFragment.class, MyPerformanceFragment.class,
                SettingFragment.class, MessageFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            // The condition is always true; the call only lets queued work run before the shown
            // fragment is read.
            waitFor("tab " + i, () -> true);
            Fragment shown = shownTab(main);
            // The class must match exactly, so a subclass would fail; a null from shownTab fails
            // here with an exception, not an assertion message.
            assertEquals(tabs[i], shown.getClass());
            // isShown also requires every ancestor to be visible, so a fragment inside a hidden
            // container fails here.
            assertTrue(tabs[i].getSimpleName() + " is on screen", shown.getView().isShown());
        }
    }

    @Test
    public void aPushOpensTheMessageTabAndTheBadgeCountsUnreadMessages() {
        // A logged-in user (with no messages on the server), whose message tab fetches them.
        SharedPreferencesUtil.saveString(app, "loginName", "13900139000");
        SharedPreferencesUtil.saveString(app, "encrypt", backend.store().newSession("u2"));
        // The row goes straight into the local table with islook '0' and this user's loginName;
        // the server holds no messages for u2, so the badge can only count this row.
        SQLiteDatabase db = app.openOrCreateDatabase("yk.db", Context.MODE_PRIVATE, null);
        db.execSQL("INSERT INTO messagecenter(userMessageLinkId, title, islook, loginName) VALUES ('m1', '新客户到访', '0', '13900139000')");
        db.close();
        // index 4 is the fifth tab in everyTabShowsItsScreen's order, the message tab the next
        // assertion expects.
        Intent push = new Intent(app, MainActivity.class).putExtra("index", 4).putExtra("a", "HadNum");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, push).setup().get();
        assertEquals(MessageFragment.class, shownTab(main).getClass());
        TextView badge = (TextView) main.findViewById(R.id.tv_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());
        // One unread local row gives a badge of "1".
        assertEquals("1", badge.getText().toString());
    }

    @Test
    public void kickedClearsTheSessionAndTellsTheUser() {
        SharedPreferencesUtil.saveString(app, "encrypt", "stale");
        SharedPreferencesUtil.saveString(app, "loginName", "13800138000");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Kicked is called on a new, never-started MainActivity and given the running one as its
        // argument, so the test relies on it working through that argument.
        new MainActivity().Kicked(main, "您的账号已在别处登录");
        assertEquals("", SharedPreferencesUtil.getString(app, "encrypt"));
        assertEquals("", SharedPreferencesUtil.getString(app, "loginName"));
        // The notice shows the text passed to Kicked, unchanged.
        KickedDialogActivity dialog = follow(KickedDialogActivity.class);
        assertEquals("您的账号已在别处登录", ((TextView) dialog.findViewById(R.id.textview_text)).getText().toString());
    }
}
