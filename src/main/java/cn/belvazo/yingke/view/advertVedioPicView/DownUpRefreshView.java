/*
 * Pull-to-refresh container that gives up on intercepting a touch gesture once the gesture turns
 * out to be mainly horizontal, so the child keeps those events. In every other case, interception
 * is left to RefreshLayout. Down records the start point and clears the flag. Move tests the slop
 * and the dominant axis, and up or cancel reset the flag.
 */
package cn.belvazo.yingke.view.advertVedioPicView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import cn.belvazo.yingke.view.RefreshLayout;

public class DownUpRefreshView extends RefreshLayout {

    private float startY;
    private float startX;
    private int mTouchSlop;
    private boolean isDraggering;

    public DownUpRefreshView(Context context) {
        super(context);
        init(context);
    }

    public DownUpRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {

        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = ev.getY();
                startX = ev.getX();
                isDraggering = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once a gesture is locked as horizontal, every later move in it is passed on
                // without asking RefreshLayout, until the next down.
                if (isDraggering) {
                    return false;
                }
                float endY = ev.getY();
                float endX = ev.getX();
                float distanceX = Math.abs(endX - startX);
                float distanceY = Math.abs(endY - startY);
                // Horizontal needs more than the touch slop along X and more X than Y travel; e.g.
                // slop 16, dx 20, dy 5 locks it, while dx 20, dy 25 falls through to the parent.
                if (distanceX > mTouchSlop && distanceX > distanceY) {
                    isDraggering = true;
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                isDraggering = false;
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }


}
