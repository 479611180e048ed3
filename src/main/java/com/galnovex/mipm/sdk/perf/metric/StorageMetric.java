package com.galnovex.mipm.sdk.perf.metric;

import com.galnovex.mipm.sdk.monitor.view.FrameMonitor;
import com.galnovex.mipm.sdk.monitor.view.model.MetricValue;

public class StorageMetric implements MetricProvider {

    @Override
    public MetricValue getMetric() {
        // The traffic value is read here and treated as a byte count for display.
        long traffic = FrameMonitor.getInstance().getTrafficBytes();
        float trafficValue = traffic;
        // A zero reading yields null text, so callers must handle a missing label.
        if (traffic == 0L) {
            // The numeric value is in KB, rounded up; for example 1500 becomes ceil(1.46) = 2.
            return MetricValue.of((float) Math.ceil(trafficValue / 1024), null);
        } else {
            return MetricValue.of((float) Math.ceil(trafficValue / 1024), MetricFormatter.formatValue(3, trafficValue));
        }
    }
}
