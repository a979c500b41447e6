/*
 * Hosts the five main tabs in one FragmentActivity and keeps a static handle to the running
 * instance. Every tab switch goes the same way: selectTab checks a radio button, the RadioGroup
 * listener maps the button id to an index, and showTab hides the old fragment and shows or creates
 * the new one. After the switch it posts a refresh. A receiver for the "cn.belvazo.yingke.Login"
 * broadcast reads its "action" extra to switch tabs, refresh the badge or handle a stale session.
 * The unread badge is counted from the local messagecenter table for the stored loginName.
 */
package cn.belvazo.yingke;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import org.json.JSONException;
import org.json.JSONObject;

import cn.belvazo.yingke.activity.KickedDialogActivity;
import cn.belvazo.yingke.base.BaseFragment;
import cn.belvazo.yingke.fragment.HomeFragment;
import cn.belvazo.yingke.fragment.MessageFragment;
import cn.belvazo.yingke.fragment.MyClientFragment;
import cn.belvazo.yingke.fragment.MyPerformanceFragment;
import cn.belvazo.yingke.fragment.SettingFragment;
import cn.belvazo.yingke.utils.JsonUtils;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.zxing.CaptureActivity;

/**
 * 主界面：底部五个标签（首页、客户、业绩、我的、消息）。"index" 选中标签，推送打开的是 4（消息）。
 */
public class MainActivity extends FragmentActivity {

    /**
     * Tab indexes, used for both tabIds and tabs, so their order must match tabIds and the newTab
     * switch.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_CLIENTS = 1;
    public static final int TAB_PERFORMANCE = 2;
    public static final int TAB_MINE = 3;
    public static final int TAB_MESSAGE = 4;

    /** The running main screen; JsonUtils shows the real-name dialog on it after a login. */
    public static MainActivity mMainActivity;

