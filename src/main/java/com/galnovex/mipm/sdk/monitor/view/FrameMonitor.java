/*
 * Runs as a process-wide singleton that collects frame, CPU, memory, traffic, block and resource
 * data and keeps it in a MetricFileStore under each monitor type. init must run first: it creates
 * the collectors and the worker thread that every start method and request posts to. Events from
 * listeners and the self-rescheduling sampling timers arrive as message codes in dispatchMessage
 * on that worker. They then flow through recordValue into the store. requestLoad and requestClear
 * read or wipe a type's records on the same worker, so they are ordered with the writes. The
 * results go back to the FrameCallback.
 */
package com.galnovex.mipm.sdk.monitor.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galnovex.mipm.sdk.monitor.block.CpuListener;
import com.galnovex.mipm.sdk.monitor.block.CpuMonitor;
import com.galnovex.mipm.sdk.monitor.block.TraceRecord;
import com.galnovex.mipm.sdk.monitor.view.frame.FrameListener;
import com.galnovex.mipm.sdk.monitor.view.frame.FrameRateMonitor;
import com.galnovex.mipm.sdk.monitor.view.frame.JankRecord;
import com.galnovex.mipm.sdk.perf.metric.MetricFormatter;
import com.galnovex.mipm.sdk.performance.PerformanceParser;
import com.galnovex.mipm.sdk.performance.ResourceCallback;
import com.galnovex.mipm.sdk.performance.ResourceEntry;
import com.galnovex.mipm.sdk.monitor.view.store.MetricFileStore;
import com.galnovex.mipm.sdk.monitor.view.store.RecordCallback;
import com.galnovex.mipm.sdk.monitor.view.store.StoreCallback;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.FormatUtils;
import com.galnovex.mipm.sdk.thread.MessageCallback;
import com.galnovex.mipm.sdk.thread.WorkerThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 性能数据监控
 */
public class FrameMonitor {

    /**
     * Set once by init and never reset, so later init calls, with any context, are ignored.
     */
    private boolean started;
    private Context context;
    private WorkerThread looper;
    private MetricFileStore frameStore;
    /**
     * Main-thread handler used to deliver results to callbacks that are not repeating.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * These four hold the latest sample and are exposed through the getters. The three collector
     * samples are written by the worker, while frameRate is written from the frame listener.
     */
    private int frameRate;
    private float cpuUsage;
    private float memoryMb;
    private long trafficBytes;

    private MemoryCollector memoryCollector;
    private NetworkCollector cpuCollector;
    private BatteryCollector trafficCollector;

    private FrameMonitor() {

    }

    /**
     * Created lazily from the log directory of the context stored by init. Synchronization keeps
     * concurrent first calls from creating two stores.
     */
    private synchronized MetricFileStore getFrameStore() {
        if (frameStore == null) {
            String folder = AppEnv.getLogDirectoryPath(context);
            frameStore = new MetricFileStore(folder);
        }
        return frameStore;
    }

    private static class InstanceHolder {
        private static FrameMonitor instance = new FrameMonitor();
    }

    public static FrameMonitor getInstance() {
        return InstanceHolder.instance;
    }

    public static final String getTypeName(int type) {
        return MonitorNames.getTypeName(type);
    }

    /**
     * 记录数值, label 不为空时记录文本
     */
    private synchronized void recordValue(float value, String label, int type) {
        long time = System.currentTimeMillis();
        FrameSample frameSample;
        if (label != null) {
            frameSample = FrameSample.ofLabel(time, label);
        } else {
            float zValue = FormatUtils.roundFloatToFloat(1, value);
            frameSample = FrameSample.ofValue(time, zValue);
        }
        getFrameStore().saveRecord(frameSample, type);
    }


    private void handleBlock(TraceRecord tSample) {
        recordBlock(tSample);
    }

    private void handleJank(JankRecord jankCache) {
        recordJank(jankCache);

    }

    private void handleResources(List<ResourceEntry> tEntries) {
        recordResources(tEntries);
    }


    private final void recordBlock(TraceRecord sample) {
        // Block traces are stored only as their text under type 5, with no numeric value.
        recordValue(0f, sample.toString(), 5);
    }


    private final void recordJank(JankRecord jankCache) {
        // A jank event stores its dropped-frame count as a numeric sample under type 0, the
        // frame-rate type.
        recordValue(jankCache.droppedFrames, null, 0);
    }


