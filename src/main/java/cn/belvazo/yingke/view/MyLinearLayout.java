/*
 * Draws a speech-bubble box behind its children: a white, grey-bordered rounded rectangle with a
 * small triangular pointer on the top edge. On each size change, onSizeChanged shrinks the corner
 * and pointer sizes to fit, pads the top so the children sit below the pointer, and builds the
 * outline path. setLeftLenght moves the pointer sideways and rebuilds the path. onDraw fills the
 * path and then strokes it.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.belvazo.yingke.utils.DensityUtil;

public class MyLinearLayout extends LinearLayout {
    public MyLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public MyLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyLinearLayout(Context context) {
        super(context);
        init();
    }

    private Paint mPaint;
    private Path path;
    private int width, height;
    /**
     * Both the base width and the height of the pointer, and also the top padding.
     */
    private int triangleWidth;
    //圆角的初始值
    private int radius;
    private int borderColor = Color.parseColor("#e5e5e5");
    private int backgroundColor = Color.parseColor("#ffffff");
    private void init() {
        path = new Path();
        mPaint = new Paint();
        mPaint.setAntiAlias(true);// 设置画笔的锯齿效果
        mPaint.setStrokeWidth(1.5f);
        // The box is drawn in onDraw, which a ViewGroup without a background otherwise skips.
        setWillNotDraw(false);
        triangleWidth = DensityUtil.dip2px(getContext(),5);
        radius = DensityUtil.dip2px(getContext(),10);
        // The unclamped sizes of 5dp and 10dp, restored at each size change before clamping.
        defTriangleWidth = DensityUtil.dip2px(getContext(),5);
        defRadius = DensityUtil.dip2px(getContext(),10);
    }

    private int defTriangleWidth;
    private int defRadius;
    /**
     * How far the pointer sits from the end of the top-left corner arc, in pixels.
     */
    private int triangleLeft;
    public void setLeftLenght(int length){
        triangleLeft = length;
        getRound();
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        width = w;
        height = h;
        radius = defRadius;
        triangleWidth = defTriangleWidth;
        int width1 = radius;
        int width2 = radius;
        // For a narrow view, e.g. width 16px with a radius of 20px, width1 becomes 8.
        if (width <= radius * 2) {
            width1 = width / 2;
        }
        // Example with a pointer of 10px and a radius of 20px: a height of 30px is at most 50 but
        // above 10, so width2 = (30 - 10) / 2 = 10, and the radius becomes at most 10.
        if (height <= triangleWidth + radius * 2) {
            if (height <= triangleWidth) {
                triangleWidth = height / 2;
                width2 = height / 4;
            } else {
                triangleWidth = defTriangleWidth;
                width2 = (height - triangleWidth) / 2;
            }
        } else {
            triangleWidth = defTriangleWidth;
            width2 = radius;
        }
        // The top padding equals the pointer height, so children start below the pointer.
        setPadding(0,triangleWidth,0,0);
        radius = Math.min(width1, width2);
        getRound();
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void getRound() {
        path.reset();
        // Each corner arc's bounding square is radius on a side, so the curve spans radius / 2 and
        // begins at (0, triangleWidth + radius / 2).
        RectF rectF = new RectF(0, triangleWidth, radius, radius+triangleWidth);
        path.arcTo(rectF, 180, 90);

        path.lineTo(radius+triangleLeft, triangleWidth);
        // The apex sits at y = 0, halfway along the pointer's base.
        path.lineTo(radius+triangleWidth/2+triangleLeft, 0);
        path.lineTo(radius+triangleWidth+triangleLeft, triangleWidth);

        rectF.left = width - radius;
        rectF.top = triangleWidth;
        rectF.right = width;
        rectF.bottom = radius+triangleWidth;
        path.arcTo(rectF, 270, 90);

        rectF.left = width - radius;
        rectF.top = height - radius;
        rectF.right = width;
        rectF.bottom = height;
        path.arcTo(rectF, 0, 90);

        rectF.left = 0;
        rectF.top = height - radius;
        rectF.right = radius;
        rectF.bottom = height;
        path.arcTo(rectF, 90, 90);
        //完成封闭
        path.lineTo(0, triangleWidth + radius / 2);
    }


    @Override
    protected void onDraw(Canvas canvas) {
        drawBackground(canvas);
        super.onDraw(canvas);
    }

    private void drawBackground(Canvas canvas){
        // The fill goes first, so the 1.5px border stroke is painted on top of it.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(backgroundColor);//填充颜色
        canvas.drawPath(path, mPaint);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(borderColor);
        canvas.drawPath(path, mPaint);
    }
}
