/*
 * Turns progress status updates into a single completion callback, called only when a status
 * reports finished; statuses that are not finished are ignored.
 */
package com.galnovex.mipm.sdk;

import com.galnovex.mipm.sdk.request.progress.ProgressListener;
import com.galnovex.mipm.sdk.request.progress.ProgressStatus;

public abstract class SyncDataListener implements ProgressListener {
    @Override
    public void onStatusChanged(ProgressStatus s) {
        if (s.finished) {
            // states 4 and 5 mean the sync did not succeed
            onFinish(4 != s.state && 5 != s.state, s.message);
        }
    }

    public abstract void onFinish(boolean success, String msg);
}
