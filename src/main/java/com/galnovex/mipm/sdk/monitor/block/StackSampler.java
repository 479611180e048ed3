/*
 * Samples the main thread's stack on a dedicated worker thread while a message is dispatched and
 * hands back the samples that fall in a time window. startSampling posts a task that captures a
 * stack 149 ms later and reposts itself every 149 ms until stopSampling clears running. Each
 * capture goes into an insertion-ordered map keyed by capture time, capped at 100 entries, and a
 * stack equal to the previous one is skipped. Nothing samples until init has created the worker
 * thread, and release stops both sampling and that thread.
 */
package com.galnovex.mipm.sdk.monitor.block;

import android.os.Looper;
import android.text.TextUtils;

import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.TimeUtils2;
import com.galnovex.mipm.sdk.thread.WorkerThread;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 栈信息采样类 ： 创建一个线程定时采集主线程的栈信息，取出用以分析。
 */
final class StackSampler {

    /**
     * 开启线程执行栈采样任务
     */
    private WorkerThread looperThread;

    /**
     * 采样实体存储，已处理换行符
     * 1、释放资源，只保存 100 个采样数据；
     * 2、利用LinkedHashMap的特性，遍历时先得到的是插入顺序，这样拿到的是由先到后的栈数据，时间顺序方便分析；
     */
    private LinkedHashMap<Long, String> samples;
    private AtomicBoolean running;
    private Runnable sampleTask;
    /**
     * Last stack stored in the current run; stopSampling resets it so the first capture of the
     * next run is always kept.
     */
    private String lastStack;

    public StackSampler() {
        this.running = new AtomicBoolean(false);
        samples = new LinkedHashMap<Long, String>();

        sampleTask = new Runnable() {
            @Override
            public void run() {
                captureStack();
                // Checked after the capture, so a task already running when stopSampling fires
                // still stores its sample but does not repost.
                if (running.get()) {
                    looperThread.postDelayed2(sampleTask, 149);
                }
            }
        };
    }

    private boolean isSameAsLast(String stack) {
        if (TextUtils.equals(lastStack, stack)) {
            return true;
        }
        lastStack = stack;
        return false;
    }

    private void captureStack() {
        StringBuilder builder = new StringBuilder();
        for (StackTraceElement stackTraceElement : Looper.getMainLooper().getThread().getStackTrace()) {
            builder.append("  at ").append(stackTraceElement.toString()).append(AppEnv.lineSeparator);
        }
        synchronized (samples) { //同步
            // Eviction happens before the duplicate check, so a skipped duplicate can still push
            // out the oldest entry.
            if (samples.size() >= 100) { //限制采样的栈个数
                Long firstKey = samples.keySet().iterator().next();
                samples.remove(firstKey);
            }
            String stack = builder.toString();
            if (isSameAsLast(stack)) {
                return;
            }

            // Keys are wall-clock millis; a second sample in the same millisecond replaces the
            // value under that key.
            samples.put(TimeUtils2.currentTimeMillis(), stack);
        }
    }

    /**
     * 取出时间区间内的采样数据，并按顺序编号
     */
    public ArrayList<String> getSamplesBetween(long startTime, long endTime) {
        int index = 0;
        ArrayList<String> stacks = new ArrayList<String>();
        synchronized (samples) { //同步
            for (Long time : samples.keySet()) {
                // Both bounds are exclusive, and the map is not cleared between messages, so only
                // the window picks this message's samples. Example: samples at 1149 and 1298 with
                // window 1000–1320 come back as "(1)" and "(2)".
                if (startTime < time && time < endTime) {
                    index++;
                    stacks.add("(" + index + ")" + AppEnv.lineSeparator + samples.get(time));
                }
            }
        }
        return stacks;
    }

    public void init() {
        if (looperThread == null) {
            looperThread = new WorkerThread("mipm-stack-looper");
            looperThread.start();
        }
    }

    /**
     * 开始采样
     */
    public void startSampling() {
        if (looperThread == null) {
            // Without init there is no worker thread, and sampling silently does nothing.
            return;
        }
        if (!running.get()) {
            running.set(true);
            // Removes any queued copy so only one self-reposting chain exists.
            looperThread.removeCallbacks2(sampleTask);
            looperThread.postDelayed2(sampleTask, 149);
        }
    }

    /**
     * 结束采样
     */
    public void stopSampling() {
        if (looperThread == null) {
            return;
        }
        if (running.get()) {
            running.set(false);
            lastStack = null;
            looperThread.removeCallbacks2(sampleTask);
        }
    }

    /**
     * 释放
     */
    public void release() {
        stopSampling();

        if (looperThread != null) {
            looperThread.stop();
        }
    }
}
