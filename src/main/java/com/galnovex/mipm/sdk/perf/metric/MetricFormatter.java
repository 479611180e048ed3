/*
 * Maps integer metric types to providers, display text and threshold checks. Types 0 to 3 select
 * FpsMetric, CpuMetric, MemoryMetric and StorageMetric, and the format switches use the same
 * numbering. Unknown types fall back to DefaultMetric, plain String.valueOf text, or false.
 */
package com.galnovex.mipm.sdk.perf.metric;

import com.galnovex.mipm.sdk.util.FormatUtils;

public class MetricFormatter {

    public static MetricProvider createProvider(int type) {
        switch (type) {
            case 0:
                return new FpsMetric();
            case 1:
                return new CpuMetric();
            case 2:
                return new MemoryMetric();
            case 3:
                return new StorageMetric();
            default:
                return new DefaultMetric();
        }
    }

    /**
     * Math.round rounds half up before the unit is added, e.g. 59.5 becomes "60fps". Type 3
     * truncates the value to a long byte count and lets FormatUtils choose the text.
     */
    public static String formatValue(int type, float value) {
        switch (type) {
            case 0:
                return Math.round(value) + "fps";
            case 1:
                return Math.round(value) + "%";
            case 2:
                return Math.round(value) + "MB";
            case 3:
                return FormatUtils.formatBytes((long) value);
            default:
                return String.valueOf(value);
        }
    }

    /**
     * Same as formatValue except for type 0, which adds a fixed text prefix before the rounded
     * value.
     */
    public static String formatLabeled(int type, float value) {
        switch (type) {
            case 0:
                return "丢失 " + Math.round(value) + "fps";
            case 1:
                return Math.round(value) + "%";
            case 2:
                return Math.round(value) + "MB";
            case 3:
                return FormatUtils.formatBytes((long) value);
            default:
                return String.valueOf(value);
        }
    }

    /**
     * Type 6 truncates the value to long first.
     */
    public static boolean isThresholdExceeded(int type, float value) {
        // Each check is a strict greater-than, so a value equal to its limit is not flagged; e.g.
        // 2 dropped frames is not flagged, but 3 is.
        switch (type) {
            case 0:
                return isManyFramesDropped(value);
            case 1:
                return isHighCpu(value);
            case 2:
                return isHighMemory(value);
            case 3:
                return isTrafficOverLimit(value);
            case 6:
                // Because of the truncation, 153600.9 becomes 153600 and is not over the limit.
                return isImageOverLimit((long) value);
            case 5:
                return isHighTemperature(value);
            case 8:
                return isSlowStartup(value);
            default:
                return false;
        }
    }

    public static boolean isHighCpu(float value) {
        return value > 50;
    }

    public static boolean isManyFramesDropped(float value) {
        return value > 2;
    }

    public static boolean isSlowStartup(float value) {
        return value > 500;
    }

    public static boolean isTrafficOverLimit(float value) {
        return value > 204800;
    }

    public static boolean isImageOverLimit(long value) {
        return value > 153600;
    }

    public static boolean isSlowResponse(long value) {
        return value > 1000;
    }

    public static boolean isHighTemperature(float value) {
        return value > 80;
    }

    public static boolean isHighMemory(float value) {
        return value > 300;
    }
}
