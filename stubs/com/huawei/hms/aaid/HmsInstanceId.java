/*
 * Stand-in for the Huawei Mobile Services push SDK (com.huawei.hms, not served): a token is made
 * for an app id; a message that the run broadcasts with the vendor's action (extras messageId,
 * messageType, data as JSON text) goes to the app's HmsMessageService while a token is held.
 */
package com.huawei.hms.aaid;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.huawei.hms.common.ApiException;
import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;

import java.util.UUID;

public class HmsInstanceId {
    private static HmsInstanceId instance;
    private final Context context;
    private String token;
    private boolean listening;

    private HmsInstanceId(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized HmsInstanceId getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new HmsInstanceId(context);
        }
        return instance;
    }

    public synchronized String getToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("app id is empty");
        }
        if (token == null) {
            // The token is a random value made locally and kept until deleteToken, whereas the
            // real SDK gets its token from the push service.
            token = "hms-" + UUID.randomUUID();
        }
        if (!listening) {
            listening = true;
            context.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    if (token != null) {
                        HmsMessageService.deliver(context, new RemoteMessage(intent.getStringExtra("messageId"),
                                intent.getStringExtra("messageType"), intent.getStringExtra("data")));
                    }
                }
            }, new IntentFilter(HmsMessageService.ACTION_MESSAGING_EVENT));
        }
        return token;
    }

    public synchronized void deleteToken(String appId, String scope) throws ApiException {
        if (TextUtils.isEmpty(appId)) {
            throw new ApiException("app id is empty");
        }
        token = null;
    }
}
