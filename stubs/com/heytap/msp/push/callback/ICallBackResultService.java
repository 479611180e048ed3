/*
 * Stand-in for the OPPO/HeyTap push SDK (com.heytap.msp.push, not served): told the results of
 * the push calls (code 0 for success).
 */
package com.heytap.msp.push.callback;

public interface ICallBackResultService {
    void onRegister(int code, String token);

    void onUnRegister(int code);

    void onError(int code, String message);

    void onGetPushStatus(int code, int status);

    void onGetNotificationStatus(int code, int status);

    void onSetPushTime(int code, String result);
}
