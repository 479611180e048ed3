/*
 * Stand-in for the Newland scanner SDK (com.nlscan.android.scan, not served): the scanner is a
 * device that, in broadcast mode, sends com.android.action.SEND_SCAN_RESULT; a run sends that
 * broadcast itself.
 */
package com.nlscan.android.scan;

public class ScanSettings {

    public static class Global {
        public static final int VALUE_OUT_PUT_MODE_BROADCAST = 1;
    }
}