    /**
     * Position i holds the radio button of tab i; the listener finds the index by scanning this
     * array for the checked id.
     */
    private final int[] tabIds = {R.id.rb_home, R.id.rb_clients, R.id.rb_performance, R.id.rb_mine, R.id.rb_message};
    /**
     * Filled lazily by showTab; a slot stays null until that tab is first shown, and after that
     * its fragment is kept, hidden and shown again.
     */
    private final Fragment[] tabs = new Fragment[tabIds.length];
    /**
     * Stays -1 until the first tab is shown; onCreate uses this to tell whether the intent already
     * picked a tab.
     */
    private int current = -1;
    private RadioGroup rg_tab;
    private TextView tv_badge;
    /**
     * Built while the activity is constructed, so posted tab refreshes run on the main thread.
     */
    private final Handler handler = new Handler();
    /**
     * Registered only for the "cn.belvazo.yingke.Login" action; an unknown or missing "action"
     * extra does nothing.
     */
    private final BroadcastReceiver loginReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // With no extras the action is null and no branch matches.
            Object action = intent.getExtras() == null ? null : intent.getExtras().get("action");
            if ("cn.belvazo.yingke.MyClients".equals(action)) {
                selectTab(TAB_CLIENTS);
            } else if ("cn.belvazo.yingke.MyWallet".equals(action)) {
                selectTab(TAB_PERFORMANCE);
            } else if ("exit".equals(action)) {
                // Kicked itself broadcasts "quit", which comes back to this receiver and switches
                // to the home tab.
                Kicked(MainActivity.this, intent.getStringExtra("info"));
            } else if ("quit".equals(action)) {
                selectTab(TAB_HOME);
                updateBadge();
            } else if ("newsnum".equals(action) || "num".equals(action)) {
                updateBadge();
            } else if ("cn.belvazo.yingke.Login".equals(action)) {
                // After a login only the visible tab is refreshed; hidden tabs keep their content
                // until they are shown again.
                refreshTab(current);
                updateBadge();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The tabs have only (String) constructors, so the fragment manager must not restore them.
        super.onCreate(null);
        // Set before the views exist, so a caller using the handle during onCreate can see an
        // instance that is still being built.
        mMainActivity = this;
        setContentView(R.layout.activity_main);
        rg_tab = (RadioGroup) findViewById(R.id.rg_tab);
        tv_badge = (TextView) findViewById(R.id.tv_badge);
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                for (int i = 0; i < tabIds.length; i++) {
                    if (tabIds[i] == checkedId) {
                        showTab(i);
                    }
                }
            }
        });
        registerReceiver(loginReceiver, new IntentFilter("cn.belvazo.yingke.Login"));
        // A valid "index" extra selects its tab here; otherwise current is still -1 and the home
        // tab is chosen below.
        handleIntent(getIntent());
        if (current < 0) {
            selectTab(TAB_HOME);
        }
        updateBadge();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        // A missing extra gives -1, and the range check keeps selectTab inside tabIds; for
        // example, index 7 is ignored.
        int index = intent.getIntExtra("index", -1);
        if (index >= 0 && index < tabIds.length) {
            selectTab(index);
        }
        if ("HadNum".equals(intent.getStringExtra("a"))) {
            updateBadge();
        }
    }

    /**
     * Has no range check, so callers must pass 0 to 4. Checking the radio button moves the
     * highlight, and the listener then does the switch.
     */
    public void selectTab(int index) {
        rg_tab.check(tabIds[index]);
    }

    private void showTab(int index) {
        // Selecting the shown tab again does nothing, not even a refresh.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Nothing is hidden on the first show, while current is -1.
        if (current >= 0) {
            transaction.hide(tabs[current]);
        }
        // The first show adds the new fragment to main_content; later shows reuse the hidden
        // fragment with its state intact.
        if (tabs[index] == null) {
            tabs[index] = newTab(index);
            transaction.add(R.id.main_content, tabs[index]);
        } else {
            transaction.show(tabs[index]);
        }
        // commitNow applies the transaction at once, so tabs and current agree before the refresh
        // is posted.
        transaction.commitNow();
        current = index;
        refreshTab(index);
    }

    /**
     * Any index that is not listed, including TAB_HOME, gives the home fragment.
     */
    private Fragment newTab(int index) {
        switch (index) {
            case TAB_CLIENTS:
                return new MyClientFragment("我的客户");
            case TAB_PERFORMANCE:
                return new MyPerformanceFragment("我的业绩");
            case TAB_MINE:
                return new SettingFragment();
            case TAB_MESSAGE:
                return new MessageFragment("消息");
            default:
                return HomeFragment.newInstance("首页");
        }
    }

    /** A BaseFragment tab shows nothing until refresh() runs; it runs once the tab's view exists. */
    private void refreshTab(final int index) {
        // Skipped before any tab exists (index -1) and for tabs that are not BaseFragment.
        if (index >= 0 && tabs[index] instanceof BaseFragment) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Checked again when the post runs: if the user has switched away, or the view
                    // is not yet made, the refresh is dropped.
                    if (current == index && tabs[index].getView() != null) {
                        ((BaseFragment) tabs[index]).refresh();
                    }
                }
            });
        }
    }

    /** Counts the current user's unread messages into the badge of the message tab. */
    private void updateBadge() {
        int count = 0;
        // The database named by R.string.dbname is opened and closed on every call.
        SQLiteDatabase db = openOrCreateDatabase(getString(R.string.dbname), Context.MODE_PRIVATE, null);
        Cursor cursor = db.rawQuery("SELECT count(*) FROM messagecenter WHERE islook='0' AND loginName=?",
                new String[]{"" + SharedPreferencesUtil.getString(this, "loginName")});
        if (cursor.moveToFirst()) {
            count = cursor.getInt(0);
        }
        cursor.close();
        db.close();
        tv_badge.setText(String.valueOf(count));
        // For example, a count of 3 shows "3", and 0 hides the badge.
        tv_badge.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    /**
     * The session is stale (result 10020): clear it, tell the tabs, and show the server's message.
     * Callers make a new MainActivity just to call this, so it uses its arguments alone.
     */
    public void Kicked(Context activity, String msg) {
        try {
            // getKickedJSON clears the stored user for a 10020 answer from any caller but SettingFragment.
            JsonUtils.getKickedJSON(activity, null, new JSONObject().put("result", 10020).toString(), "MainActivity");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // This goes to the same action MainActivity listens on, so the running main screen returns
        // to home and recounts its badge.
        Intent quit = new Intent("cn.belvazo.yingke.Login");
        quit.putExtra("action", "quit");
        activity.sendBroadcast(quit);
        Intent intent = new Intent(activity, KickedDialogActivity.class);
        intent.putExtra("msg", msg);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a context that
        // is not an Activity.
        if (!(activity instanceof Activity)) {
            // The push receiver's message refresh can find the session stale too.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        activity.startActivity(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == MyApplication.PERMISSION_CAMERA) {
            // Granted only if there is at least one result and every result is granted; an empty
            // array, as from a cancelled request, counts as denied.
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            if (granted) {
                startActivityForResult(new Intent(this, CaptureActivity.class), 1);
            }
        } else if (requestCode == 1001 && tabs[TAB_CLIENTS] != null) {
            tabs[TAB_CLIENTS].onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate.
        unregisterReceiver(loginReceiver);
        // A newer MainActivity may already have replaced the handle, so it is cleared only while
        // it still points here.
        if (mMainActivity == this) {
            mMainActivity = null;
        }
        super.onDestroy();
    }
}
