/*
 * Defines the platform codes and routes a raw push payload to BuildPlatformMessage according to
 * its runtime type.
 */
package com.galnovex.pushlib.message;

import android.content.Intent;

public class BuildMessage {

    public static final String XM = "xiaomi";
    public static final String HW = "huawei";
    public static final String OP = "oppo";
    public static final String VV = "vivo";
    public static final String MZ = "meizu";
    public static final String HN = "honor";

    public static IntentMessage parseMessage(Object o, String code) {
        // An Intent takes the Intent path, which only xiaomi handles. Anything else is cast by
        // code, so "huawei" expects a RemoteMessage.
        return o instanceof Intent
                ? BuildPlatformMessage.buildIntentMessage((Intent) o, code)
                : BuildPlatformMessage.buildPhoneMessage(o, code);
    }

}
