/*
 * Exposes four script-callable methods that report the system language, the country, the app's
 * package details and device build fields. Each one builds one JSONObject and passes it to the
 * module context's success call. Every method catches its own exceptions and only prints them, so
 * if building the result fails, success is never called and the script gets no reply.
 */
package com.dorrobex.currentapp;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * #CurrentApp.systemLanguage('unit',fn) 获取当前系统支持的语言
 #CurrentApp.localeIdentifier('unit',fn) 获取当前系统的国家/地区
 #CurrentApp.info('unit',fn) 获取应用程序信息
 #CurrentApp.deviceInfo('unit',fn) 设备信息
 */
public class AppInfoModule extends UZModule{
    public AppInfoModule(UZWebView webView) {
        super(webView);
    }

    /**
     * Reports the default locale's language name plus the display language of every installed
     * locale. Names repeat when several locales share a language; for example, en_US and en_GB
     * both add the same name.
     */
    public void jsmethod_systemLanguage(UZModuleContext moduleContext) {
        String currentAppLanguage = Locale.getDefault().getDisplayLanguage();
        JSONArray jsonArray = new JSONArray();

        for(int i = 0 ;i<Locale.getAvailableLocales().length;i++) {
            jsonArray.put(Locale.getAvailableLocales()[i].getDisplayLanguage());
        }
        JSONObject ret = new JSONObject();
        try {
            ret.put("language",currentAppLanguage);
            ret.put("available",jsonArray);
            moduleContext.success(ret,false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void jsmethod_localeIdentifier(UZModuleContext moduleContext) {
        JSONObject ret = new JSONObject();
        try {
            // userLocale is the country's display name while systemLocale is the two-letter
            // country code, e.g. a display name and "US" for en_US.
            ret.put("userLocale",Locale.getDefault().getDisplayCountry());
            ret.put("systemLocale",Locale.getDefault().getCountry());
            moduleContext.success(ret,false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public void jsmethod_info(UZModuleContext moduleContext) {

        JSONObject ret = new JSONObject();
        PackageManager pm = context().getPackageManager();
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(context().getPackageName(), 0);
            // An app whose label is not a string resource has labelRes 0; getString then throws,
            // the generic catch absorbs it, and no callback fires.
            int stringId = packageInfo.applicationInfo.labelRes;
            ret.put("appName",context().getResources().getString(stringId));
            String versionName = context().getPackageManager().getPackageInfo(context().getPackageName(), 0).versionName;
            ret.put("appVersion",versionName);
            // buildVersion carries the same versionName string as appVersion.
            ret.put("buildVersion",versionName);
            ret.put("bundleId",packageInfo.packageName);
            moduleContext.success(ret,false);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void jsmethod_deviceInfo(UZModuleContext moduleContext) {
        JSONObject ret = new JSONObject();
        try {
            // DEVICE is the device design name and PRODUCT the overall product name from Build;
            // RELEASE is the user-visible Android version string.
            ret.put("userPhoneName", android.os.Build.DEVICE);
            ret.put("systemName", android.os.Build.PRODUCT);
            ret.put("systemVersion", android.os.Build.VERSION.RELEASE);
            ret.put("phoneModel", android.os.Build.MODEL);
            moduleContext.success(ret,false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
