/*
 * Holds one request to FrameMonitor for stored samples of a single monitor type. The interval caps
 * how many of the newest records are returned. The repeating flag decides whether onBatch runs on
 * the worker thread or is posted to the main thread.
 */
package com.galnovex.mipm.sdk.monitor.view;

public abstract class FrameCallback {

    private final int interval;
    private final int monitorType;
    private final boolean repeating;

    public FrameCallback(int monitorType, int interval, boolean repeating) {
        this.monitorType = monitorType;
        this.interval = interval;
        this.repeating = repeating;
    }

    /**
     * Receives the loaded samples, newest first, with the number of stored records; after a clear
     * it receives null and 0.
     */
    public abstract void onBatch(FrameBatch batch, int totalCount);


    public final boolean isRepeating() {
        return repeating;
    }

    public final int getType() {
        return monitorType;
    }

    public final int getInterval() {
        return interval;
    }
}
