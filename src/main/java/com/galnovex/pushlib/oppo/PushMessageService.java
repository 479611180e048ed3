/*
 * Handles Heytap data messages delivered to this service. It lets the parent class process each
 * message with the application context, logs it, and passes it to
 * BasePushManager.sendNotificationMsg for the rest of the library.
 */
package com.galnovex.pushlib.oppo;

import android.content.Context;

import com.heytap.msp.push.mode.DataMessage;
import com.heytap.msp.push.service.CompatibleDataMessageCallbackService;
import com.galnovex.pushlib.BasePushManager;
import com.galnovex.pushlib.LogUtils;

public class PushMessageService extends CompatibleDataMessageCallbackService {
    @Override
    public void processMessage(Context context, DataMessage dataMessage) {
        super.processMessage(context.getApplicationContext(), dataMessage);
        LogUtils.logd("[PushMessageService] dataMessage===" + dataMessage);
        BasePushManager.sendNotificationMsg(dataMessage);
    }
}
