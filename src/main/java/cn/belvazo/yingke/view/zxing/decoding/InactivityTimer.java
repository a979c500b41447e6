/*
 * Finishes the activity after five minutes without a call to onActivity. Each call cancels the
 * pending finish and starts the count again; shutdown cancels it and stops the single scheduler
 * thread for good.
 */
package cn.belvazo.yingke.view.zxing.decoding;

import android.app.Activity;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * 扫码页闲置 5 分钟后关闭；onActivity 重新计时，shutdown 停止
 */
public final class InactivityTimer {

    private static final int INACTIVITY_DELAY_SECONDS = 5 * 60;

    private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
    private final Activity activity;
    private ScheduledFuture<?> future;

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        cancel();
        if (!executor.isShutdown()) {
            // Nothing is scheduled after shutdown; finish is called on the scheduler's thread, not
            // the main one.
            future = executor.schedule(new Runnable() {
                @Override
                public void run() {
                    activity.finish();
                }
            }, INACTIVITY_DELAY_SECONDS, TimeUnit.SECONDS);
        }
    }

    private void cancel() {
        if (future != null) {
            future.cancel(true);
            future = null;
        }
    }

    public void shutdown() {
        cancel();
        executor.shutdownNow();
    }
}
