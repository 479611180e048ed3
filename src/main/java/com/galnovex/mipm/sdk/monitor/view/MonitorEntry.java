/*
 * Immutable pair of a monitor type and an interval, both fixed at construction.
 */
package com.galnovex.mipm.sdk.monitor.view;

/**
 * A monitor shown for one context: its type and its sampling interval in ms.
 */
final class MonitorEntry {
    final int type;
    final long interval;

    MonitorEntry(int type, long interval) {
        this.type = type;
        this.interval = interval;
    }
}
