/*
 * Stand-in for the Honor push SDK (com.hihonor.push.sdk, not served): on an Honor device, after
 * init, a push token is made on request; a message that the run broadcasts with the vendor's
 * action (extras msgId, type, data) goes to the app's HonorMessageService while a token is held.
 */
package com.hihonor.push.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

import java.util.UUID;

public class HonorPushClient {
    /** Error code handed to a callback when init was not called. */
    public static final int ERROR_NOT_INITIALIZED = 8002001;

    private static final HonorPushClient instance = new HonorPushClient();
    private Context context;
    private String token;

    public static HonorPushClient getInstance() {
        return instance;
    }

    /**
     * Support is decided only from Build.MANUFACTURER or Build.BRAND.
     */
    public boolean checkSupportHonorPush(Context context) {
        return "honor".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.BRAND);
    }

    public void init(Context context, boolean autoInit) {
        if (this.context == context.getApplicationContext()) {
            return;
        }
        this.context = context.getApplicationContext();
        this.context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (token != null) {
                    HonorMessageService.deliver(context, new HonorPushDataMsg(intent.getIntExtra("msgId", 0),
                            intent.getIntExtra("type", 0), intent.getStringExtra("data")));
                }
            }
        }, new IntentFilter(HonorMessageService.ACTION_MESSAGING_EVENT));
    }

    /**
     * The token is made locally and the callback runs at once on the caller's thread.
     */
    public void getPushToken(HonorPushCallback<String> callback) {
        if (context == null) {
            callback.onFailure(ERROR_NOT_INITIALIZED, "push client not initialized");
            return;
        }
        if (token == null) {
            token = "honor-" + UUID.randomUUID();
        }
        callback.onSuccess(token);
    }

    public void deletePushToken(HonorPushCallback<Void> callback) {
        if (context == null) {
            callback.onFailure(ERROR_NOT_INITIALIZED, "push client not initialized");
            return;
        }
        token = null;
        callback.onSuccess(null);
    }
}
