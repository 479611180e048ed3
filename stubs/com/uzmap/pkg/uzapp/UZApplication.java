/*
 * Stand-in for the host program's Application. Before any module is created it starts the
 * ApplicationDelegates that the app lists (string-array "application_delegates" in res/), and it
 * hands them the Activities' lifecycle.
 */
package com.uzmap.pkg.uzapp;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;

import java.util.ArrayList;
import java.util.List;

public class UZApplication extends Application {

    private static UZApplication instance;
    private final List<ApplicationDelegate> delegates = new ArrayList<>();
    private final AppInfo appInfo = new AppInfo();

    public static UZApplication getInstance() {
        return instance;
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        instance = this;
        int listId = base.getResources().getIdentifier("application_delegates", "array", base.getPackageName());
        String[] names = listId == 0 ? new String[0] : base.getResources().getStringArray(listId);
        for (String name : names) {
            try {
                ApplicationDelegate delegate = (ApplicationDelegate) Class.forName(name).newInstance();
                delegate.attachBaseContext(base);
                delegates.add(delegate);
            } catch (ReflectiveOperationException e) {
                Log.e("UZApplication", "delegate " + name + " not started", e);
            }
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        for (ApplicationDelegate delegate : delegates) {
            delegate.onApplicationCreate(this, appInfo);
        }
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle state) {
                for (ApplicationDelegate delegate : delegates) {
                    delegate.onActivityCreate(activity, appInfo);
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
                for (ApplicationDelegate delegate : delegates) {
                    delegate.onActivityResume(activity, appInfo);
                }
            }

            @Override
            public void onActivityPaused(Activity activity) {
                for (ApplicationDelegate delegate : delegates) {
                    delegate.onActivityPause(activity, appInfo);
                }
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                for (ApplicationDelegate delegate : delegates) {
                    delegate.onActivityFinish(activity, appInfo);
                }
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle state) {
            }
        });
    }
}
