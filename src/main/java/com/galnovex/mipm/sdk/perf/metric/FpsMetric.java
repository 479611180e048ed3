package com.galnovex.mipm.sdk.perf.metric;

import com.galnovex.mipm.sdk.monitor.view.FrameMonitor;
import com.galnovex.mipm.sdk.monitor.view.model.MetricValue;

public class FpsMetric implements MetricProvider {

    @Override
    public MetricValue getMetric() {
        // Reads the memory value and formats it with type 0, so the text ends in "fps".
        float memory = FrameMonitor.getInstance().getMemoryValue();
        return MetricValue.of(memory, MetricFormatter.formatValue(0, memory));
    }
}
