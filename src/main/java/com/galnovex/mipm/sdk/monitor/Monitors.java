/*
 * init installs the crash handler at once if the setting is already on, and again each time the
 * setting is switched on. Switching it off neither installs nor removes anything.
 */
package com.galnovex.mipm.sdk.monitor;

import android.content.Context;

import com.galnovex.mipm.sdk.util.SettingsStore;

/**
 * App-wide monitors started with LogCat.open: the crash handler, once the crash_info setting is
 * on.
 */
public final class Monitors {

    public static void init(final Context context) {
        SettingsStore settings = SettingsStore.getInstance();
        if (settings.isCrashInfo()) {
            CrashHandler.install(context);
        }
        settings.addListener("crash_info", new SettingsStore.SettingListener() {
            @Override
            public void onSettingChanged(String key, Object value) {
                // The cast expects the crash_info value to be a Boolean.
                if ((Boolean) value) {
                    CrashHandler.install(context);
                }
            }
        });
    }
}
