/*
 * Page that, when shown, reads two global system settings and opens the system developer options
 * screen only when USB debugging and developer mode are both on; otherwise it shows a short toast.
 * Opening tries three intents in turn, each in its own try block, so a failure to start one falls
 * through to the next, and if all three fail nothing further happens.
 */
package com.galnovex.mipm.sdk.h.settings;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.galnovex.mipm.sdk.ui.BasePage;
import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;

public class DevSettingsItem extends BasePage {

    public DevSettingsItem(Context context, DetectHost detectHost, DetectOptions.DetectCallback callback) {
        super(context, detectHost, callback);
    }

    private void checkDeveloperOptions() {
        // A missing setting reads as the default 0 and counts as off; any value above 0 counts as
        // on.
        boolean enable = Settings.Global.getInt(getPageContext().getContentResolver(),
                Settings.Global.ADB_ENABLED, 0) > 0;
        boolean enableDeveloperMode = Settings.Global.getInt(getPageContext().getContentResolver(),
                Settings.Global.DEVELOPMENT_SETTINGS_ENABLED, 0) > 0;
        // Both flags must be set: for example, USB debugging on but developer mode off still ends
        // in the toast.
        if (enable && enableDeveloperMode) {
            openDevSettings();
        } else {
            Toast.makeText(getPageContext(), "\u7cfb\u7edf\u5f00\u53d1\u8005\u9009\u9879\u6216USB\u8c03\u8bd5\u6a21\u5f0f\u672a\u6253\u5f00", Toast.LENGTH_SHORT).show();
        }
    }

    private void openDevSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DEVELOPMENT_SETTINGS);
            getPageContext().startActivity(intent);
        } catch (Exception e) {
            try {
                // Reached only when the standard action threw; this attempt names the settings
                // package's activity directly.
                ComponentName componentName = new ComponentName("com.android.settings", "com.android.settings.DevelopmentSettings");
                Intent intent = new Intent();
                intent.setComponent(componentName);
                intent.setAction("android.intent.action.View");
                getPageContext().startActivity(intent);
            } catch (Exception ee) {
                try {
                    // Final attempt with a plain action string, reached only when the explicit
                    // component also threw.
                    Intent intent = new Intent("com.android.settings.APPLICATION_DEVELOPMENT_SETTINGS");
                    getPageContext().startActivity(intent);
                } catch (Exception eee) {
                    // no developer settings screen could be opened
                }
            }
        }
    }

    @Override
    public void onShow() {
        // The check runs on every onShow call, so a setting changed elsewhere is picked up the
        // next time the page is shown.
        checkDeveloperOptions();
    }
}
