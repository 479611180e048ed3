package com.galnovex.pushlib;

/**
 * Receiver for token, unregister, notification and error push events.
 */
public interface IPushServerCallBack {

    void onResultToken(String token, DeviceType type);

    void unRegistPush(String token);

    void onNoticeMessage(Object message);

    void onResultError(String message);


}
