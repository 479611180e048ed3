/*
 * Connects the Honor push SDK to the shared BasePushManager flow. init runs base setup, then
 * starts the SDK only on devices that support Honor push. turnOnPush fetches a token
 * asynchronously and forwards it through BasePushManager, and turnOffPush deletes the token.
 */
package com.galnovex.pushlib.honor;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.hihonor.push.sdk.HonorPushCallback;
import com.hihonor.push.sdk.HonorPushClient;
import com.galnovex.pushlib.BasePushManager;
import com.galnovex.pushlib.LogUtils;
import com.galnovex.pushlib.http.model.AppCertificate;

public class HonorPushMangerImpl extends BasePushManager {

    @Override
    public void init(Context context, AppCertificate certificate) {
        super.init(context, certificate);
        if (HonorPushClient.getInstance().checkSupportHonorPush(context)) {
            HonorPushClient.getInstance().init(context, true);
        }
    }

    @Override
    public void turnOnPush() {
        // The token arrives on the SDK's callback rather than as a return value, so callers
        // receive it through BasePushManager.
        HonorPushClient.getInstance().getPushToken(new HonorPushCallback<String>() {
            @Override
            public void onSuccess(String token) {
                LogUtils.logd("[HonorPushMangerImpl] onSuccess token === " + token);
                // An empty token is logged but is neither reported as registered nor recorded as
                // an error.
                if (!TextUtils.isEmpty(token)) {
                    BasePushManager.sendRegisterSuccessToken(token);
                }
            }

            @Override
            public void onFailure(int errorCode, String errorString) {
                LogUtils.logd("[HonorPushMangerImpl] onFailure errorCode === " + errorCode + "; errorString" + errorString);
                // A failure only records a message; no token is sent.
                BasePushManager.setErrorMessage("get token failed, " + errorString);
            }
        });
    }

    @Override
    public void turnOffPush() {
        this.unRegisterPush();
    }

    @Override
    public void unRegisterPush() {
        // The deletion result is ignored in both callbacks.
        HonorPushClient.getInstance().deletePushToken(new HonorPushCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {
            }

            @Override
            public void onFailure(int errorCode, String errorString) {

            }
        });
    }

    @Override
    public void getNotifyMessage() {

    }

    @Override
    public void sendMessage(Message message) {

    }
}
