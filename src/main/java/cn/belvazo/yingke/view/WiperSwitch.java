/*
 * A drawn on/off switch with a rounded track and a round thumb. A touch-up calls performClick,
 * which flips checked, redraws and notifies the listener; setChecked only stores and redraws. The
 * preferred size is 50 by 30 dp, limited by the parent's measure spec.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 开关：点击在开和关之间切换，并通知 OnChangedListener（setChecked 不通知）
 */
public class WiperSwitch extends View {

    public interface OnChangedListener {
        void OnChanged(WiperSwitch wiperSwitch, boolean checkState);
    }

    private boolean checked;
    private OnChangedListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public WiperSwitch(Context context) {
        this(context, null);
    }

    public WiperSwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }

    public void setOnChangedListener(OnChangedListener listener) {
        this.listener = listener;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    @Override
    public boolean performClick() {
        // State flips and the view redraws before the listener runs, so the listener sees the new
        // state; super then runs any OnClickListener.
        checked = !checked;
        invalidate();
        if (listener != null) {
            listener.OnChanged(this, checked);
        }
        return super.performClick();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Every ACTION_UP toggles, including one after the finger moved off the view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            performClick();
            return true;
        }
        // Returning true for ACTION_DOWN keeps the rest of the gesture coming to this view.
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        // resolveSize uses the preferred size unless the spec is EXACTLY, or AT_MOST smaller; 50
        // dp at density 3 asks for 150 px.
        setMeasuredDimension(resolveSize((int) (50 * dp), widthMeasureSpec),
                resolveSize((int) (30 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        // Radius of half the height gives round ends; the thumb centre is r from the left when off
        // and r from the right when on.
        float r = h / 2;
        rect.set(0, 0, w, h);
        paint.setColor(checked ? Color.rgb(0x4C, 0xD9, 0x64) : Color.rgb(0xCC, 0xCC, 0xCC));
        canvas.drawRoundRect(rect, r, r, paint);
        paint.setColor(Color.WHITE);
        // r - 2 leaves a 2 px ring of track color around the thumb.
        canvas.drawCircle(checked ? w - r : r, r, r - 2, paint);
    }
}
