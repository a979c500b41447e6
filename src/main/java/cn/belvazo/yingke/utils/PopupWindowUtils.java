/*
 * Keeps a single shared PopupWindow that slides in at the bottom of the screen, created lazily
 * through getInstance. Showing a new popup first dismisses any visible one, which fires that
 * popup's dismiss listener. dismissPop closes the current one and forgets it.
 */
package cn.belvazo.yingke.utils;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.PopupWindow;

/**
 * 弹出窗口
 */

public class PopupWindowUtils {

    private static PopupWindowUtils mPopupWindowUtils;

    public static PopupWindowUtils getInstance() {
        if (mPopupWindowUtils == null) {
            mPopupWindowUtils = new PopupWindowUtils();
        }
        return mPopupWindowUtils;
    }

    private PopupWindow popupWindow;
    private TranslateAnimation animation;

    public void showPopOnBottom(View anchor,View contentView){
        showPopOnBottom(anchor,contentView,null);
    }

    public void showPopOnBottom(View anchor, View contentView, PopupWindow.OnDismissListener listener){

        if (popupWindow != null && popupWindow.isShowing()){
            popupWindow.dismiss();
        }

        // A new window is built on each call, so no listener or setting carries over from the
        // previous popup.
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if(listener!=null){
            popupWindow.setOnDismissListener(listener);
        }
        // A background drawable, with focusable and outside-touchable set, lets a touch outside or
        // the back key dismiss the window and fire the listener.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);

        // Built once and reused: it slides the content up from one parent height below its resting
        // place over 200 ms, accelerating as it goes.
        if(animation==null){
            animation = new TranslateAnimation(
                    TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 1f,
                    TranslateAnimation.RELATIVE_TO_PARENT, 0f);
            animation.setInterpolator(new AccelerateInterpolator());
            animation.setDuration(200);
        }

        popupWindow.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);

        contentView.startAnimation(animation);
    }

    public void dismissPop(){
        if (popupWindow!=null){
            popupWindow.dismiss();
            // Clearing the field makes a repeated dismissPop do nothing.
            popupWindow = null;
        }
    }

}
