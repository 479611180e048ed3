/*
 * Fallback provider for unmapped types, returning the value 50 with the text "50".
 */
package com.galnovex.mipm.sdk.perf.metric;

import com.galnovex.mipm.sdk.monitor.view.model.MetricValue;

public class DefaultMetric implements MetricProvider {

    @Override
    public MetricValue getMetric() {
        return MetricValue.of(50f, Math.round(50) + "");
    }
}