    private final void recordResources(List<ResourceEntry> tEntries) {
        // Each resource entry becomes a separate text record under type 6; an empty list stores
        // nothing.
        for (ResourceEntry resourceEntry : tEntries) {
            recordValue(0f, resourceEntry.toString(), 6);
        }
    }

    /**
     * Message codes: 11 jank, 12/13/14 periodic samples, 15 block sample, 16 resources, 17 network,
     * 18 load, 19 clear. It returns false for any other code.
     */
    private boolean dispatchMessage(Message msg) {
        if (msg.what == 11) {
            handleJank((JankRecord) msg.obj);
            return true;
        }
        if (msg.what == 12) {
            sampleCpu();
            if (MonitorSwitches.isEnabled(1)) {
                // The timer keeps itself going only while its switch is on. Clearing the switch
                // plus removing pending messages in the stop method ends the loop. CPU (12) and
                // memory (13) repeat every 500 ms.
                looper.sendEmptyDelayed(12, 500L);
            }
            return true;
        }
        if (msg.what == 13) {
            sampleMemory();
            if (MonitorSwitches.isEnabled(2)) {
                looper.sendEmptyDelayed(13, 500L);
            }
            return true;
        }
        if (msg.what == 14) {
            sampleTraffic();
            if (MonitorSwitches.isEnabled(3)) {
                // Traffic repeats every 300 ms after the first message, which startTrafficSampling
                // schedules at 500 ms.
                looper.sendEmptyDelayed(14, 300L);
            }
            return true;
        }
        if (msg.what == 15) {
            handleBlock((TraceRecord) msg.obj);
            return true;
        }
        if (msg.what == 16) {
            // The cast is unchecked; code 16 is only sent from the resource callback with its
            // entry list.
            handleResources((List<ResourceEntry>) msg.obj);
            return true;
        }
        if (msg.what == 17) {
            onNetworkMessage();
            return true;
        }

        if (msg.what == 18) {
            FrameCallback tCallback = (FrameCallback) msg.obj;
            loadFrames(tCallback);
            return true;
        }
        if (msg.what == 19) {
            FrameCallback tCallback = (FrameCallback) msg.obj;
            clearFrames(tCallback);
            return true;
        }
        return false;
    }

    private final void startResourceSampling() {
        // The switch guard makes repeated enables no-ops. Parsed resources are handed to the
        // worker as code 16 rather than written on the parser's thread.
        if (MonitorSwitches.isEnabled(6)) {
            return;
        }
        MonitorSwitches.enable(6);
        PerformanceParser.getInstance().setCallback(new ResourceCallback() {
            @Override
            public void onResources(List<ResourceEntry> tEntries) {
                looper.sendObject(16, tEntries);
            }
        });
    }


    /**
     * Each sampler stores its reading in a field, whatever its value. It then records the reading
     * only if MetricFormatter reports it above that type's threshold.
     */
    private void sampleCpu() {
        cpuUsage = cpuCollector.getCpuUsage();
        reportCpuUsage();

    }

    private void sampleMemory() {
        memoryMb = memoryCollector.getMemoryMb();
        reportMemoryMb();
    }

    private void sampleTraffic() {
        trafficBytes = trafficCollector.getTrafficDelta();
        reportTraffic();
    }

    private void onNetworkMessage() {

    }

    private final void reportCpuUsage() {
        if (MetricFormatter.isHighCpu(cpuUsage)) {
            // CPU usage is stored under type 1 only when isHighCpu is true.
            recordValue(cpuUsage, null, 1);
        }
    }

    private final void reportMemoryMb() {
        if (MetricFormatter.isHighMemory(memoryMb)) {
            recordValue(memoryMb, null, 2);
        }
    }

    private final void reportTraffic() {
        if (MetricFormatter.isTrafficOverLimit(trafficBytes)) {
            // The long byte count is widened to float for recordValue, so very large counts lose
            // precision before rounding.
            recordValue(trafficBytes, null, 3);
        }
    }




