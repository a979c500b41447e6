/*
 * Hides the soft keyboard for a given view's window, or for whatever an activity has focused.
 * hideKeyboard resolves a view and then delegates to closeKeybord.
 */
package cn.belvazo.yingke.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 类描述：软键盘的打开与关闭
 */
public class KeyBoardUtils {

    /**
     * 关闭 view 所在窗口的软键盘
     */
    public static void closeKeybord(View view, Context context) {
        // A null view or context makes this a no-op.
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags of 0 hide the keyboard whether it was shown explicitly or implicitly.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * 关闭 activity 当前焦点处的软键盘
     */
    public static void hideKeyboard(Activity activity) {
        if (activity == null) {
            return;
        }
        View view = activity.getCurrentFocus();
        if (view == null) {
            // With nothing focused, the decor view still supplies the window token needed to hide
            // the keyboard.
            view = activity.getWindow().getDecorView();
        }
        closeKeybord(view, activity);
    }
}
