/*
 * Relays Meizu SDK callbacks to BasePushManager's static methods. The register result goes on as a
 * push id, the unregister result as a text message, and a clicked notification as the raw
 * MzPushMessage. Switch, tag and alias status callbacks are ignored.
 */
package com.galnovex.pushlib.meizu;

import android.content.Context;

import com.meizu.cloud.pushsdk.MzPushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.galnovex.pushlib.BasePushManager;

public class MEIZUPushMsgReceiver extends MzPushMessageReceiver {
    @Override
    public void onRegisterStatus(Context context, RegisterStatus registerStatus) {
        // The push id is forwarded without checking the registration status.
        BasePushManager.sendRegisterSuccessToken(registerStatus.getPushId());

    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus) {
        // Both outcomes go through sendUnRegisterMsg and only the text differs. On failure the
        // text is "meizu unRegisterPush error," followed by the SDK's message.
        if (unRegisterStatus.isUnRegisterSuccess()) {
            BasePushManager.sendUnRegisterMsg("meizu unRegisterPush success");
        } else {
            BasePushManager.sendUnRegisterMsg("meizu unRegisterPush error," + unRegisterStatus.message);
        }
    }

    @Override
    public void onNotificationClicked(Context context, MzPushMessage mzPushMessage) {
        // Only clicks are relayed here; the arrival of a notification is not.
        BasePushManager.sendNotificationMsg(mzPushMessage);
    }

    @Override
    public void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus) {

    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus) {

    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus) {

    }
}