    /**
     * 初始化采集器与工作线程
     */
    public final void init(Context context) {
        // The check and set are not atomic: only the first completed call fixes the context and
        // collectors.
        if (started) {
            return;
        }
        started = true;
        //使用应用级 Context
        this.context = context.getApplicationContext();
        /**
         * 创建监控收集器
         */
        memoryCollector = new MemoryCollector(context);
        cpuCollector = new NetworkCollector(context);
        trafficCollector = new BatteryCollector(context);

        // The worker is created only once and dispatches every message it receives to
        // dispatchMessage.
        if (looper == null) {
            looper = new WorkerThread("mipm-trace-looper", new MessageCallback() {
                @Override
                public boolean handleMessage(Message msg) {
                    return dispatchMessage(msg);
                }
            });
            looper.start();
        }
    }



 

    /**
     * Calls init lazily with the app context so the worker exists. The load then runs on the
     * worker after any record writes already queued.
     */
    public final void requestLoad(FrameCallback callback) {
        if (!isStarted()) {
            init(AppEnv.getAppContext());
        }
        looper.sendObject(18, callback);
    }

    public final void requestClear(FrameCallback callback) {
        if (!isStarted()) {
            init(AppEnv.getAppContext());
        }
        looper.sendObject(19, callback);
    }

