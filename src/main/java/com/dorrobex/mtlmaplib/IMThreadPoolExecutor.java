/*
 * Hands Runnables to one process-wide cached thread pool, which makes a thread when none is idle
 * and reuses idle ones.
 */
package com.dorrobex.mtlmaplib;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * One shared pool for work that must stay off the main thread.
 */
public class IMThreadPoolExecutor {

    private static volatile IMThreadPoolExecutor instance;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    public static IMThreadPoolExecutor getInstance() {
        // volatile plus the second null check inside the lock makes racing first calls agree on
        // one instance.
        if (instance == null) {
            synchronized (IMThreadPoolExecutor.class) {
                if (instance == null) {
                    instance = new IMThreadPoolExecutor();
                }
            }
        }
        return instance;
    }

    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }
}
