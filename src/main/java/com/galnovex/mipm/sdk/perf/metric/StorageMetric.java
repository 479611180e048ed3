package com.galnovex.mipm.sdk.perf.metric;

import com.galnovex.mipm.sdk.monitor.view.FrameMonitor;
import com.galnovex.mipm.sdk.monitor.view.model.MetricValue;

public class StorageMetric implements MetricProvider {

    @Override
    public MetricValue getMetric() {
        // The battery value is read here and treated as a byte count for display.
        long storage = FrameMonitor.getInstance().getBatteryValue();
        float storageValue = storage;
        // A zero reading yields null text, so callers must handle a missing label.
        if (storage == 0L) {
            // The numeric value is in KB, rounded up; for example 1500 becomes ceil(1.46) = 2.
            return MetricValue.of((float) Math.ceil(storageValue / 1024), null);
        } else {
            return MetricValue.of((float) Math.ceil(storageValue / 1024), MetricFormatter.formatValue(3, storageValue));
        }
    }
}
