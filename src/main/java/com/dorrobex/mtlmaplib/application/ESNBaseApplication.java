package com.dorrobex.mtlmaplib.application;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

/**
 * Application delegate that records the application Context when the app is created and exposes
 * it, together with a lazily created Handler on the main looper, through static getters for code
 * that has no Context of its own.
 */
public class ESNBaseApplication extends ApplicationDelegate {

    private static Handler mainHandler;
    private static Context appContext;
    @Override
    public void onApplicationCreate(Context context, AppInfo info) {
        ESNBaseApplication.appContext = context;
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

    /**
     * Created on the first call; work posted to it runs on the UI thread.
     */
    public static Handler getMainHandler() {
        if (mainHandler == null) {
            mainHandler = new Handler(Looper.getMainLooper());
        }
        return mainHandler;
    }

    public static Context getContext(){
        return appContext;
    }
}
