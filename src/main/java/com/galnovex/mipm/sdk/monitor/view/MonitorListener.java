/*
 * Callback whose single method receives an int type for a clicked item.
 */
package com.galnovex.mipm.sdk.monitor.view;

public interface MonitorListener {
    void onItemClicked(int type);
}
