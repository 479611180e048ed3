/*
 * Represents one stored monitor record: either a numeric value or a text label, each with a
 * timestamp. The two factories fix which kind a sample is. label and valid stay mutable so loading
 * can fill them in for display.
 */
package com.galnovex.mipm.sdk.monitor.view;

public class FrameSample {

    public final long timestamp;
    public final float frameValue;
    public final String labelKey;
    public String label;
    public boolean valid;

    private FrameSample(long time, float frameValue) {
        this.timestamp = time;
        this.frameValue = frameValue;
        // A null labelKey marks a numeric sample; FrameMonitor uses this to choose formatting.
        this.labelKey = null;
    }

    private FrameSample(long time, String opTag) {
        this.labelKey = opTag;
        this.timestamp = time;
        // Text samples always carry frameValue 0.
        this.frameValue = 0f;
    }

    public static FrameSample ofValue(long time, float frameValue) {
        return new FrameSample(time, frameValue);
    }

    public static FrameSample ofLabel(long time, String opTag) {
        return new FrameSample(time, opTag);
    }

    @Override
    public String toString() {
        return super.toString();
    }
}
