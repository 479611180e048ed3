/*
 * Hooks into the host app lifecycle only to capture the base context into a static field in
 * attachBaseContext; the other callbacks do nothing or just defer to the superclass.
 */
package com.galnovex.pushlib;

import android.app.Activity;
import android.content.Context;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

public class HwPushConfigLoad extends ApplicationDelegate {

    /**
     * Stays null until attachBaseContext runs, and holds the base context passed there.
     */
    public static Context application;

    @Override
    public void onApplicationCreate(Context app, AppInfo info) {
    }

    @Override
    public void onActivityCreate(Activity activity, AppInfo info) {
        super.onActivityCreate(activity, info);
    }

    @Override
    public void onActivityResume(Activity activity, AppInfo info) {
    }

    @Override
    public void onActivityPause(Activity activity, AppInfo info) {
    }

    @Override
    public void onActivityFinish(Activity activity, AppInfo info) {
    }

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        application = base;
        LogUtils.logd("hw push application ===" + application);
    }


}
