/*
 * Reports how many bytes this app's uid sent plus received since the previous call, using
 * TrafficStats counters and the last readings kept in fields.
 */
package com.galnovex.mipm.sdk.monitor.view;

import android.content.Context;
import android.net.TrafficStats;

public final class BatteryCollector {
    private long lastTxBytes = -1;
    private long lastRxBytes = -1;

    public BatteryCollector(Context context) {
    }

    public final long getTrafficDelta() {
        return readTrafficDelta();
    }

    private long readTrafficDelta() {
        long sum = 0;
        try {
            int uid = android.os.Process.myUid();
            long txBytes = TrafficStats.getUidTxBytes(uid);
            long rxBytes = TrafficStats.getUidRxBytes(uid);

            if (txBytes == TrafficStats.UNSUPPORTED || rxBytes == TrafficStats.UNSUPPORTED) {
                // Returns before updating the baselines, so the next supported reading is measured
                // against older values.
                return 0;
            }

            long txDelta = 0;
            long rxDelta = 0;

            // A baseline of -1 (or 0) counts as none, so the first call only stores the counters
            // and returns 0. Example: readings 1000/2000 then 1500/2600 give 0, then 500 + 600 =
            // 1100.
            if (lastTxBytes > 0) {
                txDelta = txBytes - lastTxBytes;
            }

            lastTxBytes = txBytes;

            if (lastRxBytes > 0) {
                rxDelta = rxBytes - lastRxBytes;
            }

            lastRxBytes = rxBytes;

            sum = txDelta + rxDelta;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return sum;
    }
}
