/*
 * Registers and unregisters with the Meizu push SDK using the certificate's push id and app key.
 * The registration result arrives later in MEIZUPushMsgReceiver, not here. turnOffPush reports its
 * own outcome, while unRegisterPush makes the same SDK call silently.
 */
package com.galnovex.pushlib.meizu;

import android.content.Context;
import android.os.Message;

import com.meizu.cloud.pushsdk.PushManager;
import com.galnovex.pushlib.BasePushManager;
import com.galnovex.pushlib.http.model.AppCertificate;

public class MEIZUPushManagerImpl extends BasePushManager {
    @Override
    public void init(Context context, AppCertificate certificate) {
        super.init(context, certificate);
    }

    @Override
    public void turnOnPush() {
        PushManager.register(mContext, mCertificate.getAndroidPushId(), mCertificate.getAndroidPushAppkey());
    }

    @Override
    public void turnOffPush() {
        try {
            PushManager.unRegister(mContext, mCertificate.getAndroidPushId(), mCertificate.getAndroidPushAppkey());
            // Sent as soon as unRegister returns without throwing. The receiver's
            // onUnRegisterStatus reports the SDK's result separately.
            sendUnRegisterMsg("meizu unRegisterPush success");
        } catch (Exception e) {
            setErrorMessage("meizu unRegisterPush failed," + e.getMessage());
        }

    }

    @Override
    public void getNotifyMessage() {

    }

    @Override
    public void sendMessage(Message data) {

    }

    @Override
    public void unRegisterPush() {
        try {
            // Exceptions are swallowed, so the caller gets no signal either way.
            PushManager.unRegister(mContext, mCertificate.getAndroidPushId(), mCertificate.getAndroidPushAppkey());
        } catch (Exception ignored) {
        }

    }
}
