/*
 * Writes log entries as formatted lines to a file in logDir and reads them back, both through one
 * LogFileStore that is opened lazily on first use. A write either runs on the calling thread or is
 * queued as a WriteAction on the ThreadDispatcher, while a read is always queued as a ReadAction.
 * getExecutor restarts the log thread whenever it is not running, so submitting after stop()
 * starts it again.
 */
package com.galnovex.mipm.sdk.logfile;

import com.galnovex.mipm.sdk.entitys.LogInfo;
import com.galnovex.mipm.sdk.log.format.LogLineCodec;
import com.galnovex.mipm.sdk.log.store.LogFileStore;
import com.galnovex.mipm.sdk.thread.ThreadDispatcher;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.Logger;
import com.galnovex.mipm.sdk.util.SettingsStore;

import java.io.File;

public class FileHelper {
    private final String logDir;
    private volatile ThreadDispatcher executor;
    private LogFileStore mmapFile;
    private int writeCount;
    public FileHelper(String logDir) {
        this.logDir = logDir;
        this.executor = new ThreadDispatcher();
        this.mmapFile = new LogFileStore();
    }
    /**
     * Opening is attempted again only while the store reports closed; the directory is created
     * first, and AppEnv supplies the file name on each attempt.
     */
    private final boolean ensureOpen() {
        if (mmapFile.isOpen()) {
            return true;
        }
        String logFileName = AppEnv.getLogFileName();
        File dir = new File(logDir);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        File file = new File(dir, logFileName);
        boolean opened = mmapFile.open(file);
        if (!opened) {
            return false;
        }
        return true;
    }
    public final void stop() {
        executor.stopLogThread();
    }
    public final void readLines(LogLineListener listener, boolean removeFile) {
        if (listener == null) {
            return;
        }
        // The store is opened on the calling thread, so a failure is reported here instead of
        // inside the queued read.
        if (!ensureOpen()) {
            Logger.error("FileHelper readLine > mmap file do not opened!");
            return;
        }
        ReadAction action = new ReadAction(mmapFile, listener, removeFile);
        getExecutor().submit(action);
    }
    final void printLog(LogInfo info) {
        if (!ensureOpen()) {
            Logger.error("FileHelper doPrintln > mmap file do not opened!");
            return;
        }
        try {
            String msg = LogLineCodec.format(info);
            mmapFile.writeLine(msg);
        }
        catch (Exception e) {
            Logger.errorWithThrowable("FileHelper doPrintln err > ", e);
        }
    }
    /**
     * 写入一条日志，run 为 true 时交给日志线程执行
     */
    public final void logInfo(LogInfo info, boolean run) {
        if (!SettingsStore.getInstance().isDebugEnabled()) {
            return;
        }
        // Counted before the write happens, so the count covers requests accepted while debugging
        // is on, not lines actually written.
        this.writeCount++;
        if (run) {
            WriteAction action = new WriteAction(info, this);
            getExecutor().submit(action);
        }
        else {
            printLog(info);
        }
    }
    public final int getWriteCount() {
        return writeCount;
    }
    public final void resetWriteCount() {
        writeCount = 0;
    }
    public final ThreadDispatcher getExecutor() {
        if (!executor.isLogThreadRunning()) {
            executor.startLogThread();
        }
        return executor;
    }
}
