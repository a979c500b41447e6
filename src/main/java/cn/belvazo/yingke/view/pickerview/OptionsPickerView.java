/*
 * Builds a dialog that holds either a built-in title bar or a custom layout, above a row of three
 * equally weighted wheels that stay hidden until they are given data. setPicker stores cascaded
 * data, fills the wheels from the builder's stored positions and wires listeners: moving the first
 * wheel resets the second and third to position 0, and moving the second resets the third.
 * setNPicker fills independent columns without that linkage. Items are shown as text through
 * text(), which prefers a reflective getPickerViewText call. returnData reads the wheels'
 * positions, hands them with the recorded click view to the builder's listener, then dismisses.
 */
package cn.belvazo.yingke.view.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.belvazo.yingke.view.circlePicker.CircleLoopView;
import cn.belvazo.yingke.view.circlePicker.OnItemSelectedListener;
import cn.belvazo.yingke.view.pickerview.listener.CustomListener;
import cn.belvazo.yingke.view.pickerview.listener.OnDismissListener;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

/**
 * 底部弹出的条件选择器，最多三列滚轮（CircleLoopView）。setPicker 为联动数据（第二列随第一列、
 * 第三列随前两列变化），setNPicker 为互不相关的几列。点“确定”（或自定义布局里调用 returnData）
 * 把各列选中的位置交给 OnOptionsSelectListener 并关闭。
 */
