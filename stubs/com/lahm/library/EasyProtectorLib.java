/*
 * Stand-in for the EasyProtector library (com.lahm.library, not served): root and emulator checks
 * made from the device's files and build properties.
 */
package com.lahm.library;

import android.content.Context;
import android.os.Build;

import java.io.File;

public class EasyProtectorLib {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su", "/data/local/xbin/su", "/data/local/bin/su"};
    private static final String[] QEMU_FILES = {"/dev/qemu_pipe", "/dev/socket/qemud",
            "/system/lib/libc_malloc_debug_qemu.so", "/sys/qemu_trace", "/system/bin/qemu-props"};

    /** Rooted: a build signed with test keys, or an su binary on the device. */
    public static boolean checkIsRoot() {
        if (Build.TAGS != null && Build.TAGS.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /** An emulator: the build properties of an emulator image, or the emulator's own files. */
    public static boolean checkIsRunningInEmulator(Context context, EmulatorCheckCallback callback) {
        String suspect = null;
        if (Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown")) {
            suspect = "fingerprint " + Build.FINGERPRINT;
        } else if (Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")) {
            suspect = "hardware " + Build.HARDWARE;
        } else if (Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for")) {
            suspect = "model " + Build.MODEL;
        } else {
            for (String path : QEMU_FILES) {
                if (new File(path).exists()) {
                    suspect = "file " + path;
                    break;
                }
            }
        }
        if (suspect != null && callback != null) {
            callback.checkEmulator(suspect);
        }
        return suspect != null;
    }
}
