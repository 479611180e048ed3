/*
 * Provides one process-wide scheduled thread pool, created eagerly when the class loads and
 * reached through getInstance. Callers either submit plain tasks through execute or take the
 * underlying executor for scheduling. Both paths go to the same pool, with named threads and a
 * rejection handler that only logs.
 */
package com.galnovex.yzone.util;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 公共线程池组件
 */
public class CommonThreadPoolExecutor {
    private final int CPU_COUNT;
    private final int CORE_POOL_SIZE;
    private final String TAG;

    private static volatile CommonThreadPoolExecutor sInstance = new CommonThreadPoolExecutor();

    public static CommonThreadPoolExecutor getInstance() {
        return sInstance;
    }

    private ScheduledThreadPoolExecutor mExecutor;

    private CommonThreadPoolExecutor() {
        TAG = "CommonThreadPoolExecutor";
        CPU_COUNT = Runtime.getRuntime().availableProcessors();
        // Uses one more thread than there are processors, or 8 if the count is not positive. For
        // example, 4 processors give 5 core threads, which is the pool's fixed size because a
        // scheduled pool does not grow past its core size.
        CORE_POOL_SIZE = CPU_COUNT <= 0 ? 8 : CPU_COUNT + 1;

        mExecutor = new ScheduledThreadPoolExecutor(CORE_POOL_SIZE, new ThreadFactory() {
            private final AtomicInteger mCount = new AtomicInteger(1);

            @Override
            public Thread newThread(Runnable r) {
                // Threads are named common-thread-1, common-thread-2 and so on, in creation order.
                return new Thread(r, "common-thread-" + mCount.getAndIncrement());
            }
        }, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // A rejected task is only logged, never run or rethrown. The log reads the pool's
                // state through mExecutor, which is assigned before any task can be submitted.
                LogUtil.logi(TAG, String.format("rejectedExecution, task reject, isShutdown=%s, isTerminated=%s, isTerminating=%s," +
                        " allowsCoreThreadTimeOut=%s, getActiveCount=%s, getCompletedTaskCount=%s, getTaskCount=%s," +
                        " getPoolSize=%s, Queue.size=%s, getLargestPoolSize=%s, getCorePoolSize=%s, getMaximumPoolSize=%s, Runnable=%s", mExecutor.isShutdown(), mExecutor.isTerminated(), mExecutor.isTerminating(),
                        mExecutor.allowsCoreThreadTimeOut(), mExecutor.getActiveCount(), mExecutor.getCompletedTaskCount(), mExecutor.getTaskCount(), mExecutor.getPoolSize(),
                        (mExecutor.getQueue() != null ? mExecutor.getQueue().size() : -1), mExecutor.getLargestPoolSize(), mExecutor.getCorePoolSize(), mExecutor.getMaximumPoolSize(), r));
            }
        }) {
            @Override
            protected void afterExecute(Runnable r, Throwable t) {
                super.afterExecute(r, t);
            }

            @Override
            protected void beforeExecute(Thread t, Runnable r) {
                super.beforeExecute(t, r);
            }
        };
    }

    public ScheduledThreadPoolExecutor getExecutor() {
        return mExecutor;
    }

    public void execute(Runnable r) {
        mExecutor.execute(r);
    }
}
