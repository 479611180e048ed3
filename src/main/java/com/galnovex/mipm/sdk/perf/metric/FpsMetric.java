package com.galnovex.mipm.sdk.perf.metric;

import com.galnovex.mipm.sdk.monitor.view.FrameMonitor;
import com.galnovex.mipm.sdk.monitor.view.model.MetricValue;

public class FpsMetric implements MetricProvider {

    @Override
    public MetricValue getMetric() {
        // Reads the frame rate and formats it with type 0, so the text ends in "fps".
        float fps = FrameMonitor.getInstance().getFrameRate();
        return MetricValue.of(fps, MetricFormatter.formatValue(0, fps));
    }
}
