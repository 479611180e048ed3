/*
 * Stand-in for the host program's application delegate: the host's Application creates the
 * delegates that the app lists and hands them the application's and the Activities' lifecycle.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;

public abstract class ApplicationDelegate {

    public void attachBaseContext(Context base) {
    }

    public boolean supportMulti() {
        return false;
    }

    public abstract void onApplicationCreate(Context context, AppInfo info);

    public void onActivityCreate(Activity activity, AppInfo info) {
    }

    public void onActivityResume(Activity activity, AppInfo info) {
    }

    public void onActivityPause(Activity activity, AppInfo info) {
    }

    public void onActivityFinish(Activity activity, AppInfo info) {
    }
}
