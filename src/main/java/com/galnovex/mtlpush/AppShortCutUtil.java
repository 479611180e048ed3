/*
 * Sets the launcher icon's badge count. It broadcasts the badge update action carrying the count
 * and the package and class of the app's launch activity.
 */
package com.galnovex.mtlpush;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import com.galnovex.pushlib.LogUtils;

/**
 * Sets the number shown on the app's launcher icon, through the launchers' badge broadcast.
 */
public class AppShortCutUtil {
    public static final String ACTION_BADGE_COUNT_UPDATE = "android.intent.action.BADGE_COUNT_UPDATE";

    public static void setCount(int count, Context context) {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        ComponentName launcher = launch == null ? null : launch.getComponent();
        // Without a launch intent or its component there is no activity to attach the badge to, so
        // the call is logged and nothing is sent.
        if (launcher == null) {
            LogUtils.logd("[AppShortCutUtil] setCount no launcher activity");
            return;
        }
        Intent intent = new Intent(ACTION_BADGE_COUNT_UPDATE);
        intent.putExtra("badge_count", count);
        intent.putExtra("badge_count_package_name", launcher.getPackageName());
        intent.putExtra("badge_count_class_name", launcher.getClassName());
        context.sendBroadcast(intent);
    }
}
