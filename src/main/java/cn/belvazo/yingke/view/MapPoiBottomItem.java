/*
 * A vertical cell with a 24dp icon above centred 12sp text. The setters write straight into the
 * two child views, and the label can be read back or restyled by callers.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 地图周边底部的一项：上面图标，下面文字
 */
public class MapPoiBottomItem extends LinearLayout {

    private final ImageView iconView;
    private final TextView textView;

    public MapPoiBottomItem(Context context) {
        this(context, null);
    }

    public MapPoiBottomItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        float dp = context.getResources().getDisplayMetrics().density;
        iconView = new ImageView(context);
        addView(iconView, new LayoutParams((int) (24 * dp), (int) (24 * dp)));
        textView = new TextView(context);
        textView.setTextSize(12);
        textView.setGravity(Gravity.CENTER);
        addView(textView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setIcon(int resId) {
        iconView.setImageResource(resId);
    }

    /**
     * Takes a string resource id. The CharSequence overload below takes literal text.
     */
    public void setText(int resId) {
        textView.setText(resId);
    }

    public void setText(CharSequence text) {
        textView.setText(text);
    }

    /**
     * Reads back whatever either setText overload last put in the label.
     */
    public String getTextContent() {
        return textView.getText().toString();
    }

    /**
     * Exposes the label so callers can restyle it directly.
     */
    public TextView getTextView() {
        return textView;
    }
}
