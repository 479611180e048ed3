/*
 * Page that opens the system language and region settings each time it is shown, using the
 * standard locale settings intent.
 */
package com.galnovex.mipm.sdk.h.settings;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.widget.Toast;

import com.galnovex.mipm.sdk.ui.BasePage;
import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;

public class LocaleSettingsItem extends BasePage {

    public LocaleSettingsItem(Context context, DetectHost detectHost, DetectOptions.DetectCallback callback) {
        super(context, detectHost, callback);
    }

    private void openLocaleSettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_LOCALE_SETTINGS);
            getPageContext().startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getPageContext(), "\u5f53\u524d\u8bbe\u5907\u4e0d\u652f\u6301\u8be5\u64cd\u4f5c", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onShow() {
        openLocaleSettings();
    }
}
