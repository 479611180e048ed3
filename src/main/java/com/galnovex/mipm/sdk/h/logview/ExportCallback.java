/*
 * Relays each throttled export progress snapshot to the bridge call that started the export, and
 * clears the bridge's syncing flag when the final status arrives.
 */
package com.galnovex.mipm.sdk.h.logview;

import com.galnovex.mipm.sdk.web.bridge.BridgeCall;

import org.json.JSONObject;

class ExportCallback extends SyncBridge.ProgressCallback {
    private final BridgeCall call;
    final SyncBridge syncBridge;

    ExportCallback(SyncBridge  syncBridge,final BridgeCall call) {
        // The superclass is an inner class of SyncBridge, so it must be built through the
        // enclosing instance.
        syncBridge.super();
        this.syncBridge = syncBridge;
        this.call = call;
    }

    @Override
    public void onProgress(JSONObject result, boolean finished) {
        if(finished){
            syncBridge.syncing = false;
        }
        call.respond(result,finished);
    }

}
