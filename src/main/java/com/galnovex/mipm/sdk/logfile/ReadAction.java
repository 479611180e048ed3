/*
 * Queued by FileHelper to read the store back line by line and hand each parsed LogInfo to a
 * LogLineListener. An anonymous LineSink adapts the store's callbacks: begin maps to onStart, each
 * raw line is parsed with LogLineCodec, and done forwards the store's count to onCount.
 */
package com.galnovex.mipm.sdk.logfile;

import android.text.TextUtils;

import com.galnovex.mipm.sdk.entitys.LogInfo;
import com.galnovex.mipm.sdk.log.format.LogLineCodec;
import com.galnovex.mipm.sdk.log.store.LineSink;
import com.galnovex.mipm.sdk.log.store.LogFileStore;
import com.galnovex.mipm.sdk.thread.Action;
import com.galnovex.mipm.sdk.util.Logger;

final class ReadAction extends Action {
    private final LogLineListener listener;
    /**
     * This is passed straight to the store as its clear-on-finish flag.
     */
    private final boolean removeFile;
    private final LogFileStore mmapFile;
    ReadAction(LogFileStore mmapFile, LogLineListener listener, boolean removeFile) {
        this.mmapFile = mmapFile;
        this.listener = listener;
        this.removeFile = removeFile;
    }
    @Override
    public void execute() {
        LineSink sink = new LineSink() {
            @Override
            public void onBegin() {
                listener.onStart();
            }
            @Override
            public void onDone(int count) {
                listener.onCount(count);
            }
            @Override
            public void onLine(String line) {
                try {
                    // Empty lines are skipped, and a line that fails to parse, or a listener that
                    // throws, is only logged, so one bad line does not stop the read.
                    if ( TextUtils.isEmpty(line)) {
                        return;
                    }
                    LogInfo info = LogLineCodec.parse(line);
                    listener.onLine(info);
                }
                catch (Exception e) {
                    Logger.errorWithThrowable("ReadAction onAction onLine err > ", e);
                }
            }
        };
        mmapFile.readLines(sink, removeFile);
    }
    @Override
    public String toString() {
        return "ReadAction[" + id + "]";
    }
}
