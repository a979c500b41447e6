/*
 * A Dialog holding a CirclePickerView with cancel and ok buttons; touching outside does not close
 * it. The first constructor uses a layout in which the date_picker id is the picker itself. The
 * other two inflate a layout where date_picker is a FrameLayout and add a picker built in code,
 * either for a year range or running up to the current date. Cancel dismisses the dialog, while ok
 * passes getYMD to the callback set by setButtonClick and leaves the dialog open.
 */
package cn.belvazo.yingke.view.circlePicker;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.belvazo.yingke.R;

public class PickerDialog extends Dialog implements View.OnClickListener {

    private Context mContext;
    private View rootView;
    private CirclePickerView mPickerView;
    private TextView ok, cancel;
    /**
     * Null until setButtonClick is called; until then ok clicks do nothing.
     */
    onButtonClick mButtonClick;
    private FrameLayout date_picker_framLayout;

    public PickerDialog(Context context, int theme) {
        super(context, theme);
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.popwindow_datepick, null);
        // The cast relies on date_picker being declared as a CirclePickerView in this layout.
        mPickerView = (CirclePickerView) rootView.findViewById(R.id.date_picker);
        setCanceledOnTouchOutside(false);
        cancel = (TextView) rootView.findViewById(R.id.cancel);
        ok = (TextView) rootView.findViewById(R.id.ok);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        setContentView(rootView);
    }


    public PickerDialog(Context context, int theme, int startyear, int endyear) {
        super(context, theme);
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.popwindow_datepick_custom_year, null);
        if (mPickerView == null) {
            // Built in code so the year range reaches the controller; a picker inflated from XML
            // goes through the default render path instead.
            mPickerView = new CirclePickerView(mContext, startyear, endyear);
        }
        // In this layout date_picker is a FrameLayout container, not the picker.
        date_picker_framLayout = (FrameLayout) rootView.findViewById(R.id.date_picker);
        date_picker_framLayout.addView(mPickerView);
        setCanceledOnTouchOutside(false);
        cancel = (TextView) rootView.findViewById(R.id.cancel);
        ok = (TextView) rootView.findViewById(R.id.ok);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        // The content is set only after all views and click listeners are wired.
        setContentView(rootView);
    }

    //日期定至现在
    public PickerDialog(Context context, int theme, boolean istocurrnetdate) {
        super(context, theme);
        mContext = context;
        rootView = LayoutInflater.from(context).inflate(R.layout.popwindow_datepick_custom_year, null);
        if (mPickerView == null) {
            mPickerView = new CirclePickerView(mContext, istocurrnetdate);
        }
        date_picker_framLayout = (FrameLayout) rootView.findViewById(R.id.date_picker);
        date_picker_framLayout.addView(mPickerView);
        setCanceledOnTouchOutside(false);
        cancel = (TextView) rootView.findViewById(R.id.cancel);
        ok = (TextView) rootView.findViewById(R.id.ok);
        cancel.setOnClickListener(this);
        ok.setOnClickListener(this);
        rootView.setFocusable(true);
        rootView.setFocusableInTouchMode(true);
        setContentView(rootView);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.ok:
                // The dialog stays open after ok; dismissing it is left to the callback.
                if (mButtonClick != null) {
                    mButtonClick.OkButton(mPickerView.getYMD());
                }
                break;
        }
    }

    /**
     * Passes a yyyy-MM-dd string on to the picker's controller.
     */
    public void setTargetDate(String targetDate) {
        mPickerView.setTargetDate(targetDate);
    }


    public void setButtonClick(onButtonClick buttonClick) {
        mButtonClick = buttonClick;
    }


    public interface onButtonClick {
        /**
         * Receives the year, month and day in that order.
         */
        void OkButton(Integer ymd[]);
    }

}
