package com.galnovex.mipm.sdk.logfile;

import com.galnovex.mipm.sdk.entitys.LogInfo;

/**
 * Receives the start signal, then parsed log entries, then the total count.
 */
public interface LogLineListener {
    void onLine(LogInfo info);
    void onCount(int count);
    void onStart();
}
