/*
 * Draws a filled circle sized to the view with a number centered in it; setCount stores the number
 * and requests a redraw. onSizeChanged keeps the view size. onDraw picks the circle color by
 * whether the count is zero, then switches the same paint to white, centered text.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import cn.belvazo.yingke.utils.DensityUtil;

/**
 * 圆形背景中显示数量的指示器
 */

public class IndicatorCircleView extends View {

    private Paint mPaint;
    /**画布的尺寸大小*/
    private int canvasWidth,canvasHeight;
    private int count = 0;

    public IndicatorCircleView(Context context) {
        super(context);
        init();
    }

    public IndicatorCircleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public IndicatorCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        mPaint = new Paint();
        // 抗锯齿
        mPaint.setAntiAlias(true);
        // 设置画笔的属性
        mPaint.setStrokeWidth(DensityUtil.dip2px(getContext(),2));
        mPaint.setTextSize(DensityUtil.dip2px(getContext(), 14));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Cached for onDraw; both stay 0 until the first size change, which gives a radius of 0.
        canvasHeight = h;
        canvasWidth = w;
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public void setCount(int size) {
        count = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The color is set on every draw because the text step below leaves the paint white.
        if(0 == count) {
            // 数量为0时的颜色
            mPaint.setColor(Color.parseColor("#468864"));
        }else {
            mPaint.setColor(Color.parseColor("#04b72a"));
        }
        // 绘制圆圈背景色
        int radius = Math.min(canvasWidth, canvasHeight) / 2;
        canvas.drawCircle(canvasWidth / 2, canvasHeight / 2, radius,
                mPaint);
        // 绘制文字，文字应该水平垂直居中绘制
        // 因为涉及文字的基线问题，需要计算画笔距离居中的坐标距离
        // 获取到画笔属性的FontMetricsInt对象
        Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
        RectF oval = new RectF(canvasWidth / 2 - radius, canvasHeight / 2
                - radius, canvasWidth / 2 + radius, canvasHeight / 2 + radius);
        // 设置居中对齐
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setColor(Color.WHITE);
        // The baseline puts the middle of the font's top-to-bottom box at the circle's center.
        // Example: oval top 0, bottom 40, fm.top -15 and fm.bottom 4 give (40 - 4 + 15) / 2 =
        // 25.5, so the glyph box spans 10.5 to 29.5, centered on 20.
        canvas.drawText(count+"", canvasWidth / 2, (oval.bottom + oval.top - fm.bottom - fm.top) / 2,
                mPaint);
    }

    /** 获取指定画笔的文字高度值 */
    public float getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative above the baseline, so for example ascent -11 and descent 3 give a
        // height of 14.
        return fm.descent - fm.ascent;
    }
}
