/*
 * Relays sync progress from SyncManager to the bridge call that started syncData, clearing the
 * bridge's syncing flag when the final status arrives.
 */
package com.galnovex.mipm.sdk.h.logview;

import com.galnovex.mipm.sdk.web.bridge.BridgeCall;

import org.json.JSONObject;

class SyncCallback extends SyncBridge.ProgressCallback {
    private final BridgeCall call;
    final SyncBridge syncBridge;
    SyncCallback(SyncBridge syncBridge,final BridgeCall call){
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
