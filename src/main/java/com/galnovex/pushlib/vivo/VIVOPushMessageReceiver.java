/*
 * Receives vivo push callbacks. The registration-id callback only defers to the parent class,
 * while transmission messages are handled by the parent first and then forwarded to
 * BasePushManager.sendNotificationMsg.
 */
package com.galnovex.pushlib.vivo;

import android.content.Context;

import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.sdk.OpenClientPushMessageReceiver;
import com.galnovex.pushlib.BasePushManager;

public class VIVOPushMessageReceiver extends OpenClientPushMessageReceiver {
    @Override
    public void onReceiveRegId(Context context, String s) {
        super.onReceiveRegId(context, s);

    }

    @Override
    public void onTransmissionMessage(Context context, UnvarnishedMessage unvarnishedMessage) {
        super.onTransmissionMessage(context, unvarnishedMessage);
        BasePushManager.sendNotificationMsg(unvarnishedMessage);
    }
}