    private void loadFrames(final FrameCallback callback) {
        // An interval of 0 or less means no cap on the number of records returned.
        final int interval = callback.getInterval();
        getFrameStore().loadRecords(new RecordCallback() {
            private List<FrameSample> records = new ArrayList<>();

            @Override
            public void onStart() {
            }

            @Override
            public void onRecord(FrameSample tSample) {
                // Text records show their stored text. Numeric records get a formatted label and a
                // valid flag from the callback type's threshold.
                if (tSample.labelKey != null) {
                    tSample.label = tSample.labelKey;
                } else {
                    tSample.label = MetricFormatter.formatLabeled(callback.getType(), tSample.frameValue);
                    tSample.valid = MetricFormatter.isThresholdExceeded(callback.getType(), tSample.frameValue);
                }
                records.add(tSample);
            }

            @Override
            public void onComplete(int count) {
                // Only the most recent interval records are kept. For example, with 10 records and
                // interval 3 the result is indices 7–9.
                if (interval > 0 && count > interval) {
                    int size = records.size();
                    records = records.subList(size - interval, size);
                }
                // The list is reversed from the order the store delivered it, so with records 7–9
                // kept the batch holds 9, 8, 7.
                Collections.reverse(records);
                final FrameBatch tBatch = FrameBatch.of(records);
                // Repeating callbacks are called on the thread running onComplete; others are
                // posted to the main thread with the same batch and count.
                if (callback.isRepeating()) {
                    callback.onBatch(tBatch, count);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBatch(tBatch, count);
                    }
                });
            }
        }, callback.getType());
    }

    private void clearFrames(final FrameCallback callback) {
        // Once the cache is cleared, the callback receives a null batch with count 0, on the same
        // thread rule as loadFrames.
        getFrameStore().clearCache(new StoreCallback() {
            @Override
            public void onStart() {
            }

            @Override
            public void onComplete(int totalCount) {
                if (callback.isRepeating()) {
                    callback.onBatch(null, 0);
                    return;
                }
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onBatch(null, 0);
                    }
                });
            }
        }, callback.getType());
    }


    public final boolean isStarted() {
        return started;
    }


    /**
     * 停止网络、CPU、内存与帧率监控
     */
    public final void stopAll() {
        stopTrafficSampling();
        stopCpuSampling();
        stopMemorySampling();
        stopFrameRate();
    }


    /**
     * 启动监控服务(帧率, CPU, 内存, 网络, 卡顿, 大图)
     */
    public final void enable(int type) {
        // Types without a case, such as 4 or anything above 6, fall through the switch and do
        // nothing.
        switch (type) {
            case 0:
                //帧率监控
                startFrameRate();
                break;
            case 1:
                //CPU监控
                startCpuSampling();
                break;
            case 2:
                //内存监控
                startMemorySampling();
                break;
            case 3:
                //网络监控
                startTrafficSampling();
                break;
            case 5:
                //卡顿监控
                startBlockMonitor();
                break;
            case 6:
                startResourceSampling();
                break;
        }
    }

    /**
     * 停止指定类型的监控
     */
    public final void disable(int type) {
        // Unknown types are ignored, and each stop method returns early when its switch is already
        // off, so calling this for an inactive type is harmless.
        switch (type) {
            case 0:
                //帧率监控停止
                stopFrameRate();
                break;
            case 1:
                //CPU监控停止
                stopCpuSampling();
                break;
            case 2:
                //内存监控停止
                stopMemorySampling();
                break;
            case 3:
                //网络监控停止
                stopTrafficSampling();
                break;
            case 5:
                stopBlockMonitor();
                break;
            case 6:
                stopResourceSampling();
                break;
        }
    }

    /**
     * 启动帧监控
     */ 
    public final void startFrameRate() {
        // The switch is set before the monitor starts, so a second call returns here and does not
        // attach a second listener.
        if (MonitorSwitches.isEnabled(0)) {
            return;
        }
        MonitorSwitches.enable(0);
        // Listener callbacks go through the worker thread except onFps, which writes frameRate
        // directly.
        FrameRateMonitor.getInstance(context).start();
        FrameRateMonitor.getInstance(context).setListener(new FrameListener() {
            @Override
            public void onFps(int fps) {
                frameRate = fps;
            }

            @Override
            public void onJank(JankRecord tRecord) {
                looper.sendObject(11, tRecord);
            }
        });
    }

    /**
     * 停止帧监控
     */
    public final void stopFrameRate() {
        if (!MonitorSwitches.isEnabled(0)) {
            return;
        }
        MonitorSwitches.disable(0);
        // The monitor is stopped before its listener is cleared, so no callback refers to a
        // stopped session.
        FrameRateMonitor.getInstance(context).stop();
        FrameRateMonitor.getInstance(context).setListener(null);
    }

    /**
     * 开启 CPU 采样
     */
    public final void startCpuSampling() {
        if (MonitorSwitches.isEnabled(1)) {
            return;
        }
        MonitorSwitches.enable(1);
        // Only schedules the first sample; dispatchMessage reschedules the next one while the
        // switch stays on.
        looper.sendEmptyDelayed(12, 500L);
    }

    public final void stopCpuSampling() {
        if (!MonitorSwitches.isEnabled(1)) {
            return;
        }
        MonitorSwitches.disable(1);
        // Removes the pending timer message; the flag already cleared above stops a sample that is
        // running now from scheduling again.
        looper.removeMessages2(12);
    }

    public final void startTrafficSampling() {
        if (MonitorSwitches.isEnabled(3)) {
            return;
        }
        MonitorSwitches.enable(3);
        looper.sendEmptyDelayed(14, 500L);
    }

    public final void stopTrafficSampling() {
        if (!MonitorSwitches.isEnabled(3)) {
            return;
        }
        MonitorSwitches.disable(3);
        looper.removeMessages2(14);
    }

    public final void startMemorySampling() {
        if (MonitorSwitches.isEnabled(2)) {
            return;
        }
        MonitorSwitches.enable(2);
        looper.sendEmptyDelayed(13, 500L);
    }

    public final void stopMemorySampling() {
        if (!MonitorSwitches.isEnabled(2)) {
            return;
        }
        MonitorSwitches.disable(2);
        looper.removeMessages2(13);
    }

    /**
     * 启动卡顿监控
     */
    public final void startBlockMonitor() {
        if (MonitorSwitches.isEnabled(5)) {
            return;
        }
        MonitorSwitches.enable(5);
        // Each block trace from the CPU monitor goes to the worker as code 15 and is stored as
        // text under type 5.
        CpuMonitor.getInstance().start();
        CpuMonitor.getInstance().setListener(new CpuListener() {
            @Override
            public void onRecord(TraceRecord tSample) {
                looper.sendObject(15, tSample);
            }
        });
    }

    /**
     * 停止卡顿监控
     */
    public final void stopBlockMonitor() {
        if (!MonitorSwitches.isEnabled(5)) {
            return;
        }
        MonitorSwitches.disable(5);
        CpuMonitor.getInstance().stop();
        CpuMonitor.getInstance().setListener(null);
    }

    public final void stopResourceSampling() {
        if (!MonitorSwitches.isEnabled(6)) {
            return;
        }
        MonitorSwitches.disable(6);
        // Stopping clears both the observer and the callback set when starting.
        PerformanceParser.getInstance().setObserver(null);
        PerformanceParser.getInstance().setCallback(null);
    }

    /**
     * Widens the int frame rate to long.
     */
    public final long getFrameRate() {
        return frameRate;
    }

    public final float getCpuUsage() {
        return cpuUsage;
    }

    public final float getMemoryMb() {
        return memoryMb;
    }

    public final long getTrafficBytes() {
        return trafficBytes;
    }
}
