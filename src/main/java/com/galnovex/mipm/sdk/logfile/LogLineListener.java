package com.galnovex.mipm.sdk.logfile;

import com.galnovex.mipm.sdk.entitys.LogInfo;

/**
 * Receives parsed log entries, then the total count, then the end signal.
 */
public interface LogLineListener {
    void onLine(LogInfo info);
    void onCount(int count);
    void onEnd();
}
