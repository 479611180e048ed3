/*
 * Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk, not served): registering makes a push
 * id and hands the register (or unregister) status to the app's MzPushMessageReceiver, as the
 * vendor's service does; messages reach that receiver only while the app is registered.
 */
package com.meizu.cloud.pushsdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class PushManager {
    public static final String ACTION_MESSAGE = "com.meizu.flyme.push.intent.MESSAGE";
    public static final String ACTION_REGISTER_FEEDBACK = "com.meizu.flyme.push.intent.REGISTER.FEEDBACK";
    public static final String ACTION_UNREGISTER_FEEDBACK = "com.meizu.flyme.push.intent.UNREGISTER.FEEDBACK";

    static String pushId;

    public static void register(Context context, String appId, String appKey) {
        if (appId != null && !appId.isEmpty() && appKey != null && !appKey.isEmpty()) {
            pushId = "mz-" + UUID.randomUUID();
        }
        context.sendBroadcast(new Intent(ACTION_REGISTER_FEEDBACK).setPackage(context.getPackageName())
                .putExtra("pushId", pushId));
    }

    public static void unRegister(Context context, String appId, String appKey) {
        boolean registered = pushId != null;
        pushId = null;
        context.sendBroadcast(new Intent(ACTION_UNREGISTER_FEEDBACK).setPackage(context.getPackageName())
                .putExtra("success", registered));
    }
}
