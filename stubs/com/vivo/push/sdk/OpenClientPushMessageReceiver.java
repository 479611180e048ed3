/*
 * Stand-in for the vivo push SDK (com.vivo.push, not served): the app's receiver for the vendor's
 * broadcast; a message (extras msgId, message, targetType, params as a JSON object) goes to
 * onTransmissionMessage while push is on.
 */
package com.vivo.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vivo.push.PushClient;
import com.vivo.push.model.UnvarnishedMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class OpenClientPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!PushClient.ACTION_RECEIVE.equals(intent.getAction()) || !PushClient.getInstance(context).isOn()) {
            return;
        }
        Map<String, String> params = new HashMap<>();
        try {
            JSONObject json = new JSONObject(intent.hasExtra("params") ? intent.getStringExtra("params") : "{}");
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                params.put(key, json.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        onTransmissionMessage(context, new UnvarnishedMessage(intent.getIntExtra("msgId", 0),
                intent.getStringExtra("message"), intent.getIntExtra("targetType", 0), params));
    }

    public void onReceiveRegId(Context context, String regId) {
    }

    public void onTransmissionMessage(Context context, UnvarnishedMessage message) {
    }
}
