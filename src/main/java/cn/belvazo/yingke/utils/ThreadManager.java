/*
 * Provides one lazily created, shared thread pool for background work. getPoolProxy returns the
 * same proxy on every call, and the proxy builds its executor on the first execute.
 */
package cn.belvazo.yingke.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 类描述：后台任务的线程池
 */
public class ThreadManager {

    private static ThreadPoolProxy poolProxy;

    /**
     * Synchronized so that concurrent first calls create only one proxy.
     */
    public static synchronized ThreadPoolProxy getPoolProxy() {
        if (poolProxy == null) {
            poolProxy = new ThreadPoolProxy(3, 5, 5000L);
        }
        return poolProxy;
    }

    public static class ThreadPoolProxy {
        private ExecutorService pool;
        private final int corePoolSize;
        private final int maximumPoolSize;
        private final long keepAliveTime;

        private ThreadPoolProxy(int corePoolSize, int maximumPoolSize, long keepAliveTime) {
            this.corePoolSize = corePoolSize;
            this.maximumPoolSize = maximumPoolSize;
            this.keepAliveTime = keepAliveTime;
        }

        /**
         * 在线程池里执行
         */
        public synchronized void execute(Runnable runnable) {
            // The executor is also rebuilt if it has been shut down, so execute keeps working
            // afterwards.
            if (pool == null || pool.isShutdown()) {
                // Because the queue has no bound, tasks beyond the 3 core threads wait in it and
                // the pool does not grow toward 5. keepAliveTime is in milliseconds.
                pool = new ThreadPoolExecutor(corePoolSize, maximumPoolSize, keepAliveTime,
                        TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
            }
            pool.execute(runnable);
        }
    }
}
