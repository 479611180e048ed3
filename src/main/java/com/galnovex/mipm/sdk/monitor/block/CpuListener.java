package com.galnovex.mipm.sdk.monitor.block;

/**
 * Invoked from CpuMonitor.addRecord, which LooperPrinter calls on the main thread.
 */
public interface CpuListener {
    /**
     * 栈采样结束后回调
     *
     * @param cpu 阻塞公共参数信息
     */
    void onRecord(TraceRecord cpu);
}
