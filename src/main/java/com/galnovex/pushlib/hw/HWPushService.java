/*
 * Receives messages from the Huawei push service and logs them. It ignores a null message and
 * hands every other one to BasePushManager.sendNotificationMsg.
 */
package com.galnovex.pushlib.hw;

import com.huawei.hms.push.HmsMessageService;
import com.huawei.hms.push.RemoteMessage;
import com.galnovex.pushlib.BasePushManager;
import com.galnovex.pushlib.LogUtils;

public class HWPushService extends HmsMessageService {

    @Override
    public void onMessageReceived(RemoteMessage message) {
        LogUtils.logd("[HWPushService] onMessageReceived=================");
        if (null == message) {
            return;
        }

        LogUtils.logd("[HWPushService] onMessageReceived  Data: " + message.getData());
        BasePushManager.sendNotificationMsg(message);
    }
}
