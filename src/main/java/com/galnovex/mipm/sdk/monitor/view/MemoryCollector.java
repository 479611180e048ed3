/*
 * Reads this process's total PSS and converts it to megabytes, returning 0 when no reading is
 * available, the value is negative, or a call throws.
 */
package com.galnovex.mipm.sdk.monitor.view;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;

final class MemoryCollector {
    private ActivityManager activityManager;

    MemoryCollector(Context ctx) {
        activityManager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
    }

    /**
     * MB
     */
    final float getMemoryMb() {
        try {
            int pid = android.os.Process.myPid();
            Debug.MemoryInfo memInfo = null;
            // Above API 28 Debug.getMemoryInfo reads the calling process directly; earlier levels
            // ask ActivityManager for this pid's info.
            if (Build.VERSION.SDK_INT > 28) {
                memInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(memInfo);
            } else {
                Debug.MemoryInfo[] memInfos = activityManager.getProcessMemoryInfo(new int[]{pid});
                if (null != memInfos && memInfos.length > 0) {
                    memInfo = memInfos[0];
                }
            }

            if (null != memInfo) {
                int memSize = memInfo.getTotalPss();
                if (memSize >= 0) {
                    // getTotalPss is in kilobytes, so 204800 KB becomes 200.0 MB.
                    return memSize / 1024f;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return 0;
    }
}
