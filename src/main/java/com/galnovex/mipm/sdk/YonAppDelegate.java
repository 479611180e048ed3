/*
 * Application delegate for the host container that injects a vConsole script into pages while a
 * setting is on. At creation it reads the stored setting and the bundled script, appends the
 * script under one id if the setting is on, and registers a listener that appends or removes the
 * script by that same id when the setting changes.
 */
package com.galnovex.mipm.sdk;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.uzmodule.AppInfo;
import com.uzmap.pkg.uzcore.uzmodule.ApplicationDelegate;
import com.uzmap.pkg.uzcore.uzmodule.ThirdManager;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.SettingsStore;

public class YonAppDelegate extends ApplicationDelegate {

    @Override
    public boolean supportMulti() {
        return true;
    }

    @Override
    public void onApplicationCreate(Context context, AppInfo appInfo) {
        initVConsole(context);
    }

    /**
     * Static, so it is shared across instances; the listener compares against it to skip values
     * that have not changed.
     */
    private static boolean vConsoleEnabled;
    private void initVConsole(Context context) {
        AppEnv.init(context);
        vConsoleEnabled = SettingsStore.getInstance().isVconsoleEnabled();

        String vjs = UZCoreUtil.readString("file:///android_asset/res_mipm/res/vconsole.min.js");
        if (vjs != null) {
            // The constructor call is appended so the console is created when the script runs; a
            // failed read leaves the script null.
            vjs += "var vConsole = new window.VConsole();";
        }

        if (vConsoleEnabled) {
            ThirdManager.appendJS("h5_helper_vconsole", vjs, false);
        }

        // A final copy for the anonymous listener, capturing the script as it was read at
        // creation.
        final String jsCopy = vjs;
        SettingsStore.getInstance().addListener("h5_helper_vconsole", new SettingsStore.SettingListener() {
            @Override
            public void onSettingChanged(String id, Object val) {
                // The cast expects the setting value to be a non-null Boolean.
                boolean enable = (Boolean) val;
                // Only a real change acts, so setting the same value again never appends the
                // script twice.
                if (vConsoleEnabled != enable) {
                    vConsoleEnabled = enable;
                    if (!enable) {
                        ThirdManager.removeJS("h5_helper_vconsole");
                    } else {
                        ThirdManager.appendJS("h5_helper_vconsole", jsCopy, false);
                    }
                }
            }
        });
    }
}
