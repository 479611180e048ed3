/*
 * Handles a message identified by a string key with a JSON payload, reporting any result through
 * the passed MessageHandleListener, and also receives activity results with the standard request
 * code, result code and Intent.
 */
package com.ixvatra.xiaoyoulite.interfaces;

import android.content.Context;
import android.content.Intent;

import org.json.JSONObject;

public interface XYMessageListener {

    void callback(Context context, String key, JSONObject data, MessageHandleListener callBack);

    void onActivityResult(int requestCode, int resultCode, Intent data);
}
