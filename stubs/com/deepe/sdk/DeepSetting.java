/*
 * Stand-in for the host engine's settings: debug output is on when the app is debuggable.
 */
package com.deepe.sdk;

import android.content.pm.ApplicationInfo;

import com.uzmap.pkg.uzkit.UZUtility;

public class DeepSetting {

    public static boolean debugEnable() {
        return (UZUtility.getBaseContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
