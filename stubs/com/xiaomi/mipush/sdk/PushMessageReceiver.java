/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served): the app's receiver for
 * the vendor's broadcasts. A command result goes to onCommandResult (and a register result also to
 * onReceiveRegisterResult); a message (extras title, description, content, notifyId, notifyType,
 * extra as a JSON object, event "arrived" or "clicked", else pass-through) to the matching
 * callback, while the app is registered.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.hasExtra("command")) {
            MiPushCommandMessage command = new MiPushCommandMessage(intent.getStringExtra("command"),
                    intent.getStringExtra("argument"), intent.getLongExtra("resultCode", 0L));
            onCommandResult(context, command);
            if ("register".equals(command.getCommand())) {
                onReceiveRegisterResult(context, command);
            }
            return;
        }
        if (!MiPushClient.delivers()) {
            return;
        }
        MiPushMessage message = new MiPushMessage();
        message.title = intent.getStringExtra("title");
        message.description = intent.getStringExtra("description");
        message.content = intent.getStringExtra("content");
        message.notifyId = intent.getIntExtra("notifyId", 0);
        message.notifyType = intent.getIntExtra("notifyType", 0);
        message.extra = new HashMap<>();
        try {
            JSONObject extra = new JSONObject(intent.hasExtra("extra") ? intent.getStringExtra("extra") : "{}");
            for (Iterator<String> keys = extra.keys(); keys.hasNext(); ) {
                String key = keys.next();
                message.extra.put(key, extra.getString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String event = intent.getStringExtra("event");
        if ("arrived".equals(event)) {
            onNotificationMessageArrived(context, message);
        } else if ("clicked".equals(event)) {
            onNotificationMessageClicked(context, message);
        } else {
            onReceivePassThroughMessage(context, message);
        }
    }

    public abstract void onReceivePassThroughMessage(Context context, MiPushMessage message);

    public abstract void onNotificationMessageClicked(Context context, MiPushMessage message);

    public abstract void onNotificationMessageArrived(Context context, MiPushMessage message);

    public abstract void onCommandResult(Context context, MiPushCommandMessage message);

    public abstract void onReceiveRegisterResult(Context context, MiPushCommandMessage message);
}
