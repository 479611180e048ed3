/*
 * Runs work on the main thread through static helpers. An instance also owns one log worker
 * thread, started lazily, for Action tasks. submit starts the thread if needed and posts the
 * action. stopLogThread quits the looper and drops the reference, so the next submit starts a new
 * thread.
 */
package com.galnovex.mipm.sdk.thread;

import android.os.Handler;
import android.os.Looper;

/**
 * 线程与异步调度的统一处理类
 */
public final class ThreadDispatcher {

    /**
     * 主线程调度  投递到主线程（post 到主线程，或者已在主线程时直接执行）
     */
    public static final boolean postToMain(Runnable runnable) {
        // Already on the main thread, the runnable runs synchronously and true is returned.
        // Callers must not count on it being deferred.
        if (Looper.getMainLooper() == Looper.myLooper()) {
            runnable.run();
            return true;
        }
        return getMainHandler().post(runnable);
    }

    /**
     * 主线程延迟调度  在主线程上延迟 delayMs 毫秒执行（post 主线程 Handler 的延迟版本，不做"是否已在主线程 run"的分支）
     */
    public static final boolean postToMainDelayed(Runnable runnable, long delayMillis) {
        return getMainHandler().postDelayed(runnable, delayMillis);
    }

    private static Handler mainHandler;

    private static Handler getMainHandler() {
        // The handler is created lazily and bound to the main looper, whichever thread calls
        // first.
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }


    private WorkerThread logThread;

    // ——————————日志写入相关线程模型管理

    /**
     * 投递任务到日志线程，如果线程未启动，则直接启动它。
     */
    public final void submit(Action action) {
        startLogThread();
        // post2 goes through getHandler, which starts the thread if it is not running.
        logThread.post2(action);
    }

    public final boolean isLogThreadRunning() {
        return logThread != null && logThread.isRunning();
    }

    /**
     * 启动日志线程
     */
    public final void startLogThread() {
        if (logThread == null) {
            logThread = new WorkerThread("mipm-log-looper");
            logThread.start();//启动
        }
    }


    public final void stopLogThread() {
        if (logThread == null)return;
        // After stop, clearing logThread makes the next submit or startLogThread create a fresh
        // WorkerThread.
        logThread.stop();//线程停止
        logThread = null;
    }
}
