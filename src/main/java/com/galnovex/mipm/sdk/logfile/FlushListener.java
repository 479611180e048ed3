/*
 * Two callbacks: a progress report with a write count and a file size, and onDone.
 */
package com.galnovex.mipm.sdk.logfile;

/**
 * Callback for progress reports and completion.
 */
public interface FlushListener {
    void onProgress(int writeCount, int fileSize);
    void onDone();
}
