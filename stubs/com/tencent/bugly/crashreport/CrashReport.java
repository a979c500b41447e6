// Stand-in for Tencent Bugly's CrashReport (crash reporting service). The served AAR, once
// initialised under Robolectric, uploads to its servers and ends the whole JVM on any uncaught
// exception in a background thread, so the app gets this plain stand-in: it only logs.
package com.tencent.bugly.crashreport;

import android.content.Context;
import android.util.Log;

public class CrashReport {

    private static final String TAG = "CrashReport";

    public static void initCrashReport(Context context, String appId, boolean isDebug) {
        Log.i(TAG, "crash reporting stand-in, app id " + appId + (isDebug ? " (debug)" : ""));
    }

    public static void putUserData(Context context, String key, String value) {
        Log.i(TAG, "user data " + key + " = " + value);
    }

    public static void postCatchedException(Throwable throwable) {
        Log.w(TAG, "caught exception", throwable);
    }
}
