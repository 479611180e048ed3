package com.galnovex.mipm.sdk.logfile;

/**
 * Callback for progress reports and completion.
 */
public interface ProgressListener {
    void onProgress(int writeCount, int fileSize);
    void onDone();
}
