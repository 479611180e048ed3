/*
 * Stand-in for the Xiaomi push SDK (com.xiaomi.mipush.sdk, not served): registering makes a regid
 * and hands the command result to the app's PushMessageReceiver, as the vendor's service does;
 * messages reach that receiver only while the app is registered and not paused.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class MiPushClient {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";

    private static String regId;
    private static boolean paused;

    public static void registerPush(Context context, String appId, String appKey) {
        long resultCode = appId == null || appId.isEmpty() || appKey == null || appKey.isEmpty() ? 70000001L : 0L;
        if (resultCode == 0L) {
            regId = "mi-" + UUID.randomUUID();
        }
        sendCommand(context, "register", regId, resultCode);
    }

    public static void unregisterPush(Context context) {
        regId = null;
        sendCommand(context, "unregister", null, 0L);
    }

    public static void resumePush(Context context, String category) {
        paused = false;
    }

    public static void pausePush(Context context, String category) {
        paused = true;
    }

    static boolean delivers() {
        return regId != null && !paused;
    }

    private static void sendCommand(Context context, String command, String argument, long resultCode) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
        intent.putExtra("command", command);
        intent.putExtra("argument", argument);
        intent.putExtra("resultCode", resultCode);
        context.sendBroadcast(intent);
    }
}
