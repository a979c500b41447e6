/*
 * A single-line text view that scrolls overlong text as a marquee without end, by always reporting
 * itself as focused.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 标题文字：单行，过长时跑马灯滚动（总当作有焦点）
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context) {
        this(context, null);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setSingleLine(true);
        setEllipsize(TextUtils.TruncateAt.MARQUEE);
        // −1 repeats the marquee indefinitely.
        setMarqueeRepeatLimit(-1);
    }

    /**
     * Claiming focus lets the marquee run without the view holding real input focus.
     */
    @Override
    public boolean isFocused() {
        return true;
    }
}
