/*
 * Operations a vendor push manager exposes; BasePushManager implements init by storing both
 * arguments statically.
 */
package com.galnovex.pushlib;

import android.content.Context;
import android.os.Message;

import com.galnovex.pushlib.http.model.AppCertificate;

public interface IPushManager {

    void init(Context context, AppCertificate appCertificate);

    void unRegisterPush();

    void turnOnPush();

    void turnOffPush();

    void getNotifyMessage();

    void sendMessage(Message message);

}
