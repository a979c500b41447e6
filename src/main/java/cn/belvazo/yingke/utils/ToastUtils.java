/*
 * Shows short toasts, using the given context or falling back to the application context. Nothing
 * is shown when no context is available.
 */
package cn.belvazo.yingke.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 类描述：Toast 提示
 */
public class ToastUtils {

    /**
     * 用应用上下文弹出短提示
     */
    public static void showShort(String msg) {
        Context context = UIUtils.getContext();
        if (context != null) {
            // Toast.makeText needs a thread with a Looper, normally the main thread.
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToast(Context context, String msg) {
        if (context == null) {
            context = UIUtils.getContext();
        }
        if (context != null) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
