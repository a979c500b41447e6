/*
 * Thin wrappers over android.util.Log for four levels. The one-argument forms use the shared tag,
 * and every call is gated by the public, mutable isDebug flag; setting it to false silences all of
 * them.
 */
package cn.belvazo.yingke.utils;

import android.util.Log;

/**
 * 类描述：日志工具，没有给出 tag 时用统一的 tag
 */
public class LogUtils {

    private static final String TAG = "yingke";

    /**
     * 是否输出日志
     */
    public static boolean isDebug = true;

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void i(String tag, String msg) {
        // String.valueOf turns a null message into the text "null" before it reaches Log.
        if (isDebug) Log.i(tag, String.valueOf(msg));
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (isDebug) Log.d(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (isDebug) Log.e(tag, String.valueOf(msg));
    }

    public static void w(String msg) {
        w(TAG, msg);
    }

    public static void w(String tag, String msg) {
        if (isDebug) Log.w(tag, String.valueOf(msg));
    }
}
