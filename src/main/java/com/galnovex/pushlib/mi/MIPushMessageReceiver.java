/*
 * Relays Xiaomi SDK callbacks to BasePushManager's static methods. Pass-through, arrived and
 * clicked messages all go to sendNotificationMsg unchanged, so they are not told apart. The
 * register token and the unregister outcome come from onCommandResult, while
 * onReceiveRegisterResult only logs.
 */
package com.galnovex.pushlib.mi;

import android.content.Context;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.galnovex.pushlib.BasePushManager;
import com.galnovex.pushlib.LogUtils;

import java.util.List;

public class MIPushMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage miPushMessage) {
        BasePushManager.sendNotificationMsg(miPushMessage);
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage miPushMessage) {
        BasePushManager.sendNotificationMsg(miPushMessage);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage miPushMessage) {
        BasePushManager.sendNotificationMsg(miPushMessage);
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> args = miPushCommandMessage.getCommandArguments();
        // Takes the first command argument, or null when the list is null or empty. For register,
        // this argument holds the token.
        String cmdArg1 = ((args != null && args.size() > 0) ? args.get(0) : null);
        LogUtils.logd("[MIPushMessageReceiver] command===" + command);
        LogUtils.logd("[MIPushMessageReceiver] resultCode===" + miPushCommandMessage.getResultCode());
        if ("register".equals(command)) {
            // A result code of 0 means success. A failed register is not reported at all, and a
            // successful one with no arguments forwards null.
            if (miPushCommandMessage.getResultCode() == 0L) {
                LogUtils.logd("[MIPushMessageReceiver] cmdArg1===" + cmdArg1);
                BasePushManager.sendRegisterSuccessToken(cmdArg1);
            }
        }
        if("unregister".equals(command)) {
            // Unlike register, both outcomes are reported. A code of 1 gives "Xiaomi
            // unRegisterPush error,errCode:1".
            if (miPushCommandMessage.getResultCode() == 0L) {
                BasePushManager.sendUnRegisterMsg("Xiaomi unRegisterPush success");
            } else {
                BasePushManager.sendUnRegisterMsg("Xiaomi unRegisterPush error,errCode:" + miPushCommandMessage.getResultCode());
            }
        }
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage miPushCommandMessage) {
        String command = miPushCommandMessage.getCommand();
        List<String> args = miPushCommandMessage.getCommandArguments();
        String token = ((args != null && args.size() > 0) ? args.get(0) : null);
        LogUtils.logd("[MIPushMessageReceiver] token===" + token);
        // Success is only logged here; the token is forwarded only from onCommandResult.
        if ("register".equals(command)) {
            if (miPushCommandMessage.getResultCode() == 0L) {
                LogUtils.logd("[MIPushMessageReceiver] 小米推送注册成功");
            }

        }
    }
}
