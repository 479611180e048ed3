/*
 * Gets and deletes a push token through HmsInstanceId, using the certificate's push id as the app
 * id and HCM as the scope. Each call runs as a ThreadPool task rather than on the caller's thread.
 * A non-empty token goes to sendRegisterSuccessToken, and a failed fetch goes to setErrorMessage.
 * Turning push off deletes the token.
 */
package com.galnovex.pushlib.hw;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.huawei.hms.aaid.HmsInstanceId;
import com.huawei.hms.common.ApiException;
import com.galnovex.pushlib.BasePushManager;
import com.galnovex.pushlib.LogUtils;
import com.galnovex.pushlib.ThreadPool;
import com.galnovex.pushlib.http.model.AppCertificate;

public class HWPushMangerImpl extends BasePushManager {
    /**
     * getToken and deleteToken share this scope string, so both calls address the same token.
     */
    public static final String HCM = "HCM";

    @Override
    public void init(Context context, AppCertificate certificate) {
        super.init(context, certificate);

    }

    @Override
    public void turnOnPush() {
        ThreadPool.getInstance().execRunnable(() -> {
            try {
                LogUtils.logd("[HWPushMangerImpl] pushid === " + mCertificate.getAndroidPushId());
                String token = HmsInstanceId.getInstance(mContext).getToken(mCertificate.getAndroidPushId(), HCM);
                LogUtils.logd("[HWPushMangerImpl] token === " + token);
                // A null or empty token is dropped without being reported.
                if (!TextUtils.isEmpty(token)) {
                    sendRegisterSuccessToken(token);
                }
            } catch (ApiException e) {
                setErrorMessage("get token failed, " + e.getMessage());
            }
        });

    }

    @Override
    public void turnOffPush() {
        unRegisterPush();
    }

    @Override
    public void getNotifyMessage() {

    }

    @Override
    public void sendMessage(Message data) {

    }

    @Override
    public void unRegisterPush() {
        ThreadPool.getInstance().execRunnable(() -> {
            try {
                // Nothing is reported on success, and an ApiException is dropped.
                HmsInstanceId.getInstance(mContext).deleteToken(mCertificate.getAndroidPushId(), HCM);
            } catch (ApiException ignored) {
            }
        });

    }
}
