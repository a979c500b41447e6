/*
 * Draws a speech-bubble background behind a TextView's text: a rounded box with a small upward
 * arrow near its top-left corner, filled light grey and outlined with a thin darker line. Each
 * size change recomputes the corner size and arrow height to fit the new bounds, sets padding so
 * the text stays inside the box, and rebuilds the shared path that onDraw paints before the text.
 */
package cn.belvazo.yingke.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.TextView;

import cn.belvazo.yingke.utils.DensityUtil;

public class MyTextView extends TextView
{

	/**
	 * Side of the square box each corner arc is drawn in, so the visible corner radius is half
	 * this value; it is clamped to the view size in onSizeChanged.
	 */
	private int							radius;

	/**
	 * Height of the arrow above the box, and also the width of the arrow's base.
	 */
	private int							triangleWidth;

	private int							width;

	private int							height;

	private Paint						mPaint;

	private Path						path;

	private int							borderColor			= Color.parseColor("#e5e5e5");

	private int							backgroundColor		= Color.parseColor("#f7f7f7");

	// 默认三角形宽度与圆角半径
	private int							defTriangleWidth, defRadius;

	public MyTextView(Context context)
	{
		super(context);
		init();
	}

	public MyTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public MyTextView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}

	private void init()
	{
		path = new Path();
		mPaint = new Paint();
		mPaint.setAntiAlias(true);
		mPaint.setStrokeWidth(0.8f);

		triangleWidth = DensityUtil.dip2px(getContext(), (float) 5.0);
		radius = DensityUtil.dip2px(getContext(), (float) 10.0);

		defTriangleWidth = DensityUtil.dip2px(getContext(), (float) 5.0);
		defRadius = DensityUtil.dip2px(getContext(), (float) 10.0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh)
	{
		width = w;
		height = h;

		// Each size change starts again from the defaults, so an earlier small size doesn't keep
		// shrinking the values. Example at 1 px per dp (defaults 10 and 5): width 100 and height
		// 20 give tempRadius 10 and heightRadius (20 - 5) / 2 = 7, so radius becomes 7.
		int tempRadius = defRadius;
		radius = tempRadius;
		triangleWidth = defTriangleWidth;
		if (width <= radius * 2)
		{
			tempRadius = width / 2;
		}
		int heightRadius;
		if (height <= radius * 2 + triangleWidth)
		{
			// Views no taller than the arrow shrink both values: height 4 gives heightRadius 1 and
			// triangleWidth 2.
			if (height <= triangleWidth)
			{
				heightRadius = height / 4;
				triangleWidth = height / 2;
			}
			else
			{
				heightRadius = (height - triangleWidth) / 2;
			}
		}
		else
		{
			heightRadius = defRadius;
		}
		// 内边距按默认圆角计算，绘制用的圆角取宽高限制下的较小值
		setPadding(radius, radius + triangleWidth, radius, radius);
		radius = Math.min(tempRadius, heightRadius);

		// The path has to be rebuilt only after radius, triangleWidth, width and height are final,
		// because getRound reads all four.
		getRound();
		super.onSizeChanged(w, h, oldw, oldh);
	}

	/**
	 * Traces the outline clockwise from the left end of the top-left arc: the arrow rising to y =
	 * 0 and back down, then the top-right, bottom-right and bottom-left arcs, with each arcTo
	 * joined to the previous point by a straight edge. The closing line ends where the first arc
	 * began, so the stroke meets itself.
	 */
	private void getRound()
	{
		path.reset();
		RectF rect = new RectF(0, 0 + triangleWidth, 0 + radius, 0 + radius
			+ triangleWidth);
		path.arcTo(rect, 180, 90);

		path.lineTo(0 + radius, 0 + triangleWidth);
		path.lineTo(0 + radius + triangleWidth / 2, 0);// 画箭头
		path.lineTo(0 + radius + triangleWidth, 0 + triangleWidth);
		rect.left = width - radius;
		rect.top = 0 + triangleWidth;
		rect.right = width;
		rect.bottom = 0 + radius + triangleWidth;
		path.arcTo(rect, 270, 90);
		rect.left = width - radius;
		rect.top = height - radius;
		rect.right = width;
		rect.bottom = height;
		path.arcTo(rect, 0, 90);
		rect.left = 0;
		rect.top = height - radius;
		rect.right = 0 + radius;
		rect.bottom = height;
		path.arcTo(rect, 90, 90);
		path.lineTo(0, 0 + triangleWidth + radius / 2);
	}

	@Override
	protected void onDraw(Canvas canvas)
	{
		drawBackground(canvas);
		super.onDraw(canvas);
	}

	private void drawBackground(Canvas canvas)
	{
		// The fill is drawn first so the border stroke sits on top of it. Both share one Paint, so
		// style and colour are set again on every call.
		mPaint.setStyle(Paint.Style.FILL);
		mPaint.setColor(backgroundColor);
		canvas.drawPath(path, mPaint);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setColor(borderColor);
		canvas.drawPath(path, mPaint);
	}

}
