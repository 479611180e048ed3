/*
 * Wraps a HandlerThread and its Handler, with post and message helpers. Every helper goes through
 * getHandler, which calls start() when the thread is not running. Using a stopped WorkerThread
 * therefore starts a new HandlerThread on its own. start creates the thread and handler only once
 * per cycle. stop quits the looper and clears the handler so a later start can begin again. The
 * optional callback is given to the Handler to process sent messages.
 */
package com.galnovex.mipm.sdk.thread;

import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

public class WorkerThread {
    private Handler handler;
    private String threadName;
    /**
     * volatile because isRunning may be read from threads other than the one that called start or
     * stop.
     */
    private volatile boolean running; // 是否已启动的标记
    private final Handler.Callback callback;

    public WorkerThread(String threadName) {
        this(threadName, null);
    }

    public WorkerThread(String threadName, Handler.Callback callback) {
        this.threadName = threadName;
        this.callback = callback;
    }

    public final Message obtainMessage2(int what, Object obj) {
        return getHandler().obtainMessage(what, obj);
    }

    public final void removeMessages2(int what) {
        getHandler().removeMessages(what);
    }

    public final boolean isRunning() {
        return running;
    }

    public final boolean sendEmptyDelayed(int what, long delayMs) {
        return getHandler().sendEmptyMessageDelayed(what, delayMs);
    }

    public final boolean sendMessage2(Message message) {
        return getHandler().sendMessage(message);
    }

    public final boolean post2(Runnable runnable) {
        return getHandler().post(runnable);
    }

    public final boolean postDelayed2(Runnable runnable, long delayMs) {
        return getHandler().postDelayed(runnable, delayMs);
    }

    /**
     * Starts the thread if needed, so every helper below works even before an explicit start().
     */
    public final Handler getHandler() {
        if (!isRunning()) {
            start();
        }
        return this.handler;
    }

    public final void removeCallbacks2(Runnable runnable) {
        getHandler().removeCallbacks(runnable);
    }

    public final boolean sendObject(int what, Object object) {
        return sendMessage2(obtainMessage2(what, object));
    }

    public final void start() {
        if (handler == null) {
            HandlerThread handlerThread = new HandlerThread(this.threadName);
            handlerThread.start();
            // HandlerThread.getLooper waits until the new thread has prepared its looper, so the
            // handler is always bound to a live looper.
            final Looper looper = handlerThread.getLooper();
            this.handler = new Handler(looper, callback);
            running = true;
        }
    }

    public final void stop() {
        if (handler == null) {
            running = false;
            return;
        }

        try {
            // quitSafely, on API 18 and above, lets messages that are already due run before the
            // loop ends. quit discards every pending message.
            if (Build.VERSION.SDK_INT >= 18) {
                Looper looper = handler.getLooper();
                looper.quitSafely();
            } else {
                android.os.Looper looper2 = handler.getLooper();
                looper2.quit();
            }
        } catch (Exception ignored) {
        }

        // Clearing the handler lets start() create a new HandlerThread, since start only checks
        // whether handler is null.
        handler = null;
        running = false;
    }
}
