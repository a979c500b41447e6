/*
 * Reads the screen and status bar sizes from resources, and hides the navigation bar through
 * system UI flags.
 */
package cn.belvazo.yingke.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;

/**
 * 类描述：屏幕尺寸、状态栏、导航栏
 */
public class ScreenUtils {

    public static int getScreenWidth(Context context) {
        // Returns the pixel size from the current display metrics, so width and height swap when
        // the orientation changes.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * 状态栏高度（px），系统没有给出时为 0
     */
    public static int getStatusBarHeight(Context context) {
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the system has no such dimension, which is why 0 is the
        // fallback.
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * 隐藏导航栏：给出 view 时作用于它，否则作用于 activity 的 DecorView
     */
    public static void hideNavigationBar(Activity activity, View view) {
        if (view == null && activity != null) {
            view = activity.getWindow().getDecorView();
        }
        // With neither a view nor an activity, there is nothing to hide.
        if (view == null) {
            return;
        }
        // Sticky immersive mode lets a swipe show the bar briefly before it hides again. The
        // layout flag lets content extend into the area where the bar was.
        view.setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
    }
}
