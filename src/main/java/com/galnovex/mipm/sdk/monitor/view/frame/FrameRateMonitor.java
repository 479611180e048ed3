/*
 * Tracks frame rate and stalls by posting itself again as a Choreographer frame callback after
 * every frame. start reads the display refresh rate and posts the first callback. Each doFrame
 * counts frames until at least one second of elapsed realtime has passed, then reports the rounded
 * rate capped at the refresh rate. It also turns a long gap between frames into a JankRecord. stop
 * removes the callback and clears the counters, and a single instance is shared through a static
 * field.
 */
package com.galnovex.mipm.sdk.monitor.view.frame;

import android.content.Context;
import android.os.Build;
import android.os.SystemClock;
import android.view.Choreographer;

/**
 * 监控每一帧的时间来计算帧率
 */
public class FrameRateMonitor implements Choreographer.FrameCallback {

    private static FrameRateMonitor instance = null;
    // 防止多次重复绑定回调
    private boolean started;

    private Context context;
    // 手机刷新率
    private int refreshRate = 60;
    // 统计帧率：帧率=帧数/时间，帧数
    private int frameCount;
    // 统计帧率：帧率=帧数/时间，时间开始
    private long startTimeMs;
    // 统计卡顿：上一帧回调时间
    private long lastFrameNanos = 0L;

    private FrameListener listener;

    private FrameRateMonitor(Context context) {
        this.context = context;
    }

    /**
     * Later calls return the first instance, and the context they pass is not used.
     */
    public static FrameRateMonitor getInstance(Context context) {
        if (null == instance) {
            instance = new FrameRateMonitor(context);
        }
        return instance;
    }

    @Override
    public void doFrame(long frameTimeNanos) {
        // 首次回调或停止后为0，不做统计
        if (lastFrameNanos != 0) {
            // 第1步：统计掉帧 - 两次回调之间的时间间隔
            final long diffNanos = frameTimeNanos - lastFrameNanos;
            final long diffMs = diffNanos / 1000000;
            // The first callback after start or stop only records its time, so it adds nothing to
            // the count.
            frameCount++;
            long total = SystemClock.elapsedRealtime() - startTimeMs;
            // Example: 58 frames over 1016 ms gives round(58 / 1.016) = 57.
            if (total >= 1000L) {
                // 单元换算
                float seconds = total / 1000.0F;
                // fps取整
                int fpsVal = Math.round((float) frameCount / seconds);
                reportFps(fpsVal);
                frameCount = 0;
                startTimeMs = SystemClock.elapsedRealtime();
            }
            // 帧间隔大于33.2ms且小于996ms时，统计一次卡顿
            if (diffNanos > 33200000L && diffNanos < 996000000L) {
                // 按每帧16.6ms计算丢了多少帧
                final long jankFrames = diffNanos / 16600000L - 1;
                // Example: a 100 ms gap gives 6 in integer division, minus 1 is 5 frames, which is
                // reported. A 50 ms gap gives 3 minus 1 = 2, which is not.
                if (listener != null) {
                    // 掉帧超过2帧才上报
                    if (jankFrames > 2) {
                        listener.onJank(new JankRecord(jankFrames, diffMs));
                    }
                }
            }
        }
        // 记录本次回调时间
        lastFrameNanos = frameTimeNanos;
        // 下一帧调用一次
        Choreographer.getInstance().postFrameCallback(this);
    }

    private void reportFps(int fps) {

        // The counters are reset by doFrame even when no listener is set; only delivery is
        // skipped. Example: a computed 61 on a 60 Hz display is reported as 60.
        if (listener != null) {
            // 帧率不超过手机刷新率
            fps = fps > refreshRate ? refreshRate : fps;
            listener.onFps(fps);
        }
    }

    public void start() {
        if (started) {
            return;
        }

        // Below API 16 nothing is posted and started stays false. The int cast drops any fraction
        // of the refresh rate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            started = true;
            // 获取手机刷新率频率
            refreshRate = (int) RefreshRateHelper.getRefreshRate2(context);
            // 统计帧率
            Choreographer.getInstance().postFrameCallback(this);
            // 帧率统计时间开始
            startTimeMs = SystemClock.elapsedRealtime();
        }
    }

    public void stop() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            return;
        }
        started = false;
        Choreographer.getInstance().removeFrameCallback(this);
        startTimeMs = 0L;
        // Clearing lastFrameNanos stops the first frame after a restart from being measured
        // against a frame from before the stop.
        lastFrameNanos = 0L;
        frameCount = 0;
    }

    public void setListener(FrameListener listener) {
        this.listener = listener;
    }
}
