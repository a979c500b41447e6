/*
 * Starts up the application process. Only in a process whose name lacks ":remote" does it set up
 * push, the media loader and the map SDK, create the local SQLite tables, and copy the newest
 * stored user and the settings row into SharedPreferences. Along the way it rewrites old role
 * types and seeds default settings on a first launch. Every process then starts crash reporting
 * and PageManager, and registers lifecycle callbacks that track the resumed activity for
 * analytics. The static context, thread id and handler getters return null or zero until onCreate
 * has passed the process-name check, so they are never set in a ":remote" process.
 */
package cn.belvazo.yingke;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.multidex.MultiDex;

import cn.belvazo.yingke.activity.SettingActivity;
import cn.belvazo.yingke.utils.SharedPreferencesUtil;
import cn.belvazo.yingke.view.album.impl.BoxingGlideLoader;
import cn.belvazo.yingke.view.page.PageManager;
import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.bilibili.boxing.BoxingMediaLoader;
import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.analytics.MobclickAgent;

public class MyApplication extends Application {

    public static int PERMISSION_CAMERA = 100;
    public static final int Layout_Sucess = 0;
    public static final int Layout_Empty = 1;
    public static final int Layout_ERROR = 2;
    public static final int Layout_Loading = 3;
    public static final int FristLoaction = 4;
    private static Context context;
    private static int mainThreadId;
    private static Handler mainThreadHandler;
    /**
     * Each storage path is built once, when the class loads, from the external storage directory,
     * and all five sit under the same ykdata folder; a trailing slash lets callers append file
     * names directly.
     */
    public static String VIDEOPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ykdata/videocache/";
    public static String IMGCACHEPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ykdata/imagecache/";
    public static String IMGPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ykdata/image/";
    public static String DOWNPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ykdata/download/";
    public static String APKPATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ykdata/APK/";
    /**
     * The default location, city and flag values below are class-load defaults; nothing in this
     * class writes them afterwards.
     */
    public static boolean Location = false;
    public static double CurrentLat;
    public static double CurrentLng;
    public static String CurrentCityprovince = "广东省";
    public static String CurrentCityName = "广州市";
    public static int CurrentCityId = 1;
    public static boolean GPS = false;
    public static boolean Location_Falg = false;
    public static boolean NaviInitSuccess_Falg = false;

    /**
     * Set only in onCreate's non-remote branch, so this returns null before that runs or inside a
     * ":remote" process.
     */
    public static Context getContext(){
        return context;
    }

    /**
     * Set from Process.myTid() inside onCreate, which Android runs on the main thread, so it is
     * the main thread's id.
     */
    public static int getMainThreadId(){
        return mainThreadId;
    }
    public static Handler getMainHandler() {
        return mainThreadHandler;
    }

