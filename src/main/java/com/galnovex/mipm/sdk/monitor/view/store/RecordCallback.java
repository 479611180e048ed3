/*
 * Adds per-record delivery, called once for each decoded line between onStart and onComplete.
 */
package com.galnovex.mipm.sdk.monitor.view.store;

import com.galnovex.mipm.sdk.monitor.view.FrameSample;

public interface RecordCallback extends StoreCallback {
    void onRecord(FrameSample sample);
}
