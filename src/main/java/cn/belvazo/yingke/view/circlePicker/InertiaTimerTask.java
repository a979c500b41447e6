/*
 * Runs fling steps for a CircleLoopView while holding the view's lock. Each run moves totalScrollY
 * by a hundredth of the speed, cuts the speed by 20 toward zero and sends message 1000 to the
 * handler. At a speed of 20 or less it calls cancelFuture and sends 2000 instead.
 */
package cn.belvazo.yingke.view.circlePicker;

import java.util.TimerTask;

final class InertiaTimerTask extends TimerTask {
    final float velocityY;
    /**
     * Integer.MAX_VALUE marks a speed not yet taken from velocityY; the first run replaces it.
     */
    float scrollSpeed;//滚速
    final CircleLoopView loopView;

    InertiaTimerTask(CircleLoopView loopView, float velocityY) {
        super();
        this.loopView = loopView;
        this.velocityY = velocityY;
        this.scrollSpeed = Integer.MAX_VALUE;
    }

    @Override
    public final void run() {
        synchronized (loopView) {
            if (Thread.currentThread().isInterrupted())
                return;
            if (scrollSpeed == Integer.MAX_VALUE) {
                // Clamped to ±1500; for example, a velocity of -4000 starts at -1500, while 900 is
                // kept.
                if (Math.abs(velocityY) > 1500) {
                    if (velocityY > 0)
                        scrollSpeed = 1500;
                    else
                        scrollSpeed = -1500;
                } else
                    scrollSpeed = velocityY;
            }
            // Starting at 1500 and dropping 20 per run, the speed reaches 20 on the 75th run,
            // which ends the fling.
            if (Math.abs(scrollSpeed) >= 0 && Math.abs(scrollSpeed) <= 20) {
                loopView.cancelFuture();
                loopView.handler.sendEmptyMessage(2000);
                return;
            }
            // For example, 1500 moves 15 pixels, while any speed under 100 in size moves 0 because
            // the cast truncates.
            int i = (int) ((scrollSpeed * 10F / 1000F));
            loopView.totalScrollY = loopView.totalScrollY - i;
            if (!loopView.isLoop) {
                float itemHeight = loopView.lineSpacingMultiplier * loopView.maxTextHeight;
                // Without looping, the scroll is held between the first item and the last. Hitting
                // an end sets the speed to ±40, which falls to ±20 in this run and so stops the
                // fling on the next one.
                if (loopView.totalScrollY <= (int) ((-loopView.initPosition) * itemHeight)) {
                    scrollSpeed = 40f;
                    loopView.totalScrollY = (int) ((-loopView.initPosition) * itemHeight);
                } else if (loopView.totalScrollY >= (int) ((loopView.items.size() - 1 - loopView.initPosition) * itemHeight)) {
                    loopView.totalScrollY = (int) ((loopView.items.size() - 1 - loopView.initPosition) * itemHeight);
                    scrollSpeed = -40f;
                }
            }
            if (scrollSpeed < 0)
                scrollSpeed = scrollSpeed + 20;
            else
                scrollSpeed = scrollSpeed - 20;
            loopView.handler.sendEmptyMessage(1000);
        }
    }
}
