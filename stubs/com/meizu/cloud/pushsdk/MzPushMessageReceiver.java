/*
 * Stand-in for the Meizu push SDK (com.meizu.cloud.pushsdk, not served): the app's receiver for
 * the vendor's broadcasts: register and unregister feedback, and a message (extras title, content,
 * notifyId, pushType) handed on as a clicked notification while the app is registered.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

public abstract class MzPushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (PushManager.ACTION_REGISTER_FEEDBACK.equals(intent.getAction())) {
            onRegisterStatus(context, new RegisterStatus(intent.getStringExtra("pushId")));
        } else if (PushManager.ACTION_UNREGISTER_FEEDBACK.equals(intent.getAction())) {
            onUnRegisterStatus(context, new UnRegisterStatus(intent.getBooleanExtra("success", false)));
        } else if (PushManager.ACTION_MESSAGE.equals(intent.getAction()) && PushManager.pushId != null) {
            onNotificationClicked(context, new MzPushMessage(intent.getStringExtra("title"),
                    intent.getStringExtra("content"), intent.getIntExtra("notifyId", 0), intent.getIntExtra("pushType", 0)));
        }
    }

    public abstract void onRegisterStatus(Context context, RegisterStatus registerStatus);

    public abstract void onUnRegisterStatus(Context context, UnRegisterStatus unRegisterStatus);

    public abstract void onNotificationClicked(Context context, MzPushMessage mzPushMessage);

    public abstract void onPushStatus(Context context, PushSwitchStatus pushSwitchStatus);

    public abstract void onSubTagsStatus(Context context, SubTagsStatus subTagsStatus);

    public abstract void onSubAliasStatus(Context context, SubAliasStatus subAliasStatus);
}
