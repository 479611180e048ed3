/*
 * Stand-in for the Newland scanner SDK (com.nlscan.android.scan, not served): the scanner is a
 * device that, in broadcast mode, sends com.android.action.SEND_SCAN_RESULT; a run sends that
 * broadcast itself.
 */
package com.nlscan.android.scan;

public class ScanManager {

    private static final ScanManager INSTANCE = new ScanManager();

    public static ScanManager getInstance() {
        return INSTANCE;
    }

    /**
     * The mode is ignored here; the Newland SDK sets the scanner's output mode with it.
     */
    public void setOutpuMode(int mode) {
    }
}
