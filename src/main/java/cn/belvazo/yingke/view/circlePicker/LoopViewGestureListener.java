/*
 * Passes the vertical fling velocity to the loop view's scrollBy and consumes the event; the
 * horizontal velocity is ignored.
 */
package cn.belvazo.yingke.view.circlePicker;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class LoopViewGestureListener extends GestureDetector.SimpleOnGestureListener {
    final CircleLoopView loopView;

    LoopViewGestureListener(CircleLoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        loopView.scrollBy(velocityY);
        return true;
    }
}
