/*
 * Connects the vivo push client to BasePushManager. init starts the client with the privacy
 * statement marked as agreed. turnOnPush switches push on and, only when the client reports state
 * 0, queries the registration id and hands it to the base class as the token. Failures from either
 * step go to setErrorMessage with the state value. Unregistering simply turns push off.
 */
package com.galnovex.pushlib.vivo;

import android.content.Context;
import android.os.Message;

import com.vivo.push.PushClient;
import com.vivo.push.PushConfig;
import com.vivo.push.listener.IPushQueryActionListener;
import com.vivo.push.util.VivoPushException;
import com.galnovex.pushlib.BasePushManager;
import com.galnovex.pushlib.LogUtils;
import com.galnovex.pushlib.http.model.AppCertificate;

public class VIVOPushManagerImpl extends BasePushManager {
    private final String TAG = "VIVOPushManagerImpl";

    @Override
    public void init(Context context, AppCertificate appCertificate) {
        super.init(context, appCertificate);
        try {
            PushConfig pushConfig = new PushConfig.Builder().agreePrivacyStatement(true).build();
            // mContext is the field inherited from BasePushManager, because this class declares
            // none of its own.
            PushClient.getInstance(mContext).initialize(pushConfig);
        } catch (VivoPushException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void turnOnPush() {
        PushClient.getInstance(mContext).turnOnPush(state -> {
            // The registration id is queried inside this callback, so the query happens only after
            // push has been switched on successfully.
            if (state == 0) {
                //成功
                PushClient.getInstance(mContext).getRegId(new IPushQueryActionListener() {
                    @Override
                    public void onSuccess(String token) {
                        LogUtils.logd("[VIVOPushManagerImpl] turnOnPush token ===" + token);
                        sendRegisterSuccessToken(token);
                    }

                    @Override
                    public void onFail(Integer errState) {
                        setErrorMessage(" state= " + errState);

                    }
                });
            } else {
                setErrorMessage(" state= " + state);
                //服务异常
            }
        });
    }

    @Override
    public void turnOffPush() {
        // The callback ignores the returned state, so the result of turning push off is not
        // reported.
        PushClient.getInstance(mContext).turnOffPush(state -> {

        });
    }

    @Override
    public void unRegisterPush() {
        turnOffPush();
    }

    @Override
    public void getNotifyMessage() {

    }

    @Override
    public void sendMessage(Message msg) {

    }
}
