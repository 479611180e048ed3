/*
 * Supplies the current reading of one metric as a MetricValue; MetricFormatter.createProvider
 * picks the implementation by type.
 */
package com.galnovex.mipm.sdk.perf.metric;

import com.galnovex.mipm.sdk.monitor.view.model.MetricValue;

public interface MetricProvider {
    MetricValue getMetric();
}
