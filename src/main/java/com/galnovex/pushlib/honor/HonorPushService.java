/*
 * Receives Honor push callbacks and passes data messages and refreshed tokens to BasePushManager's
 * static handlers.
 */
package com.galnovex.pushlib.honor;

import android.text.TextUtils;

import com.hihonor.push.sdk.HonorMessageService;
import com.hihonor.push.sdk.HonorPushDataMsg;
import com.galnovex.pushlib.BasePushManager;
import com.galnovex.pushlib.LogUtils;

public class HonorPushService extends HonorMessageService {

    @Override
    public void onMessageReceived(HonorPushDataMsg message) {
        LogUtils.logd("[HonorPushService] onMessageReceived=================");
        // A null message is dropped here, before the next line would dereference it to log its
        // data.
        if (null == message) {
            return;
        }

        LogUtils.logd("[HonorPushService] onMessageReceived  Data: " + message.getData());
        BasePushManager.sendNotificationMsg(message);
    }

    @Override
    public void onNewToken(String token) {
        // Null or empty tokens are ignored, matching the check in turnOnPush's success path.
        if (TextUtils.isEmpty(token)) {
            return;
        }
        BasePushManager.sendRegisterSuccessToken(token);
    }
}
