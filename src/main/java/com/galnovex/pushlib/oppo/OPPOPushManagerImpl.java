/*
 * Connects the Heytap push service to the BasePushManager contract. init stores the context and
 * the certificate, and turnOnPush reads both to start the SDK, register with the app key and
 * secret, and request notification permission. The SDK reports results through mPushCallback.
 * Registration and unregistration outcomes go back to the base class through
 * sendRegisterSuccessToken, setErrorMessage or sendUnRegisterMsg, while push and notification
 * status callbacks are only logged. init must run before turnOnPush, because turnOnPush relies on
 * the fields that init sets.
 */
package com.galnovex.pushlib.oppo;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.heytap.msp.push.HeytapPushManager;
import com.heytap.msp.push.callback.ICallBackResultService;
import com.galnovex.pushlib.BasePushManager;
import com.galnovex.pushlib.LogUtils;
import com.galnovex.pushlib.http.model.AppCertificate;

public class OPPOPushManagerImpl extends BasePushManager {
    private static final String TAG = "OPPOPushManagerImpl";
    private Context mContext;
    private AppCertificate mCertificate;

    @Override
    public void init(Context context, AppCertificate appCertificate) {
        super.init(context,appCertificate);
        this.mContext = context;
        this.mCertificate = appCertificate;
    }

    @Override
    public void turnOnPush() {
        try {
            HeytapPushManager.init(mContext, true);
            // mPushCallback is initialized where it is declared, so it already exists when this
            // runs; the SDK answers this call through its onRegister.
            HeytapPushManager.register(mContext, mCertificate.getAndroidPushAppkey(), mCertificate.getAndroidPushSecret(), mPushCallback);
            HeytapPushManager.requestNotificationPermission();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // This is outside the try, so it runs even when initialization or registration throws.
        HeytapPushManager.resumePush();
    }

    @Override
    public void turnOffPush() {
        HeytapPushManager.pausePush();
    }

    @Override
    public void unRegisterPush() {
        try {
            HeytapPushManager.unRegister();
        } catch (Exception e) {

        }
    }

    @Override
    public void getNotifyMessage() {

    }

    @Override
    public void sendMessage(Message msg) {

    }


    private final ICallBackResultService mPushCallback = new ICallBackResultService() {
        @Override
        public void onRegister(int code, String token) {
            LogUtils.logd("[OPPOPushManagerImpl] token===" + token);
            // A code of 0 means success, and the token is handed to the base class; for any other
            // code, the token argument is reported as the message text.
            if (code == 0) {
                sendRegisterSuccessToken(token);
            } else {
                setErrorMessage("code=" + code + ",msg=" + token);
            }
        }

        @Override
        public void onUnRegister(int code) {
            if (code == 0) {
                sendUnRegisterMsg("OPPO unRegisterPush success" + "code=" + code);
            } else {
                sendUnRegisterMsg("OPPO unRegisterPush error,errCode=" + code);
            }
        }

        @Override
        public void onError(int i, String s) {

        }

        @Override
        public void onGetPushStatus(int code, int status) {
            // Status counts as normal only when both code and status are 0, for example
            // code=0,status=0; code=0,status=1 is logged as an error.
            if (code == 0 && status == 0) {
                LogUtils.logd("Push状态正常 code=" + code + ",status=" + status);
            } else {
                LogUtils.logd("Push状态错误 code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onGetNotificationStatus(int code, int status) {
            if (code == 0 && status == 0) {
                LogUtils.logd("通知状态正常 code=" + code + ",status=" + status);
            } else {
                LogUtils.logd("通知状态错误 code=" + code + ",status=" + status);
            }
        }

        @Override
        public void onSetPushTime(int code, String s) {
            LogUtils.logd("SetPushTime code=" + code + ",result:" + s);
        }
    };

    private void showResult(String message, String result) {
        Log.e(TAG, message + " " + result);
    }

}
