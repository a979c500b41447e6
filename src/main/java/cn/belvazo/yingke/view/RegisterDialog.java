/*
 * Builds a fresh Dialog from plain views on each show call. Each dialog has an optional title, the
 * message text, and an optional OK button that dismisses the dialog and then notifies the
 * listener. show and showResult use the default dialog position. showHint places a dialog with no
 * button at the given window coordinates and gives it a transparent window background. It uses
 * fixed text when the message is empty and closes on an outside touch. getDialog returns the
 * dialog built most recently, or null before any show call.
 */
package cn.belvazo.yingke.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 注册页的提示对话框：show 显示提示内容和“确定”，showResult 在内容上方加标题，
 * showHint 在给定的窗口坐标处显示公司名称的填写说明。点“确定”关闭并通知 SetOnClickSureListener。
 */
public class RegisterDialog {

    public interface SetOnClickSureListener {
        void OnClickSure(View view);
    }

    private final Context context;
    private final String message;
    private SetOnClickSureListener sureListener;
    private Dialog dialog;

    public RegisterDialog(Context context, String message) {
        this.context = context;
        // Null becomes empty, so showHint's isEmpty check and setText never see null.
        this.message = message == null ? "" : message;
    }

    public void SetOnClickSureListener(SetOnClickSureListener listener) {
        this.sureListener = listener;
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** 显示提示内容 */
    public void show() {
        build(null, message, true);
        dialog.show();
    }

    /** 显示结果：标题加提示内容 */
    public void showResult(String title) {
        build(title, message, true);
        dialog.show();
    }

    /** 在窗口坐标 (x, y) 处显示说明 */
    public void showHint(int x, int y) {
        // An empty message falls back to the built-in instruction text.
        String hint = message.isEmpty() ? "请填写营业执照上的公司全称" : message;
        build(null, hint, false);
        Window window = dialog.getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // TOP|LEFT makes x and y offsets from the top-left corner of the window area.
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.x = x;
            lp.y = y;
            window.setAttributes(lp);
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        // With no OK button, an outside touch closes the hint.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    private void build(String title, String content, boolean withSure) {
        // A new Dialog on every call; the field then refers to this one, which the OK handler
        // dismisses.
        dialog = new Dialog(context);
        // Must come before setContentView, as the platform requires for window features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 16 dp in pixels, used as outer padding and halved for spacing between the texts.
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);
        root.setPadding(pad, pad, pad, pad);
        if (title != null) {
            TextView titleView = new TextView(context);
            titleView.setText(title);
            titleView.setTextSize(18);
            titleView.setTextColor(Color.BLACK);
            titleView.setGravity(Gravity.CENTER);
            root.addView(titleView);
        }
        TextView contentView = new TextView(context);
        contentView.setText(content);
        contentView.setTextColor(Color.DKGRAY);
        contentView.setPadding(0, pad / 2, 0, pad / 2);
        root.addView(contentView);
        if (withSure) {
            TextView sure = new TextView(context);
            sure.setText("确定");
            sure.setTextSize(16);
            sure.setTextColor(Color.rgb(0xE6, 0x3A, 0x3A));
            sure.setGravity(Gravity.CENTER);
            sure.setPadding(0, pad / 2, 0, 0);
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses first, then passes the OK view to the listener.
                    dialog.dismiss();
                    if (sureListener != null) {
                        sureListener.OnClickSure(v);
                    }
                }
            });
            root.addView(sure);
        }
        dialog.setContentView(root);
    }
}
