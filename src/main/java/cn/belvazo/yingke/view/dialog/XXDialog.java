/*
 * Wraps an Android Dialog whose content view comes from a DialogViewHolder inflated from a layout
 * resource, and offers chainable setters for gravity, size, dim amount, window animations and
 * listeners. The constructor builds the holder, the dialog and its window, then calls the abstract
 * convert so a subclass binds its views before any setter or show call. The size and offset
 * setters read the window's current LayoutParams, change fields and push them back through
 * onWindowAttributesChanged; each setter returns this so calls can be chained ahead of showDialog.
 */
package cn.belvazo.yingke.view.dialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.ScreenUtils;

public abstract class XXDialog {
    private Dialog mDialog;
    private Window mDialogWindow;
    private View mRootView;
    private DialogViewHolder dilaogVh;
    /**
     * convert runs inside this constructor, so in a subclass it runs before that subclass's own
     * field initializers and constructor body.
     */
    public XXDialog(Context context, int xmlResId) {
        dilaogVh = DialogViewHolder.get(context, xmlResId);//holder
        mRootView = dilaogVh.getConvertView();
        mDialog = new Dialog(context, R.style.dialog);
        mDialog.setContentView(mRootView);
        mDialogWindow = mDialog.getWindow();
        convert(dilaogVh);
    }

    public abstract void convert(DialogViewHolder dilaogVh);

    /**
     * Static helper returning a standard AlertDialog builder preset with a title and message; it
     * does not touch any instance.
     */
    public static AlertDialog.Builder creatNormalDialogBuilder(Context context, String title, String msg) {
        return new AlertDialog.Builder(context)
                .setTitle(title).setMessage(msg);
    }


    public XXDialog showDialog(){
        // The isShowing check makes a repeated call a no-op while the dialog is already visible.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();// 若有 onShowListener 的话会回调
        }
        return this;
    }
    public XXDialog backgroundLight(double alpha) {
        // Values outside 0 to 1 leave the dim unchanged; 0 means no dimming and 1 a fully dark
        // background.
        if (alpha < 0.0 || alpha > 1.0f) {
            return this;// 所有赋值前校验
        }
        WindowManager.LayoutParams wmlp = mDialogWindow.getAttributes();
        wmlp.dimAmount = (float) alpha;// 设置背景变暗程度
        mDialogWindow.setAttributes(wmlp);
        return this;
    }

    public XXDialog fromBottom() {
        fromBottomToMiddle();
        // Places the window at the bottom edge, centred horizontally.
        mDialogWindow.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        return this;
    }


    public XXDialog fromLeftToMiddle() {
        // FLAG_DIM_BEHIND is what makes the dimAmount set by backgroundLight take effect.
        mDialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialogWindow.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        return this;
    }

    public XXDialog fromRightToMiddle() {
        mDialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        mDialogWindow.setGravity(Gravity.RIGHT);
        return this;
    }
    public XXDialog fromTop() {
        fromTopToMiddle();
        mDialogWindow.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        // After pinning to the top centre, moves the window down 45dp converted to pixels for the
        // screen density.
        setY(DensityUtil.dip2px(mDialogWindow.getContext(), 45));
        return this;
    }


    public  XXDialog fromTopToMiddle() {
        mDialogWindow.setWindowAnimations(R.style.window_top_in_top_out);
        mDialogWindow.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);// 背后的屏幕亮度
        return this;
    }

    @SuppressLint("NewApi")
    public XXDialog fromBottomToMiddle() {
        return this;
    }

    /**
     * The animation style is set before show so it applies to the entrance.
     */
    public XXDialog showDialog(int styleId) {
        mDialogWindow.setWindowAnimations(styleId);
        mDialog.show();
        return this;
    }


    /**
     * Shows without the isShowing check that showDialog() makes.
     */
    public XXDialog showDialog(boolean style) {
        mDialog.show();
        return this;
    }

    public XXDialog fullScreen() {
        WindowManager.LayoutParams wmlp = mDialogWindow.getAttributes();
        // Both dimensions MATCH_PARENT so the window fills the screen.
        wmlp.height = WindowManager.LayoutParams.MATCH_PARENT;
        wmlp.width = WindowManager.LayoutParams.MATCH_PARENT;

        mDialog.onWindowAttributesChanged(wmlp);
        return this;
    }

    public XXDialog setOnKeyListener(DialogInterface.OnKeyListener onKeyListener) {

        mDialog.setOnKeyListener(onKeyListener);
        return this;
    }

    public XXDialog setWidth() {
        WindowManager.LayoutParams lp = mDialogWindow.getAttributes();

        int screenWidth = ScreenUtils.getScreenWidth(mDialogWindow.getContext());
        // Three quarters of the screen width, multiplied before dividing: 1080 px gives 810 px.
        lp.width = screenWidth * 3 / 4;
        mDialog.onWindowAttributesChanged(lp);
        return this;
    }

    public XXDialog fullHeight() {
        WindowManager.LayoutParams lp = mDialogWindow.getAttributes();
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
        mDialog.onWindowAttributesChanged(lp);
        return this;
    }

    public XXDialog setWidthAndHeight(int width, int height) {
        WindowManager.LayoutParams lp = mDialogWindow.getAttributes();

        lp.width = width;
        lp.height = height;
        mDialog.onWindowAttributesChanged(lp);
        return this;
    }

    public void cancelDialog() {
        if ((mDialog != null) && mDialog.isShowing()) {
            // Goes through dismiss rather than Dialog.cancel, so an OnCancelListener set on this
            // dialog is not called by this path.
            dismiss();
        }
    }

    public void dismiss() {
        if ((mDialog != null) && mDialog.isShowing()) {
            mDialog.dismiss();// 若有 onDismiss 的话会回调
        }
    }

    public XXDialog setDialogDismissListener(DialogInterface.OnDismissListener listener) {
        mDialog.setOnDismissListener(listener);
        return this;
    }


    public XXDialog setOnCancelListener(DialogInterface.OnCancelListener listener) {
        mDialog.setOnCancelListener(listener);
        return this;
    }

    public XXDialog setCancelAble(boolean bool){
        mDialog.setCancelable(bool);
        return this;
    }
    public XXDialog setCanceledOnTouchOutside(boolean bool){
        mDialog.setCanceledOnTouchOutside(bool);
        return this;
    }


    public XXDialog setY(int y){
        WindowManager.LayoutParams lp = mDialogWindow.getAttributes();
        // The y offset is in pixels from the edge chosen by gravity; with TOP gravity a positive
        // value moves the window down.
        lp.y=y;
        mDialog.onWindowAttributesChanged(lp);
        return this;
    }
}