public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    /**
     * Holds the styling and also serves as the live store of the three selected positions, which
     * setSelectOptions writes and setPicker or setNPicker reads.
     */
    private final Builder builder;
    private final Dialog dialog;
    private final LinearLayout rootView;
    /**
     * All three wheels always exist, but a wheel stays GONE until setWheel gets a non-null list,
     * so a picker given one list shows a single column.
     */
    private final CircleLoopView[] wheels = new CircleLoopView[3];
    private List<?> options1;
    /**
     * Non-null only after setPicker receives a second-level list; setSelectOptions uses this to
     * choose between refilling the linked columns and simply moving the wheels.
     */
    private List<? extends List<?>> options2Linked;
    private List<? extends List<? extends List<?>>> options3Linked;
    private OnDismissListener onDismissListener;
    /**
     * View handed to the selection listener; show(View) sets it, and a tap on the built-in submit
     * text replaces it with that text view.
     */
    private View clickView;

    private OptionsPickerView(final Builder builder) {
        this.builder = builder;
        Context context = builder.context;
        float dp = context.getResources().getDisplayMetrics().density;
        rootView = new LinearLayout(context);
        rootView.setOrientation(LinearLayout.VERTICAL);
        rootView.setBackgroundColor(builder.bgColor);

        // A non-zero layout resource replaces the built-in bar, so the cancel and submit texts are
        // not created; the customListener gets the inflated view to wire its own controls, for
        // example to returnData or dismiss.
        if (builder.layoutRes != 0) {
            View custom = View.inflate(context, builder.layoutRes, null);
            rootView.addView(custom, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            if (builder.customListener != null) {
                builder.customListener.customLayout(custom);
            }
        } else {
            rootView.addView(titleBar(context, dp));
        }

        LinearLayout wheelRow = new LinearLayout(context);
        wheelRow.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < wheels.length; i++) {
            CircleLoopView wheel = new CircleLoopView(context);
            // contentTextSize is in sp and is scaled by scaledDensity, e.g. 18 sp at a
            // scaledDensity of 3.0 gives 54.
            wheel.setTextSize(builder.contentTextSize * context.getResources().getDisplayMetrics().scaledDensity);
            wheel.setLineSpacingMultiplier(builder.lineSpacingMultiplier);
            wheel.setCenterTextColor(builder.textColorCenter);
            wheel.setDividerColor(builder.dividerColor);
            wheel.setLoop(false);
            wheel.setVisibility(View.GONE);
            wheels[i] = wheel;
            // Width 0 with weight 1 shares the row equally among visible wheels; GONE wheels take
            // no space, so two visible wheels each take half.
            wheelRow.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        rootView.addView(wheelRow);

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(rootView);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        // The back key can always cancel; only the outside-touch behaviour comes from the builder.
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        if (window != null) {
            // isDialog centres the window; otherwise it sits at the bottom, and in both cases it
            // spans the full width.
            window.setGravity(builder.isDialog ? Gravity.CENTER : Gravity.BOTTOM);
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // Every dismissal path (cancel text, submit, back key, outside touch) passes through here,
        // and the picker-level listener receives this picker as its argument.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (onDismissListener != null) {
                    onDismissListener.onDismiss(OptionsPickerView.this);
                }
            }
        });
    }

    /**
     * Lays out cancel, a title that takes all remaining width through weight 1, and submit, with
     * 12 dp padding on the two tappable texts.
     */
    private View titleBar(Context context, float dp) {
        int pad = (int) (12 * dp);
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setBackgroundColor(builder.titleBgColor);
        TextView cancel = new TextView(context);
        cancel.setText("取消");
        cancel.setTextColor(builder.cancelColor);
        cancel.setPadding(pad, pad, pad, pad);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = new TextView(context);
        title.setText(builder.titleText);
        title.setTextColor(builder.titleColor);
        title.setGravity(Gravity.CENTER);
        TextView submit = new TextView(context);
        submit.setText("确定");
        submit.setTextColor(builder.submitColor);
        submit.setPadding(pad, pad, pad, pad);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                clickView = v;
                returnData();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        return bar;
    }

    /**
     * Null gives an empty string and a CharSequence is used as is; otherwise a public no-argument
     * getPickerViewText is called by reflection, with a null result giving an empty string. Any
     * exception, including a missing method, falls back to toString, so an Integer 5 shows as "5".
     */
    private static String text(Object item) {
        if (item == null) {
            return "";
        }
        if (item instanceof CharSequence) {
            return item.toString();
        }
        try {
            Method m = item.getClass().getMethod("getPickerViewText");
            Object value = m.invoke(item);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            return item.toString();
        }
    }

    /**
     * A null list gives an empty list; otherwise there is one string per item, in the same order.
     */
    private static List<String> texts(List<?> items) {
        List<String> list = new ArrayList<>();
        if (items != null) {
            for (Object item : items) {
                list.add(text(item));
            }
        }
        return list;
    }

    /**
     * A null list hides the column; otherwise the column is shown and refilled, and the position
     * is passed on to the wheel unchecked.
     */
    private void setWheel(int i, List<?> items, int position) {
        if (items == null) {
            wheels[i].setVisibility(View.GONE);
            return;
        }
        wheels[i].setVisibility(View.VISIBLE);
        wheels[i].setItems(texts(items));
        wheels[i].setCurrentItem(position);
    }

    /** 联动数据：options2.get(i) 是第一列第 i 项下的第二列，options3.get(i).get(j) 同理 */
    public void setPicker(List<?> options1, List<? extends List<?>> options2,
                          List<? extends List<? extends List<?>>> options3) {
        this.options1 = options1;
        this.options2Linked = options2;
        this.options3Linked = options3;
        // The starting positions come from the builder. sub2 and sub3 return null for missing or
        // out-of-range data, which hides those columns.
        setWheel(0, options1, builder.option1);
        setWheel(1, sub2(builder.option1), builder.option2);
        setWheel(2, sub3(builder.option1, builder.option2), builder.option3);
        // Choosing a new first item shows that item's second-level list at position 0 and its
        // first third-level list at position 0.
        wheels[0].setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Negative indices are ignored, which leaves the dependent columns unchanged.
                if (index < 0) {
                    return;
                }
                setWheel(1, sub2(index), 0);
                setWheel(2, sub3(index, 0), 0);
            }
        });
        wheels[1].setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (index < 0) {
                    return;
                }
                // The third column depends on both the current first-wheel position and the newly
                // chosen second position.
                setWheel(2, sub3(wheels[0].getSelectedItem(), index), 0);
            }
        });
    }

    /**
     * Returns null when there is no linked data or the index is out of range, e.g. index 5 with
     * three entries, which hides the second column.
     */
    private List<?> sub2(int i) {
        if (options2Linked == null || i < 0 || i >= options2Linked.size()) {
            return null;
        }
        return options2Linked.get(i);
    }

    /**
     * Bounds are checked on both levels; a null inner list for the first index also gives null.
     */
    private List<?> sub3(int i, int j) {
        if (options3Linked == null || i < 0 || i >= options3Linked.size()) {
            return null;
        }
        List<? extends List<?>> level = options3Linked.get(i);
        return level == null || j < 0 || j >= level.size() ? null : level.get(j);
    }

    public void setPicker(List<?> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<?> options1, List<? extends List<?>> options2) {
        setPicker(options1, options2, null);
    }

    /** 互不联动的几列 */
    public void setNPicker(List<?> options1, List<?> options2, List<?> options3) {
        // Clearing the linked lists makes setSelectOptions take the branch that only moves each
        // wheel.
        this.options1 = options1;
        this.options2Linked = null;
        this.options3Linked = null;
        setWheel(0, options1, builder.option1);
        setWheel(1, options2, builder.option2);
        setWheel(2, options3, builder.option3);
    }

    public void setNPicker(List<?> options1, List<?> options2) {
        setNPicker(options1, options2, null);
    }

    public void setSelectOptions(int option1) {
        setSelectOptions(option1, 0, 0);
    }

    public void setSelectOptions(int option1, int option2) {
        setSelectOptions(option1, option2, 0);
    }

    /** 各列选中的位置 */
    public void setSelectOptions(int option1, int option2, int option3) {
        // Storing the positions in the builder means a later setPicker or setNPicker call also
        // starts from them.
        builder.option1 = option1;
        builder.option2 = option2;
        builder.option3 = option3;
        // In linked mode all three columns are refilled, so the second and third lists match the
        // new first and second positions before the wheels are moved.
        if (options2Linked != null) {
            setWheel(0, options1, option1);
            setWheel(1, sub2(option1), option2);
            setWheel(2, sub3(option1, option2), option3);
        } else {
            wheels[0].setCurrentItem(option1);
            wheels[1].setCurrentItem(option2);
            wheels[2].setCurrentItem(option3);
        }
    }

    /** 把各列选中的位置交给监听并关闭 */
    public void returnData() {
        if (builder.optionsSelectListener != null) {
            // Each reported position is clamped to at least 0, so the listener never sees a
            // negative value; all three positions are passed even when a column is hidden.
            int o1 = Math.max(0, wheels[0].getSelectedItem());
            int o2 = Math.max(0, wheels[1].getSelectedItem());
            int o3 = Math.max(0, wheels[2].getSelectedItem());
            builder.optionsSelectListener.onOptionsSelect(o1, o2, o3, clickView);
        }
        // The dialog closes whether or not a listener was given.
        dismiss();
    }

    public void show() {
        dialog.show();
    }

    public void show(View v) {
        clickView = v;
        show();
    }

    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }

    public Dialog getDialog() {
        return dialog;
    }

    /** 选择器内容的高度（像素） */
    public int getHeight() {
        // Measures off screen at exactly the display width and with an unspecified height, so the
        // value reflects the current content even before the dialog is shown.
        int width = builder.context.getResources().getDisplayMetrics().widthPixels;
        rootView.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        return rootView.getMeasuredHeight();
    }

    public void setOnDismissListener(OnDismissListener listener) {
        this.onDismissListener = listener;
    }

    /**
     * Collects styling, an optional custom layout and the initial positions; build creates the
     * dialog and wheels immediately and keeps this builder by reference.
     */
    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener optionsSelectListener;
        private int layoutRes;
        private CustomListener customListener;
        private String titleText = "";
        private int submitColor = Color.rgb(0x05, 0x7D, 0xFF);
        private int cancelColor = Color.rgb(0x05, 0x7D, 0xFF);
        private int titleColor = Color.BLACK;
        private int titleBgColor = Color.rgb(0xF5, 0xF5, 0xF5);
        private int bgColor = Color.WHITE;
        private int textColorCenter = Color.rgb(0x2A, 0x2A, 0x2A);
        private int dividerColor = Color.rgb(0xD5, 0xD5, 0xD5);
        /**
         * Size in sp, converted to pixels when each wheel is created.
         */
        private int contentTextSize = 18;
        private float lineSpacingMultiplier = 2.0f;
        private boolean isDialog;
        private boolean outSideCancelable = true;
        private int option1;
        private int option2;
        private int option3;

        /**
         * The listener may be null, in which case returnData only dismisses.
         */
        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.optionsSelectListener = listener;
        }

        /** 用自己的布局做选择器上方的操作栏，加载后交给 customListener 绑定按钮 */
        public Builder setLayoutRes(int res, CustomListener customListener) {
            // Passing 0 keeps the built-in title bar.
            this.layoutRes = res;
            this.customListener = customListener;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setSubmitColor(int color) {
            this.submitColor = color;
            return this;
        }

        public Builder setCancelColor(int color) {
            this.cancelColor = color;
            return this;
        }

        public Builder setTitleColor(int color) {
            this.titleColor = color;
            return this;
        }

        public Builder setTitleBgColor(int color) {
            this.titleBgColor = color;
            return this;
        }

        public Builder setBgColor(int color) {
            this.bgColor = color;
            return this;
        }

        public Builder setTextColorCenter(int color) {
            this.textColorCenter = color;
            return this;
        }

        public Builder setDividerColor(int color) {
            this.dividerColor = color;
            return this;
        }

        public Builder setContentTextSize(int sizeSp) {
            this.contentTextSize = sizeSp;
            return this;
        }

        public Builder setLineSpacingMultiplier(float multiplier) {
            this.lineSpacingMultiplier = multiplier;
            return this;
        }

        /** 居中显示的对话框（否则在底部） */
        public Builder isDialog(boolean isDialog) {
            this.isDialog = isDialog;
            return this;
        }

        public Builder setOutSideCancelable(boolean cancelable) {
            this.outSideCancelable = cancelable;
            return this;
        }

        public Builder setSelectOptions(int option1) {
            return setSelectOptions(option1, 0, 0);
        }

        public Builder setSelectOptions(int option1, int option2) {
            return setSelectOptions(option1, option2, 0);
        }

        /**
         * These positions are not applied until the next setPicker or setNPicker call on the built
         * picker.
         */
        public Builder setSelectOptions(int option1, int option2, int option3) {
            this.option1 = option1;
            this.option2 = option2;
            this.option3 = option3;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
