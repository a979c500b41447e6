/*
 * An edit text that shows a clear icon in its right compound-drawable slot while it has focus and
 * holds text. Focus changes and text changes each recompute whether the icon shows. A finger
 * lifted over the icon column empties the field and calls OnClear.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框：有内容且获得焦点时右侧显示清除按钮，点击清空内容并通知 OnClear
 */
public class ClearEditText extends EditText implements TextWatcher, android.view.View.OnFocusChangeListener {

    public interface OnClear {
        void onListener();
    }

    /**
     * The right drawable from the layout if one is given, else a grey oval. It is kept here even
     * while removed from the slot.
     */
    private Drawable clearDrawable;
    private OnClear onClear;
    /**
     * Mirrors focus from onFocusChange, so edits made while unfocused leave the icon hidden.
     */
    private boolean hasFocus;

    public ClearEditText(Context context) {
        this(context, null);
    }

    public ClearEditText(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        clearDrawable = getCompoundDrawables()[2];
        if (clearDrawable == null) {
            GradientDrawable dot = new GradientDrawable();
            dot.setShape(GradientDrawable.OVAL);
            dot.setColor(Color.GRAY);
            clearDrawable = dot;
        }
        int size = (int) (getResources().getDisplayMetrics().density * 18);
        clearDrawable.setBounds(0, 0, size, size);
        setClearIconVisible(false);
        // This is the view's only focus listener; a later setOnFocusChangeListener call replaces
        // it, and the icon then stops following focus.
        super.setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public void setOnClear(OnClear onClear) {
        this.onClear = onClear;
    }

    /** 清空内容，并通知 OnClear */
    public void clear() {
        // Setting empty text runs onTextChanged, which hides the icon if the view is focused,
        // before the listener is called.
        setText("");
        if (onClear != null) {
            onClear.onListener();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A non-null right drawable means the icon is showing. Only the finger lift is checked.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null) {
            int x = (int) event.getX();
            // The icon lies between the right padding and the total right padding; e.g. width 300,
            // paddingRight 10 and total 46 give x from 254 to 290.
            if (x >= getWidth() - getTotalPaddingRight() && x <= getWidth() - getPaddingRight()) {
                clear();
                // Consumes the lift so the base view does not also treat it as a normal tap.
                return true;
            }
        }
        return super.onTouchEvent(event);
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] d = getCompoundDrawables();
        setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
    }

    @Override
    public void onFocusChange(android.view.View v, boolean focus) {
        hasFocus = focus;
        setClearIconVisible(focus && getText().length() > 0);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        if (hasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}