    /**
     * MultiDex must be installed here, before onCreate, so that classes in secondary dex files can
     * be resolved when onCreate references them.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        MultiDex.install(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // getCurProcessName returns this process's name as registered with ActivityManager; any
        // process whose name contains ":remote" skips all setup and storage work in this block.
        if (!getCurProcessName(getApplicationContext()).contains(":remote")) {
            JPushInterface.init(this);
            //关闭调试模式
            JPushInterface.setDebugMode(false);
            context = getApplicationContext();
            mainThreadId = android.os.Process.myTid();
            // The no-argument Handler binds to the looper of the calling thread, which here is the
            // main thread.
            mainThreadHandler = new Handler();
            BoxingGlideLoader imageLoader = new BoxingGlideLoader();
            BoxingMediaLoader.getInstance().init(imageLoader);
            SDKInitializer.initialize(getApplicationContext());
            // The database name comes from a string resource. Every statement below uses CREATE
            // TABLE IF NOT EXISTS, so later launches keep existing tables and their data, and
            // never change their columns.
            SQLiteDatabase db = openOrCreateDatabase(getResources().getString(R.string.dbname), Context.MODE_PRIVATE, null);
            db.execSQL("CREATE TABLE IF NOT EXISTS  phoneHistory (phone VARCHAR  PRIMARY KEY ,name VARCHAR,date VARCHAR,f1 VARCHAR)");
            db.execSQL("CREATE TABLE IF NOT EXISTS  citylist (_id VARCHAR   PRIMARY KEY ,name VARCHAR, id int,isValid boolean,modDate VARCHAR,regDate VARCHAR,regUsersId VARCHAR,seqNo int,version int)");
            db.execSQL("CREATE TABLE IF NOT EXISTS  chatperson (_id VARCHAR   PRIMARY KEY ,roleType VARCHAR, encrypt VARCHAR,loginName VARCHAR, photo VARCHAR, realName VARCHAR , phone VARCHAR,cardNo VARCHAR,userType VARCHAR,sex VARCHAR,status VARCHAR,pushToken VARCHAR,company VARCHAR,corporation VARCHAR,branch VARCHAR,cityid VARCHAR,area VARCHAR,plate VARCHAR,adress VARCHAR,verifiedStatus VARCHAR,bankname VARCHAR,cardname VARCHAR,bankcardid VARCHAR,cardphone VARCHAR,inputdate VARCHAR,modidate VARCHAR,f1 VARCHAR,f2 VARCHAR,f3 VARCHAR,f4 VARCHAR,f5 VARCHAR)");
            db.execSQL("CREATE TABLE IF NOT EXISTS  history (id VARCHAR  PRIMARY KEY,type VARCHAR,context VARCHAR,param VARCHAR,date VARCHAR)");
            //创建消息中心的表结构
            db.execSQL("CREATE TABLE IF NOT EXISTS messagecenter(userMessageLinkId  VARCHAR  PRIMARY KEY,title VARCHAR,url VARCHAR,regTime VARCHAR,messageType VARCHAR, islook VARCHAR, date VARCHAR,loginName VARCHAR,objId VARCHAR,messageToType VARCHAR,smallIcon VARCHAR,bigIcon VARCHAR,f1 VARCHAR,f2 VARCHAR,f3 VARCHAR,f4 VARCHAR ,f5 VARCHAR)");
            db.execSQL("CREATE TABLE IF NOT EXISTS  settinginfo (id float ,lefttime_value VARCHAR,lefttime_key int,righttime_value VARCHAR,righttime_key int,newmsgtips VARCHAR,soundtips VARCHAR,vibratetips VARCHAR,song VARCHAR,songname VARCHAR,f1 VARCHAR,f2 VARCHAR,f3 VARCHAR,f4 VARCHAR,f5 VARCHAR)");
            // Rows are sorted by modidate descending and only the first one is read, so the most
            // recently modified user is treated as the current login. Because modidate is VARCHAR,
            // the sort compares strings, not dates.
            Cursor cursor = db.rawQuery("SELECT  * FROM chatperson order by modidate desc", null);
            if (cursor.moveToNext()) {
                // Each column is copied into SharedPreferences under a key of the same name,
                // except for the bank-card columns noted below.
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "id", cursor.getString(cursor.getColumnIndex("_id")));
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "roleType", cursor.getString(cursor.getColumnIndex("roleType")));
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "encrypt", cursor.getString(cursor.getColumnIndex("encrypt")));
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "loginName", cursor.getString(cursor.getColumnIndex("loginName")));
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "photo", cursor.getString(cursor.getColumnIndex("photo")));
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "realName", cursor.getString(cursor.getColumnIndex("realName")));
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "phone", cursor.getString(cursor.getColumnIndex("phone")));
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "cardNo", cursor.getString(cursor.getColumnIndex("cardNo")));
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "userType", cursor.getString(cursor.getColumnIndex("userType")));
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "sex", cursor.getString(cursor.getColumnIndex("sex")));
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "status", cursor.getString(cursor.getColumnIndex("status")));
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "pushToken", cursor.getString(cursor.getColumnIndex("pushToken")));
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "company", cursor.getString(cursor.getColumnIndex("company")));
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "branch", cursor.getString(cursor.getColumnIndex("branch")));
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "plate", cursor.getString(cursor.getColumnIndex("plate")));
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "modidate", cursor.getString(cursor.getColumnIndex("modidate")));
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "verifiedStatus", cursor.getString(cursor.getColumnIndex("verifiedStatus")));
                // From here the key names differ from the column names: cardphone goes to
                // cardPhone, cardname to cardUserName, and bankname to cardType.
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "cardPhone", cursor.getString(cursor.getColumnIndex("cardphone")));
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "cardUserName", cursor.getString(cursor.getColumnIndex("cardname")));
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "cardType", cursor.getString(cursor.getColumnIndex("bankname")));
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "bankCardId", cursor.getString(cursor.getColumnIndex("bankcardid")));
                SharedPreferencesUtil.saveString(MyApplication.getContext(), "corporation", cursor.getString(cursor.getColumnIndex("corporation")));
                String roleType = cursor.getString(cursor.getColumnIndex("roleType"));
                String userType = cursor.getString(cursor.getColumnIndex("userType"));
                //旧的角色类型按用户类型换成应用内的角色名
                if (roleType.equals("") || roleType.equals(getResources().getString(R.string.APP_SALES)) || roleType.equals(getResources().getString(R.string.APP_IHK_STAFF)) || roleType.equals(getResources().getString(R.string.APP_IHK_SALES)) || roleType.equals(getResources().getString(R.string.APP_IHK_DUTY)) || roleType.equals(getResources().getString(R.string.APP_PARTNERS_SALES)) || roleType.equals(getResources().getString(R.string.APP_PARTNERS_DUTY))) {
                } else {
                    // This branch runs only when roleType is non-empty and is not one of the app
                    // role strings. For example, userType "PARTNERS_SALES" with roleType "MANAGE"
                    // becomes APP_PARTNERS_DUTY, and userType "SALES" becomes APP_SALES whatever
                    // the role. A pair matching no case, such as userType "OTHER", keeps its
                    // roleType unchanged but is still saved and written back.
                    if (userType.equals("SALES")) {
                        roleType = getResources().getString(R.string.APP_SALES);
                    } else if (userType.equals("PARTNERS_SALES")) {
                        if (roleType.equals("SALES")) {
                            roleType = getResources().getString(R.string.APP_PARTNERS_SALES);
                        } else if (roleType.equals("MANAGE")) {
                            roleType = getResources().getString(R.string.APP_PARTNERS_DUTY);
                        }
                    } else if (userType.equals("IHK_MANAGE")) {
                        if (roleType.equals("SALES")) {
                            roleType = getResources().getString(R.string.APP_IHK_SALES);
                        } else if (roleType.equals("MANAGE")) {
                            roleType = getResources().getString(R.string.APP_IHK_DUTY);
                        }
                    }
                    // This overwrites the raw roleType saved earlier, so SharedPreferences holds
                    // the converted name.
                    SharedPreferencesUtil.saveString(MyApplication.getContext(), "roleType", roleType);
                    db.beginTransaction();
                    try {
                        // The UPDATE has no WHERE clause, so every row in chatperson receives the
                        // converted roleType, not just the newest row.
                        db.execSQL("update chatperson set roleType = ?", new Object[]{roleType});
                        db.setTransactionSuccessful();  //执行到此，事务才会成功，否则回滚
                    } finally {
                        db.endTransaction();  //finally 中拿调用一下，关闭事务
                    }
                }
            }
            // Only the first settinginfo row is read; its values are copied into SharedPreferences
            // under the keys defined by SettingActivity.
            Cursor cursor1 = db.rawQuery("SELECT  * FROM settinginfo ", null);
            if (cursor1.moveToNext()) {
                // The *_value columns hold "HH:mm" text, and the matching *_key columns hold the
                // hour as an int, as in the defaults below ('21:00' with 21).
                SharedPreferencesUtil.saveString(MyApplication.this, SettingActivity.VALUE_LEFT_TIME, cursor1.getString(cursor1.getColumnIndex("lefttime_value")));
                SharedPreferencesUtil.saveInt(MyApplication.this, SettingActivity.KEY_LEFT_TIME, cursor1.getInt(cursor1.getColumnIndex("lefttime_key")));
                SharedPreferencesUtil.saveString(MyApplication.this, SettingActivity.VALUE_RIGHT_TIME, cursor1.getString(cursor1.getColumnIndex("righttime_value")));
                SharedPreferencesUtil.saveInt(MyApplication.this, SettingActivity.KEY_RIGHT_TIME, cursor1.getInt(cursor1.getColumnIndex("righttime_key")));
                SharedPreferencesUtil.saveString(MyApplication.this, SettingActivity.KEY_STRING_NEWMSGTIPS, cursor1.getString(cursor1.getColumnIndex("newmsgtips")));
                SharedPreferencesUtil.saveString(MyApplication.this, SettingActivity.KEY_STRING_SOUNDTIPS, cursor1.getString(cursor1.getColumnIndex("soundtips")));
                SharedPreferencesUtil.saveString(MyApplication.this, SettingActivity.KEY_STRING_VIBRATETIPS, cursor1.getString(cursor1.getColumnIndex("vibratetips")));
                SharedPreferencesUtil.saveString(MyApplication.this, SettingActivity.KEY_STRING_SONG, cursor1.getString(cursor1.getColumnIndex("song")));
                SharedPreferencesUtil.saveString(MyApplication.this, SettingActivity.KEY_STRING_SONGNAME, cursor1.getString(cursor1.getColumnIndex("songname")));
            } else {
                // No settings row exists yet, so one row with id 1 is inserted with the default
                // values. A later launch then takes the branch above and reads this row back.
                db.beginTransaction();
                try {
                    db.execSQL("INSERT INTO settinginfo(id  ,lefttime_value ,lefttime_key ,righttime_value ,righttime_key ,newmsgtips ,soundtips ,vibratetips ,song ,songname)values(1,'21:00',21,'09:00',9,'true','true','true','/assets/5088.wav','message')");
                    db.setTransactionSuccessful();  //执行到此，事务才会成功，否则回滚
                } finally {
                    db.endTransaction();  //finally 中拿调用一下，关闭事务
                }
                // The same defaults are written to SharedPreferences, so on a first launch the
                // preferences match the row just inserted without a second query.
                SharedPreferencesUtil.saveString(MyApplication.this, SettingActivity.VALUE_LEFT_TIME, "21:00");
                SharedPreferencesUtil.saveInt(MyApplication.this, SettingActivity.KEY_LEFT_TIME, 21);
                SharedPreferencesUtil.saveString(MyApplication.this, SettingActivity.VALUE_RIGHT_TIME, "09:00");
                SharedPreferencesUtil.saveInt(MyApplication.this, SettingActivity.KEY_RIGHT_TIME, 9);
                SharedPreferencesUtil.saveString(MyApplication.this, SettingActivity.KEY_STRING_NEWMSGTIPS, "true");
                SharedPreferencesUtil.saveString(MyApplication.this, SettingActivity.KEY_STRING_SOUNDTIPS, "true");
                SharedPreferencesUtil.saveString(MyApplication.this, SettingActivity.KEY_STRING_VIBRATETIPS, "true");
                SharedPreferencesUtil.saveString(MyApplication.this, SettingActivity.KEY_STRING_SONG, "/assets/5088.wav");
                SharedPreferencesUtil.saveString(MyApplication.this, SettingActivity.KEY_STRING_SONGNAME, "message");
            }
            // Both cursors and the database are closed only here, once both branches have
            // finished.
            cursor.close();
            cursor1.close();
            db.close();
        }
        //bugly集成
        CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
        //Page页面选择器注册应用
        PageManager.initInApp(getApplicationContext());
        // Unlike the block above, crash reporting, PageManager and the lifecycle listener run in
        // every process, including ":remote".
        ActivityListening();
    }

    /**
     * Returns the activity most recently passed to onActivityResumed, or null if none has resumed
     * yet. It is never cleared on pause or destroy, so it can refer to an activity that is no
     * longer in the foreground.
     */
    public static Activity getMActivity() {
        return mActivity;
    }

    private static Activity mActivity;

    /**
     * The callbacks are registered once for the whole process; only the resume and pause callbacks
     * do any work.
     */
    private void ActivityListening() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Recorded before the analytics call, so getMActivity returns this activity as
                // soon as it resumes.
                mActivity = activity;
                // MobclickAgent.onResume here pairs with onPause below, so each foreground
                // activity has its session start and end reported without any code in the
                // activities themselves.
                MobclickAgent.onResume(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                MobclickAgent.onPause(activity);
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });
    }

    /**
     * Finds this process's name by matching its pid against ActivityManager's list of running app
     * processes. It returns null when no entry has that pid.
     */
    public String getCurProcessName(Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager mActivityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
            if (appProcess.pid == pid) {
                return appProcess.processName;
            }
        }
        return null;
    }
}
