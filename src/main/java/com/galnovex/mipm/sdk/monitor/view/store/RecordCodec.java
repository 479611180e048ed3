/*
 * Converts a FrameSample to and from the line "timestamp:value", where value is the label when one
 * is set and the number otherwise.
 */
package com.galnovex.mipm.sdk.monitor.view.store;

import com.galnovex.mipm.sdk.monitor.view.FrameSample;

final class RecordCodec {
    static final String serializeRecord(FrameSample sample) {
        StringBuilder sb = new StringBuilder();
        sb.append(sample.timestamp)
                .append(':').append(sample.labelKey != null ? sample.labelKey : sample.frameValue);
        return sb.toString();
    }

    // 前13位为时间戳，冒号之后为数值或标签
    public static final FrameSample parseRecord(String record) {
        // Assumes a 13-digit timestamp with the colon at index 13; everything from index 14 on is
        // the value.
        String timestamp = record.substring(0, 13);
        String metricValue = record.substring(14);
        String labelKey;
        int lable = metricValue.length();
        Long tempFrameValue = Long.valueOf(timestamp);
        // A value longer than 10 characters is taken as a label; a shorter one is parsed as a
        // float.
        if (lable > 10) {
            labelKey = metricValue;
            return FrameSample.ofLabel(tempFrameValue.longValue(), labelKey);
        } else {
            float frameValue = Float.valueOf(metricValue).floatValue();
            return FrameSample.ofValue(tempFrameValue.longValue(), frameValue);
        }
    }
}
