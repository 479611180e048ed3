/*
 * Immutable reading, built only through of, which stores both arguments as given.
 */
package com.galnovex.mipm.sdk.monitor.view.model;

/**
 * One reading of a metric: the value drawn in the chart and its text, which may be null.
 */
public final class MetricValue {
    public final float value;
    public final String text;

    private MetricValue(float value, String text) {
        this.value = value;
        this.text = text;
    }

    public static MetricValue of(float value, String text) {
        return new MetricValue(value, text);
    }
}
