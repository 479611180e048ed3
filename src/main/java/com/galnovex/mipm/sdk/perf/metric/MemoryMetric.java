package com.galnovex.mipm.sdk.perf.metric;

import com.galnovex.mipm.sdk.monitor.view.FrameMonitor;
import com.galnovex.mipm.sdk.monitor.view.model.MetricValue;

public class MemoryMetric implements MetricProvider {

    private float maxHeapMb;

    public MemoryMetric() {
        // Max heap in MB, captured once at construction; for example 268435456 bytes gives 256.0.
        this.maxHeapMb = (float) (Runtime.getRuntime().maxMemory() * 1.0 / (1024 * 1024));
    }

    @Override
    public MetricValue getMetric() {
        float memoryMb = FrameMonitor.getInstance().getMemoryMb();
        // The value is the memory reading as a percent of max heap, e.g. 128 / 256 * 100 = 50; the
        // text shows the raw reading in MB.
        return MetricValue.of(memoryMb / maxHeapMb * 100, MetricFormatter.formatValue(2, memoryMb));
    }
}
