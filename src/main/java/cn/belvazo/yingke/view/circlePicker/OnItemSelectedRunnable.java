/*
 * Reports the loop view's current selected index to its listener, which must be set before this
 * runs.
 */
package cn.belvazo.yingke.view.circlePicker;

final class OnItemSelectedRunnable implements Runnable {
    final CircleLoopView loopView;

    OnItemSelectedRunnable(CircleLoopView loopView) {
        this.loopView = loopView;
    }

    @Override
    public final void run() {
        loopView.onItemSelectedListener.onItemSelected(loopView.getSelectedItem());
    }
}
