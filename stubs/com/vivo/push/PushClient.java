/*
 * Stand-in for the vivo push SDK (com.vivo.push, not served): after initialize, turning push on
 * makes a regid; messages reach the app's OpenClientPushMessageReceiver only while push is on.
 */
package com.vivo.push;

import android.content.Context;

import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;

import java.util.UUID;

public class PushClient {
    public static final String ACTION_RECEIVE = "com.vivo.pushclient.action.RECEIVE";
    /** The state handed to a listener when push was not initialised. */
    public static final int STATE_NOT_INITIALIZED = 101;

    private static PushClient instance;
    private PushConfig config;
    private String regId;
    private boolean on;

    public static synchronized PushClient getInstance(Context context) {
        if (instance == null) {
            instance = new PushClient();
        }
        return instance;
    }

    public void initialize(PushConfig config) throws VivoPushException {
        if (!config.agreePrivacyStatement) {
            throw new VivoPushException("privacy statement not agreed");
        }
        this.config = config;
    }

    public void turnOnPush(IPushActionListener listener) {
        if (config == null) {
            listener.onStateChanged(STATE_NOT_INITIALIZED);
            return;
        }
        if (regId == null) {
            regId = "vivo-" + UUID.randomUUID();
        }
        on = true;
        listener.onStateChanged(0);
    }

    public void turnOffPush(IPushActionListener listener) {
        on = false;
        listener.onStateChanged(0);
    }

    public void getRegId(IPushQueryActionListener listener) {
        if (regId == null) {
            listener.onFail(STATE_NOT_INITIALIZED);
        } else {
            listener.onSuccess(regId);
        }
    }

    public boolean isOn() {
        return on;
    }
}
