package com.galnovex.mipm.sdk.perf.metric;

import com.galnovex.mipm.sdk.monitor.view.FrameMonitor;
import com.galnovex.mipm.sdk.monitor.view.model.MetricValue;

public class CpuMetric implements MetricProvider {

    @Override
    public MetricValue getMetric() {
        // Reads the CPU usage from FrameMonitor and formats it with type 1, so it renders with a
        // "%" suffix.
        float cpu = FrameMonitor.getInstance().getCpuUsage();
        return MetricValue.of(cpu, MetricFormatter.formatValue(1, cpu));
    }
}
