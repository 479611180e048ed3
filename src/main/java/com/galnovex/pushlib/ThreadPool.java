/*
 * Lazily created, process-wide cached thread pool that runs submitted tasks in the background
 * until it is destroyed.
 */
package com.galnovex.pushlib;

import java.util.concurrent.Executors;
import java.util.concurrent.ThreadPoolExecutor;

public class ThreadPool {

    private ThreadPoolExecutor threadPoolExecutor = null;

    private ThreadPool() {
        threadPoolExecutor = (ThreadPoolExecutor) Executors.newCachedThreadPool();
    }

    /**
     * The holder class is loaded, and the pool built, only on the first getInstance call.
     */
    private static class SingletonHolder {
        public static final ThreadPool pool = new ThreadPool();
    }

    public static ThreadPool getInstance() {
        return SingletonHolder.pool;
    }

    public void execRunnable(Runnable runnable) {
        if (null == threadPoolExecutor) {
            return;
        }
        threadPoolExecutor.execute(runnable);
    }

    /**
     * After destroy, execRunnable silently drops every task, since no new executor is ever
     * created.
     */
    public void destroy() {
        if (null != threadPoolExecutor) {
            threadPoolExecutor.shutdown();
            threadPoolExecutor = null;
        }
    }
}
