/*
 * Holds one slow main-thread message: wall and thread durations, start and end times, the numbered
 * stack samples and a caller key that CpuMonitor fills in. It is built with chained setters and
 * rendered as JSON by toString.
 */
package com.galnovex.mipm.sdk.monitor.block;

import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.FormatUtils;
import com.galnovex.mipm.sdk.util.JsonBuilder;

import java.util.ArrayList;

/**
 * 主线程阻塞监控记录实体
 */
public class TraceRecord {

    public long costTime;
    public long threadCostTime;
    public long startTime;
    public String key;

    private long endTime;
    private ArrayList<String> stackLines = new ArrayList<String>();

    public TraceRecord() {
    }

    public static TraceRecord create() {
        return new TraceRecord();
    }

    public TraceRecord setTimes(long start, long end, long threadStart, long threadEnd) {
        // Example: start 1000 and end 1320 give costTime 320; threadCostTime is the same
        // difference taken over the thread clock readings.
        this.costTime = end - start;
        this.threadCostTime = threadEnd - threadStart;
        this.startTime = start;
        this.endTime = end;
        return this;
    }

    public TraceRecord setStack(ArrayList<String> stack) {
        // Keeps the given list itself rather than a copy, so later changes to that list show in
        // the record.
        this.stackLines = stack;
        return this;
    }

    public ArrayList<String> getStack() {
        return stackLines;
    }

    @Override
    public String toString() {
        JsonBuilder json = new JsonBuilder();
        json.put("time-start", FormatUtils.formatMillis(startTime));
        json.put("time-end", FormatUtils.formatMillis(endTime));
        json.put("cost-time", costTime);
        json.put("thread-cost-time", threadCostTime);

        // The stack field is left out when there are no samples; otherwise each entry is followed
        // by a line separator.
        if (stackLines != null && !stackLines.isEmpty()) {
            StringBuilder stackBuilder = new StringBuilder();
            for (String stackLine : stackLines) {
                stackBuilder.append(stackLine).append(AppEnv.lineSeparator);
            }
            json.put("stack", stackBuilder.toString());
        }

        return json.toString();
    }
}
