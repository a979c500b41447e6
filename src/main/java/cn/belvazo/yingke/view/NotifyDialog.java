/*
 * A dialog the back key cannot close, with a title, two text buttons and two input fields, one
 * filled with today's date and a time-of-day label. Views are inflated in init(), which onCreate
 * calls, so the EditText getters return null until the dialog has been created. Tapping cancel
 * dismisses it, while taps on confirm and on the date field go to the caller's
 * ClickListenerInterface. setAttributes and resetAttributes move the window between a bottom
 * position raised by offsetY and the screen centre, and dismiss also hands edt_name to
 * KeyBoardUtils to close the keyboard.
 */
package cn.belvazo.yingke.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import cn.belvazo.yingke.R;
import cn.belvazo.yingke.utils.DensityUtil;
import cn.belvazo.yingke.utils.KeyBoardUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 通知dialog
 */

public class NotifyDialog extends Dialog {
    /**
     * Receives every click except cancel; while it is null those clicks do nothing.
     */
    private ClickListenerInterface clickListenerInterface;
    //标题
    private String title;
    //确定
    private String confirmButtonText;
    //取消
    private String cacelButtonText;
    //偏移量
    private int offsetY;
    private Context context;

    private EditText edt_wheel;

    private EditText edt_name;


    public interface ClickListenerInterface {
        /**
         * 单击事件
         *
         * @param view
         */
        public void onClick(View view);
    }

    /**
     * 对话框构造函数
     *
     * @param context            上下文
     * @param title              标题
     * @param confirmButtonText 确定按钮文本
     * @param cacelButtonText 取消按钮文本
     * @param offset            偏移
     */
    public NotifyDialog(Context context, String title, String confirmButtonText, String cacelButtonText, int offset) {
        super(context, R.style.DialogStyle);
        this.context = context;
        this.title = title;
        this.confirmButtonText = confirmButtonText;
        this.cacelButtonText = cacelButtonText;
        // Stored with an extra 10dp already added to the caller's offset; setAttributes uses it as
        // the distance from the bottom edge.
        this.offsetY = offset + DensityUtil.dip2px(context, 10);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
    }

    public void init() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dialog_notify, null);
        setContentView(view);

        TextView tv_title = (TextView) view.findViewById(R.id.text_title);
        TextView tv_confirmButton = (TextView) view.findViewById(R.id.text_submit);
        TextView tv_cacelButtonText = (TextView) view.findViewById(R.id.text_cancel);
        edt_wheel = (EditText) view.findViewById(R.id.edt_wheel);
        edt_name = (EditText) view.findViewById(R.id.edt_name);


        //标题
        tv_title.setText(title);
        //确定
        tv_confirmButton.setText(confirmButtonText);
        //取消
        tv_cacelButtonText.setText(cacelButtonText);


        // The date field starts with the value from getCurrentTime, computed once each time init
        // runs.
        edt_wheel.setText(getCurrentTime());

        clickListener clickListener = new clickListener();
        tv_confirmButton.setOnClickListener(clickListener);
        tv_cacelButtonText.setOnClickListener(clickListener);
        // The date field is wired like a button, so taps on it are also passed to the caller's
        // listener.
        edt_wheel.setOnClickListener(clickListener);

        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        DisplayMetrics d = context.getResources().getDisplayMetrics();
        // The width is 90% of the display width, e.g. 972px on a 1080px-wide screen.
        lp.width = (int) (d.widthPixels * 0.9);
        // The keyboard stays hidden when the dialog opens, and when it does appear the window is
        // resized instead of being covered.
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
                |WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        window.setAttributes(lp);
        // The back key does not close it, so it closes only through the cancel button or a
        // dismiss() call.
        setCancelable(false);
    }


    /**
     * 单击事件监听器类
     */
    private class clickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // Any view other than text_cancel falls to default, which covers both the confirm
            // button and the date field.
            switch (v.getId()) {
                case R.id.text_cancel:
                    dismiss();
                    break;
                default:
                    if (clickListenerInterface != null) {
                        clickListenerInterface.onClick(v);
                    }
                    break;
            }

        }
    }

    /**
     * 设置弹框的位置
     */
    public void setAttributes() {
        // Call this after the window exists. With BOTTOM gravity, lp.y counts up from the bottom
        // edge: if dip2px(10) yields 30, an offset of 100 lifts the dialog 130px.
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        window.setGravity(Gravity.BOTTOM);
        lp.y = offsetY;
        window.setAttributes(lp);
    }

    /**
     * 设置弹框的位置
     */
    public void resetAttributes() {
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Undoes setAttributes by centring the window and clearing the vertical offset.
        window.setGravity(Gravity.CENTER);
        lp.y = 0;
        window.setAttributes(lp);
    }

    public void setClicklistener(ClickListenerInterface clickListenerInterface) {
        this.clickListenerInterface = clickListenerInterface;
    }

    public String getCurrentTime() {
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date curDate = new Date(System.currentTimeMillis());//获取当前时间
        String str = formatter.format(curDate);
        Calendar calendar = Calendar.getInstance();

        // Hours 0–11 get 上午, 12–17 get 下午 and 18–23 get 晚上. At 14:30 the hour is 14, so the second
        // branch appends 下午.
        if (calendar.get(Calendar.HOUR_OF_DAY) < 12) {
            str += " 上午";
        } else if (calendar.get(Calendar.HOUR_OF_DAY) < 18) {
            str += " 下午";
        } else {
            str += " 晚上";
        }
        return str;
    }


    public EditText getEdt_wheel() {
        return edt_wheel;
    }

    public void setEdt_wheel(EditText edt_wheel) {
        this.edt_wheel = edt_wheel;
    }

    public EditText getEdt_name() {
        return edt_name;
    }

    public void setEdt_name(EditText edt_name) {
        this.edt_name = edt_name;
    }

    @Override
    public void dismiss() {
        // After the dialog is gone, edt_name and the context are passed to
        // KeyBoardUtils.closeKeybord.
        super.dismiss();
        KeyBoardUtils.closeKeybord(edt_name, context);
    }
}
