/*
 * Brackets a store operation; onComplete receives a record count, 0 when nothing was read.
 */
package com.galnovex.mipm.sdk.monitor.view.store;

public interface StoreCallback {
    void onStart();

    void onComplete(int totalCount);
}
