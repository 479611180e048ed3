/*
 * Keeps the on/off switch for each monitor type in one static, process-wide table. The start and
 * stop methods read and flip these switches to stay idempotent, and the timers read them to decide
 * whether to reschedule.
 */
package com.galnovex.mipm.sdk.monitor.view;

import android.util.SparseBooleanArray;

/**
 * 监控开关维护
 */
final class MonitorSwitches {

    private static final SparseBooleanArray enabledFlags = new SparseBooleanArray();

    /**
     * 启用类型
     */
    static final void enable(int type) {
        enabledFlags.put(type, true);
    }

    /**
     * 禁用类型
     */
    static final void disable(int type) {
        enabledFlags.put(type, false);
    }

    static final boolean isEnabled(int type) {
        // A type that was never set reads as off.
        return enabledFlags.get(type, false);
    }

}
