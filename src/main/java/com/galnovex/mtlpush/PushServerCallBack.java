/*
 * No-op implementation of IPushServerCallBack: every callback has an empty body, so subclasses
 * override only the events they need.
 */
package com.galnovex.mtlpush;

import com.galnovex.pushlib.DeviceType;
import com.galnovex.pushlib.IPushServerCallBack;

public class PushServerCallBack implements IPushServerCallBack {
    @Override
    public void onResultToken(String token, DeviceType type) {

    }

    @Override
    public void onResultError(String msg) {

    }

    @Override
    public void unRegistPush(String msg) {

    }

    @Override
    public void onNoticeMessage(Object message) {

    }
}
