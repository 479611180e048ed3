/*
 * Stand-in for the OPPO/HeyTap push SDK (com.heytap.msp.push, not served): after init, register
 * makes a token and tells the callback; a message that the run broadcasts with the vendor's action
 * (extras messageID, type, title, description, content) goes to the app's
 * CompatibleDataMessageCallbackService while the app is registered and push is not paused.
 */
package com.heytap.msp.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.heytap.msp.push.callback.ICallBackResultService;
import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;

import java.util.UUID;

public class HeytapPushManager {
    /** The code handed to the callback when init was not called. */
    public static final int ERROR_NOT_INITIALIZED = -2;

    private static Context context;
    private static ICallBackResultService callback;
    private static String token;
    private static boolean paused;

    public static synchronized void init(Context context, boolean debug) {
        if (HeytapPushManager.context == context.getApplicationContext()) {
            return;
        }
        HeytapPushManager.context = context.getApplicationContext();
        HeytapPushManager.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // While push is paused or no token is held, a message is dropped and never
                // delivered later.
                if (token != null && !paused) {
                    CompatibleDataMessageCallbackService.deliver(context, new DataMessage(intent.getStringExtra("messageID"),
                            intent.getIntExtra("type", 0), intent.getStringExtra("title"),
                            intent.getStringExtra("description"), intent.getStringExtra("content")));
                }
            }
        }, new IntentFilter(CompatibleDataMessageCallbackService.ACTION_RECEIVE_MESSAGE));
    }

    /**
     * The appKey and appSecret are ignored: the token is made locally and kept until unRegister,
     * and the callback runs at once on the caller's thread, whereas the real SDK registers with
     * the vendor's server.
     */
    public static synchronized void register(Context context, String appKey, String appSecret, ICallBackResultService callback) {
        HeytapPushManager.callback = callback;
        if (HeytapPushManager.context == null) {
            callback.onRegister(ERROR_NOT_INITIALIZED, "push not initialized");
            return;
        }
        if (token == null) {
            token = "oppo-" + UUID.randomUUID();
        }
        callback.onRegister(0, token);
    }

    /** The system asks the user; this stand-in has nobody to ask. */
    public static void requestNotificationPermission() {
    }

    public static void resumePush() {
        paused = false;
    }

    public static void pausePush() {
        paused = true;
    }

    public static synchronized void unRegister() {
        token = null;
        if (callback != null) {
            callback.onUnRegister(0);
        }
    }
}
