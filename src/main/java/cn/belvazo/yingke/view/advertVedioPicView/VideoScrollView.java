/*
 * Scroll view that leaves horizontal drags to its children: once a move passes the touch slop
 * sideways and exceeds the vertical distance, it stops intercepting until the next down.
 */
package cn.belvazo.yingke.view.advertVedioPicView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.belvazo.yingke.view.MyScrollView;

/**
 *横向拖动时不拦截触摸事件的scrollview
 */

public class VideoScrollView extends MyScrollView {
	/**
	 * Down position of the current gesture.
	 */
	private float startY, startX;
	private int mTouchSlop;

	private boolean isDraggering;   //是否正在横向拖动

	/**
	 * 构造
	 * @param context     上下文
	 */
	public VideoScrollView(Context context) {
		super(context);
		init(context);
	}

	/**
	 * 构造
	 * @param context
	 * @param attrs
	 */
	public VideoScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	/**
	 * 初始化
	 */
	private void init(Context context) {
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				startY = event.getY();
				startX = event.getX();
				isDraggering = false;
				break;
			case MotionEvent.ACTION_CANCEL:
			case MotionEvent.ACTION_UP:
				isDraggering = false;
				break;
			// With a slop of 16, a move 30 px sideways and 10 px down marks a horizontal drag and
			// returns false; later moves in that gesture return false without re-checking.
			case MotionEvent.ACTION_MOVE:
				if (isDraggering) {
					return false;
				}
				float endY = event.getY();
				float endX = event.getX();
				float distanceX = Math.abs(endX - startX);
				float distanceY = Math.abs(endY - startY);
				if (distanceX > mTouchSlop && distanceX > distanceY) {
					isDraggering = true;
					return false;
				}
				break;
		}
		return super.onInterceptTouchEvent(event);
	}
}
