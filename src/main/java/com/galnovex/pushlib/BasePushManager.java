/*
 * Keeps the context and certificate passed to init in static fields shared by every subclass, and
 * turns push events into Android Messages whose what field holds one of the tag constants and
 * whose obj holds the payload. Each event is posted to MTLPushServiceFactory.mHandler, so that
 * handler must be set before events arrive for them to be delivered.
 */
package com.galnovex.pushlib;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import com.galnovex.pushlib.http.model.AppCertificate;

public abstract class BasePushManager implements IPushManager {

    public static final String TAG = "MTL_BasePushManager";
    /**
     * Tags stored in Message.what; the receiving handler tells the four event kinds apart by these
     * values.
     */
    public static final int TOKEN_TAG = 2;
    public static final int ERROR_TAG = 3;
    public static final int UN_REGISTER_TAG = 4;
    public static final int NOTIFICATION_TAG = 5;
    /**
     * Static, so a later init call on any subclass replaces these values for all of them.
     */
    public static Context mContext;
    public static AppCertificate mCertificate;

    @Override
    public void init(Context context, AppCertificate certificate) {
        BasePushManager.mContext = context;
        BasePushManager.mCertificate = certificate;
    }

    public static void sendRegisterSuccessToken(String token) {
        Message message = Message.obtain();
        message.what = TOKEN_TAG;
        message.obj = token;
        sendMsg(message);
    }

    public static void sendUnRegisterMsg(String token) {
        Message message = Message.obtain();
        message.what = UN_REGISTER_TAG;
        message.obj = token;
        sendMsg(message);
    }

    /**
     * When the handler is null the event is dropped without any log or error.
     */
    private static void sendMsg(Message message) {
        if (MTLPushServiceFactory.mHandler != null) {
            MTLPushServiceFactory.mHandler.sendMessage(message);
        }
    }

    public static void sendNotificationMsg(Object obj) {
        Message message = Message.obtain();
        message.what = NOTIFICATION_TAG;
        message.obj = obj;
        sendMsg(message);
    }

    public static void setErrorMessage(String message) {
        Message msg = Message.obtain();
        msg.what = ERROR_TAG;
        msg.obj = message;
        // Errors are also logged here before being posted, unlike the other events.
        Log.d(TAG, "获取平台devicesToken ErrorMessage：" + message);
        sendMsg(msg);
    }

}
