/*
 * Gives access to the application context and a way to run code on the main thread, built on a
 * Handler bound to the main Looper.
 */
package cn.belvazo.yingke.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.belvazo.yingke.MyApplication;

/**
 * 类描述：界面相关的公共方法（应用上下文、主线程）
 */
public class UIUtils {

    /**
     * Created at class load with the main Looper, so it posts to the main thread no matter which
     * thread first touches this class.
     */
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 应用的上下文，即 MyApplication 保存的 ApplicationContext
     */
    public static Context getContext() {
        return MyApplication.getContext();
    }

    public static boolean isRunInMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }

    /**
     * 在主线程执行：已在主线程时直接运行，否则交给主线程的 Handler
     */
    public static void runInMainThread(Runnable runnable) {
        if (isRunInMainThread()) {
            // On the main thread, the runnable runs at once, before this method returns. On any
            // other thread, it runs later when the main queue reaches it.
            runnable.run();
        } else {
            mainHandler.post(runnable);
        }
    }
}
