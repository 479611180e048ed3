/*
 * Queued form of a single write: when the dispatcher runs it, it calls FileHelper.printLog, which
 * opens the store if needed, formats the entry and writes it.
 */
package com.galnovex.mipm.sdk.logfile;

import com.galnovex.mipm.sdk.entitys.LogInfo;
import com.galnovex.mipm.sdk.thread.Action;

final class WriteAction extends Action {
    private final LogInfo info;
    private final FileHelper fileHelper;
    WriteAction(LogInfo info, FileHelper fileHelper) {
        this.info = info;
        this.fileHelper = fileHelper;
    }
    @Override
    public void execute() {
        fileHelper.printLog(info);
    }
    @Override
    public String toString() {
        return "WriteAction[" + id + "]";
    }
}
