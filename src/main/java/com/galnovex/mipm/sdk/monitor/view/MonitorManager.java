/*
 * Tracks which monitor types each context's overlay shows, keyed by AppEnv.hashOf, and starts or
 * stops collection in FrameMonitor to match. Starting enables collection, shows the item in the
 * context's MonitorView and records the entry. Stopping hides the item and drops the entry. It
 * then disables every type that no tracked context still uses, or stops everything when none
 * remain.
 */
package com.galnovex.mipm.sdk.monitor.view;

import android.content.Context;
import android.util.SparseArray;

import com.galnovex.mipm.sdk.util.AppEnv;

import java.util.Collection;
import java.util.TreeMap;

/**
 * 监控管理器
 * 监控视图启动/关闭
 */
public class MonitorManager {

    /**
     * Maps a context hash to its active types and their entries; a context with no types left is
     * removed, so an empty map means nothing is shown anywhere.
     */
    static TreeMap<String, SparseArray<MonitorEntry>> monitorsByContext = new TreeMap<>();

    /**
     * 停止某一种类型, 类型为负数时停止全部
     */
    public static void stopMonitorsOfType(int type) {
        // A negative type stops every collector that stopAll covers rather than a single one.
        if (type < 0) {
            FrameMonitor.getInstance().stopAll();
            return;
        }
        FrameMonitor.getInstance().disable(type);
    }

    /**
     * 停止全部监控
     */
    public static void stopAllMonitors(Context context) {
        // Walks types 0 through 10; each stopMonitor call also runs the cleanup pass over all
        // types.
        for (int i = 0; i < 11; i++) {
            stopMonitor(context, i);
        }
    }

    /**
     * 启用监控
     */
    public static void enableMonitor(Context context, int type) {
        //开启帧数据监控器
        FrameMonitor.getInstance().init(context);
        //开启监控收集任务
        FrameMonitor.getInstance().enable(type);
    }

    /**
     * 启动监控
     * 显示监控视图
     */
    public static void startMonitorWithInterval(Context context, int type, long interval, MonitorListener listener) {
        // Collection is enabled before the view exists, and the view is created on first use for
        // the context's activity.
        enableMonitor(context, type);
        //添加监控视图
        MonitorView monitorView = MonitorViewHelper.findMonitorView(context);
        if (monitorView == null) {
            monitorView = MonitorViewHelper.createMonitorView(context);
        }
        //显示条目
        monitorView.showItem(type, interval);
        monitorView.setListener(listener);

        String tHash = AppEnv.hashOf(context);
        SparseArray<MonitorEntry> monitors = monitorsByContext.get(tHash);
        if (monitors == null) {
            monitors = new SparseArray<MonitorEntry>();
            monitorsByContext.put(tHash, monitors);
        }
        // A repeated start for the same type replaces its entry, updating the interval.
        monitors.put(type, new MonitorEntry(type, interval));
    }

    /**
     * 启动监控
     */
    public static void startMonitor(Context context, int type, MonitorListener listener) {
        startMonitorWithInterval(context, type, 1000L, listener);
    }

    /**
     * Returns true if any context still holds the type as a key.
     */
    private static boolean isMonitorActive(Collection<SparseArray<MonitorEntry>> dataList, int type) {
        for (SparseArray<MonitorEntry> sMonitors : dataList) {
            int len = sMonitors.size();
            for (int i = 0; i < len; i++) {
                if (type == sMonitors.keyAt(i)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 停止监控
     * 隐藏监控视图
     */
    public static void stopMonitor(Context context, int type) {
        MonitorView monitorView = MonitorViewHelper.findMonitorView(context);
        if (monitorView != null) {
            monitorView.hideItem(type);
        }

        String tHash = AppEnv.hashOf(context);
        SparseArray<MonitorEntry> monitors = monitorsByContext.get(tHash);
        if (monitors != null) {
            monitors.remove(type);
            if (monitors.size() == 0) {
                monitorsByContext.remove(tHash);
            }
        }
        // Collection is shared across contexts. Example: A holds {1} and B holds {1, 2}; stopping
        // 2 in B leaves type 1 in both, so only type 2 is disabled. Types that were never enabled
        // pass through disable as no-ops.
        if (monitorsByContext.isEmpty()) {
            stopMonitorsOfType(-1);
        } else {
            Collection<SparseArray<MonitorEntry>> dataList = monitorsByContext.values();
            for (int i = 0; i < 11; i++) {
                boolean active = isMonitorActive(dataList, i);
                if (!active) {
                    stopMonitorsOfType(i);
                }
            }
        }
    }


}
