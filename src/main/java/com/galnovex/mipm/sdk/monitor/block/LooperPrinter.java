/*
 * Pairs the main Looper's logging calls, which come once before and once after each dispatched
 * message, to time every message. The first call of a pair records wall and thread start times and
 * starts the stack sampler. The second measures the message and, if it took over 150 ms of wall
 * time, gathers the samples taken in between into a TraceRecord for CpuMonitor.
 */
package com.galnovex.mipm.sdk.monitor.block;

import android.util.Printer;

import com.galnovex.mipm.sdk.util.TimeUtils2;

import java.util.ArrayList;

/**
 * Printer 接口 此接口是用来打印消息队列中的当前消息
 */
class LooperPrinter implements Printer {

    private long startWallTime = 0; //绝对时间
    private long startThreadTime = 0; //线程时间
    private boolean started = false;
    private StackSampler sampler;

    public LooperPrinter() {
        sampler = new StackSampler();
        sampler.init();
    }

    @Override
    public void println(String x) {
        // The started flag alternates on each call, so the text of x is ignored and pairing
        // depends only on call order.
        if (!started) {
            startWallTime = TimeUtils2.currentTimeMillis();
            startThreadTime = TimeUtils2.threadTimeMillis();
            started = true;
            sampler.startSampling(); //采样开始，将主线程每隔149毫秒的栈保存到 LinkedHashMap<Long, String> samples 中
        } else {
            long endWallTime = TimeUtils2.currentTimeMillis();
            long endThreadTime = TimeUtils2.threadTimeMillis();

            started = false;

            if (isSlow(endWallTime)) {
                ArrayList<String> stack = sampler.getSamplesBetween(startWallTime, endWallTime); //在规定时间内的栈信息不记录，超过则记录。
                // A slow message can still have no sample strictly inside its window, because
                // sampling begins 149 ms after the start, and then nothing is recorded.
                if (stack.size() > 0) {
                    TraceRecord record = TraceRecord.create() //创建
                            .setTimes(startWallTime, endWallTime, startThreadTime, endThreadTime) //设置开始和结束时间
                            .setStack(stack);
                    CpuMonitor.getInstance().addRecord(record);
                }
            }

            sampler.stopSampling(); //采样结束
        }
    }

    private boolean isSlow(long endTime) {
        // Example: a message from 1000 to 1151 ms (151 ms) counts as slow; exactly 150 ms does
        // not.
        return endTime - startWallTime > 150;
    }

    public void stopSampler() {
        sampler.release();
    }
}
