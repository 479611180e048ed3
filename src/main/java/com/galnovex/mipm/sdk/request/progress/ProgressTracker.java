/*
 * Animates a simulated progress value with timed Handler messages after start. It also merges real
 * reports from update into one ProgressStatus sent to the listener. start needs a thread with a
 * Looper, because the Handler binds to Looper.myLooper(). Any update with a state above 0 stops
 * the animation.
 */
package com.galnovex.mipm.sdk.request.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galnovex.mipm.sdk.util.HashUtils;

/**
 * 进度控制器.
 */
public final class ProgressTracker {

    private final ProgressListener listener;
    private ProgressStatus status;

    /**
     * True until start runs and again after stop; it keeps stop from touching a handler that was
     * never created.
     */
    private boolean idle = true;

    private int startProgress;
    private int targetProgress;
    private int step;
    private double progress;
    private Handler handler;

    private void updateProgress(double progress) {
        this.progress = HashUtils.roundTwoDecimals(progress * 100d);
    }

    /**
     * Each tick moves startProgress by step toward targetProgress, then reschedules with a delay
     * of progress * 48 ms. From 0 with step 1, the value reaches 1 after 48 ms, 2 after another 48
     * ms, and 3 after a further 96 ms.
     */
    private void advance(Message msg) {
        switch (msg.what) {
            case 1: {
                int progress = startProgress;
                progress = Math.min(targetProgress, progress + step);
                startProgress = progress;

                // Scales down to a 0-1 fraction that updateProgress multiplies back, so progress
                // 37 is stored as 37.0.
                updateProgress(progress * 100d / 10000d);

                if (progress < targetProgress) {
                    Message newMsg = handler.obtainMessage(1);
                    handler.sendMessageDelayed(newMsg, progress * 48);
                }
                status.progressValue = getProgress();
                notifyStatus(status);
                break;
            }
        }
    }

    public ProgressTracker(ProgressListener listener) {
        this.listener = listener;
        this.status = new ProgressStatus();
    }

    private void notifyStatus(ProgressStatus status) {
        ProgressListener listener = this.listener;
        if (listener != null) {
            listener.onStatusChanged(status);
        }
    }

    public final double getProgress() {
        return progress;
    }

    public final void update(int status, int count, long size, int index, double value, String msg, boolean finished) {
        if (status > 0) {
            stop();
        }
        double valueFinal = value;
        // Compressing maps value onto the space left below 90: progress 30 and value 50 give 30 +
        // 60 * 0.5 = 60. Syncing maps into 90-100, so value 50 gives 95.
        if (status == 1) {
            double progress = getProgress();
            valueFinal = progress + (100d - progress - 10d) * (value / 100d);
        } else if (status == 2) {
            valueFinal = 90d + (value / 100d * 10d);
        }
        this.status.state = status;
        this.status.count = count;
        this.status.size = size;
        this.status.index = index;
        this.status.progressValue = HashUtils.roundDecimals(valueFinal, 1);
        this.status.message = msg;
        this.status.finished = finished;
        notifyStatus(this.status);
    }

    public final void start() {
        if (handler == null) {
            handler = new Handler(Looper.myLooper()) {

                @Override
                public void handleMessage(Message msg) {
                    advance(msg);
                }
            };
        }
        startProgress = targetProgress;
        targetProgress = 100;
        // Integer division: from a reset start of 0 this is 1, so each tick adds one percent.
        step = (100 - startProgress) / 100;
        handler.removeMessages(1);
        handler.sendEmptyMessageDelayed(1, 48);
        idle = false;
    }

    public final void stop() {
        if (idle) {
            return;
        }
        handler.removeMessages(1);
        startProgress = 0;
        targetProgress = 0;
        step = 0;
        idle = true;
    }
}
