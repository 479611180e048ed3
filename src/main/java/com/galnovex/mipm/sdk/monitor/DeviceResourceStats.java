/*
 * Takes point-in-time readings of the app's memory, system memory and external storage, and
 * returns them as immutable snapshots. getMemorySnapshot and getStorageSnapshot each query the
 * Android APIs suited to the running API level. They catch any exception and return a snapshot
 * whose unread fields stay 0. Both snapshot classes turn byte counts into text through
 * FormatUtils, using the shared sizeUnit base.
 */
package com.galnovex.mipm.sdk.monitor;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Debug;
import android.os.Environment;
import android.os.StatFs;

import com.galnovex.mipm.sdk.util.FormatUtils;

/**
 * 读取 设备 存储/内存 快照
 */
public class DeviceResourceStats {

    /**
     * Base for size formatting: 1000 on API 26 and newer, 1024 below. For 2,000,000 bytes this
     * gives 2,000,000 / 1000 / 1000 = 2.0 units with base 1000, and about 1.91 with base 1024.
     */
    static final int sizeUnit = Build.VERSION.SDK_INT >= 26 ? 1000 : 1024;

    /**
     * 存储信息快照
     */
    public static class StorageSnapshot {
        /**
         * Both fields are byte counts taken from StatFs; they stay 0 when reading failed.
         */
        public final long availSize;
        public final long totalSize;

        private StorageSnapshot(long availSize, long totalSize) {
            this.availSize = availSize;
            this.totalSize = totalSize;
        }

        public String getTotalText() {
            return FormatUtils.formatFileSize(totalSize, sizeUnit);
        }

        public String getUsedText() {
            // Used space is derived, not measured: with totalSize 64,000,000,000 and availSize
            // 16,000,000,000 this formats 48,000,000,000 bytes.
            return FormatUtils.formatFileSize(totalSize - availSize, sizeUnit);
        }

        @Override
        public String toString() {
            return new StringBuilder()
                    .append("availSize=").append(FormatUtils.formatFileSize(availSize, sizeUnit)).append('\n')
                    .append("totalSize=").append(FormatUtils.formatFileSize(totalSize, sizeUnit))
                    .toString();
        }
    }

    /**
     * 内存信息快照
     */
    public static class MemorySnapshot {
        /**
         * appCurMem is the JVM heap currently allocated plus the process PSS in bytes, and
         * appMaxMem is the heap limit from Runtime.maxMemory; the two sys fields are bytes
         * reported by ActivityManager.MemoryInfo.
         */
        public final long appCurMem;
        public final long appMaxMem;
        public final long sysAvailMem;
        public final long sysMaxMem;

        private MemorySnapshot(long appCurMem, long appMaxMem, long sysAvailMem, long sysMaxMem) {
            this.appCurMem = appCurMem;
            this.appMaxMem = appMaxMem;
            this.sysAvailMem = sysAvailMem;
            this.sysMaxMem = sysMaxMem;
        }

        public String getSysMaxText() {
            return FormatUtils.formatFileSize(sysMaxMem, sizeUnit);
        }

        public String getSysUsedText() {
            // Used system memory is total minus available, so it is the whole total when availMem
            // could not be read and stayed 0.
            return FormatUtils.formatFileSize(sysMaxMem - sysAvailMem, sizeUnit);
        }

        @Override
        public String toString() {
            return new StringBuilder()
                    .append("appCurMem=").append(FormatUtils.formatFileSize(appCurMem, sizeUnit)).append('\n')
                    .append("appMaxMem=").append(FormatUtils.formatFileSize(appMaxMem, sizeUnit)).append('\n')
                    .append("sysAvailMem=").append(FormatUtils.formatFileSize(sysAvailMem, sizeUnit)).append('\n')
                    .append("sysMaxMem=").append(FormatUtils.formatFileSize(sysMaxMem, sizeUnit))
                    .toString();
        }
    }


    public static final MemorySnapshot getMemorySnapshot(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // appMaxMem is read before the try block, so it keeps its value even when a later call
        // throws; the other three fields stay 0 up to the point of failure.
        long appCurMem = 0, appMaxMem = Runtime.getRuntime().maxMemory(), sysAvailMem = 0, sysMaxMem = 0;
        try {
            Debug.MemoryInfo memInfo = null;
            // Above Android P the current process is queried directly through Debug; on older
            // levels ActivityManager is asked for the process's own pid, and an empty or null
            // result leaves memInfo null.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                memInfo = new Debug.MemoryInfo();
                Debug.getMemoryInfo(memInfo);
            } else {
                Debug.MemoryInfo[] memInfoArr = am.getProcessMemoryInfo(new int[]{android.os.Process.myPid()});
                if (memInfoArr != null && memInfoArr.length > 0) {
                    memInfo = memInfoArr[0];
                }
            }
            // getTotalPss is in kilobytes; a null memInfo counts as 0, so appCurMem is then just
            // the heap size.
            int totalPhysMem = memInfo != null ? memInfo.getTotalPss() : 0;
            if (totalPhysMem >= 0) {
                // Kilobytes are converted to bytes with a long multiply: a PSS of 50,000 kB adds
                // 51,200,000 bytes to the heap total.
                appCurMem = Runtime.getRuntime().totalMemory() + totalPhysMem * 1024L;
            }

            //系统可用与可用最大
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            // Runs only if the per-process step did not throw; otherwise both system fields remain
            // 0.
            am.getMemoryInfo(mi);
            sysAvailMem = mi.availMem;
            sysMaxMem = mi.totalMem;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return new MemorySnapshot(appCurMem, appMaxMem, sysAvailMem, sysMaxMem);
    }

    /**
     * 使用 StatFs 获取存储信息
     */
    public static final StorageSnapshot getStorageSnapshot() {
        // Both sizes start at 0 and are returned unchanged if the path lookup or StatFs throws.
        long availSize = 0;
        long totalSize = 0;
        try {
            // 获取路径
            String sdcard = Environment.getExternalStorageDirectory().getAbsolutePath();
            StatFs statFs = new StatFs(sdcard);
            // From API 18, StatFs reports bytes directly. Below that, the block size is multiplied
            // by the block counts: 4096-byte blocks × 1,000,000 blocks = 4,096,000,000 bytes
            // total.
            if (Build.VERSION.SDK_INT >= 18) {
                availSize = statFs.getAvailableBytes();
                totalSize = statFs.getTotalBytes();
            } else {
                long blockSize, totalBlocks, availableBlocks;
                if (Build.VERSION.SDK_INT >= 18) {
                    blockSize = statFs.getBlockSizeLong();
                } else {
                    blockSize = statFs.getBlockSize();
                }
                if (Build.VERSION.SDK_INT >= 18) {
                    availableBlocks = statFs.getAvailableBlocksLong();
                } else {
                    availableBlocks = statFs.getAvailableBlocks();
                }
                if (Build.VERSION.SDK_INT >= 18) {
                    totalBlocks = statFs.getBlockCountLong();
                } else {
                    totalBlocks = statFs.getBlockCount();
                }
                totalSize = blockSize * totalBlocks;
                availSize = blockSize * availableBlocks;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new StorageSnapshot(availSize, totalSize);
    }
}
