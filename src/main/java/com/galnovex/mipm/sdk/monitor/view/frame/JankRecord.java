/*
 * Immutable pair of an estimated dropped-frame count and the frame gap in milliseconds,
 * serializable with a fixed version id.
 */
package com.galnovex.mipm.sdk.monitor.view.frame;

import java.io.Serializable;

public class JankRecord implements Serializable {

    private static final long serialVersionUID = 1325388609932623421L;

    public final long droppedFrames;
    public final long durationMs;

    public JankRecord(long droppedFrames, long durationMs) {
        this.droppedFrames = droppedFrames;
        this.durationMs = durationMs;
    }
}
