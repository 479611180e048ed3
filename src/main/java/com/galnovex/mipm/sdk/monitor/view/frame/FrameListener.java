/*
 * Receives rate reports and jank records pushed by FrameRateMonitor.
 */
package com.galnovex.mipm.sdk.monitor.view.frame;

public interface FrameListener {
    void onFps(int fps);
    void onJank(JankRecord record);
}
