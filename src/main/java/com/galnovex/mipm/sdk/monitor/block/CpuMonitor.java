/*
 * Installs a LooperPrinter as the main Looper's message-logging printer so that slow message
 * dispatches are caught, and keeps the resulting TraceRecords. LooperPrinter calls addRecord on
 * the main thread after each slow message. addRecord tags the record with a caller key from
 * StackTraceParser, stores it in a bounded list and passes it to the listener. start and stop
 * toggle the hook, and stop also releases the sampler's worker thread.
 */
package com.galnovex.mipm.sdk.monitor.block;

import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 阻塞红点监控入口
 */
public class CpuMonitor {

    private LooperPrinter printer;

    private boolean started;

    /**
     * 记录保存的记录容器
     */
    private List<TraceRecord> records = Collections.synchronizedList(new ArrayList<TraceRecord>());

    private CpuListener listener;

    public static final CpuMonitor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    /**
     * 保存记录
     *
     * @param record 记录实体
     */
    final void addRecord(TraceRecord record) {
        record.key = StackTraceParser.extractCaller(record);

        // Records whose stack yields an empty caller key are neither stored nor reported to the
        // listener.
        if (TextUtils.isEmpty(record.key)) {
            return;
        }
        // Eviction runs before the add, so the list tops out at 51: with 51 entries the oldest
        // goes, then the new record makes 51 again.
        if (records.size() > 50) {
            records.remove(0);
        }
        records.add(record);
        if (listener != null) {
            listener.onRecord(record);
        }
    }

    public void setListener(CpuListener listener) {
        this.listener = listener;
    }

    public void start() {
        //防止重复启动
        if (started) {
            return;
        }

        if (printer == null) {
            printer = new LooperPrinter();
        }
        started = true;
        // This replaces whatever printer the main looper had before; stop sets the slot back to
        // null.
        Looper.getMainLooper().setMessageLogging(printer);
    }

    public void stop() {
        //判断是否启动
        if (!started) {
            return;
        }

        Looper.getMainLooper().setMessageLogging(null);
        if (printer != null) {
            printer.stopSampler();
            // Dropping the printer means the next start builds a new LooperPrinter with a fresh
            // sampler thread, since this one's thread was released.
            printer = null;
        }
        started = false;
    }

    private static class InstanceHolder {
        /**
         * Created on the first getInstance call, when the holder class is initialized.
         */
        private static CpuMonitor INSTANCE = new CpuMonitor();
    }

    private CpuMonitor() {
    }



    /**
     * The 500 ms sleep is over LooperPrinter's 150 ms threshold, so while the monitor is started
     * it is expected to produce a record.
     */
    public static void postDelayedSleep(View view) { //延迟 500ms 后在主线程休眠 500ms，制造一次阻塞
        try {
            view.postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }, 500);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
