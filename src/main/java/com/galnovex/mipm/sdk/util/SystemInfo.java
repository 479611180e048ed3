/*
 * Describes the device and app as JSON and caches the string form on first use. It also probes for
 * HarmonyOS and for the active WebView package through reflection. Sizes are taken from AppEnv and
 * converted to dp, so the values depend on whether AppEnv.init ran before the first call.
 */
package com.galnovex.mipm.sdk.util;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import org.json.JSONObject;

import java.lang.reflect.Method;

public final class SystemInfo {

	public static class WebViewInfo {

		private String versionName;
		private String packageName;

		private WebViewInfo() {
		}

		public final String getVersionName() {
			return versionName;
		}

		public final String getPackageName() {
			return packageName;
		}

		@Override
		public String toString() {
			return packageName + "(" + versionName + ")";
		}
	}

	/**
	 * One shared instance, updated in place by each getWebViewInfo call.
	 */
	private static WebViewInfo webViewInfo = new WebViewInfo();

	static String cachedInfo;

	public static String getSystemInfoString() {
		// Computed once, so later changes to the AppEnv metrics are not reflected.
		if (cachedInfo == null) {
			cachedInfo = buildSystemInfo().toString();
		}
		return cachedInfo;
	}

	public static JSONObject buildSystemInfo() {
		final JSONObject json = new JSONObject();
		try {
			// For example, 1080 px at density 2.75 is 392.73 + 0.49 = 393.22, which gives 393 dp.
			final int screenWidth = AppEnv.pxToDp(AppEnv.screenWidth);
			final int screenHeight = AppEnv.pxToDp(AppEnv.screenHeight);
			json.put("brand", Build.BRAND);
			json.put("model", Build.MODEL);
			json.put("pixelRatio", AppEnv.density);
			json.put("screenWidth", screenWidth);
			json.put("screenHeight", screenHeight);
			// Window size is reported as equal to screen size.
			json.put("windowWidth", screenWidth);
			json.put("windowHeight", screenHeight);
			json.put("statusBarHeight", AppEnv.pxToDp(AppEnv.statusBarHeight));
			json.put("language", LocaleStrings.getLocale());
			json.put("version", AppEnv.getPackageInfo().versionName);
			json.put("system", "android " + Build.VERSION.RELEASE);
			json.put("platform", "android");
			json.put("SDKVersion", getSdkVersion());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return json;
	}

	/**
	 * Reads the uz_version meta-data, and gives unknown when there is no meta-data or the value is
	 * empty.
	 */
	public static String getSdkVersion() {
		String sdkVersion = "unknown";
		final ApplicationInfo appInfo = AppEnv.getApplicationInfo();
		Bundle metaData = appInfo.metaData;
		if (null == metaData) {
			return sdkVersion;
		}
		sdkVersion = metaData.getString("uz_version");
		return TextUtils.isEmpty(sdkVersion) ? "unknown" : sdkVersion;
	}

	public static final boolean isHarmonyOs() {
		try {
			final Class BuildExClass = Class.forName("com.huawei.system.BuildEx");
			// getOsBrand is invoked as a static method, so the receiver passed to invoke is
			// ignored; any failure, including a missing class, counts as not HarmonyOS.
			final Object osBrand = BuildExClass.getMethod("getOsBrand").invoke(BuildExClass);
			return "harmony".equals(osBrand);
		} catch (Exception e) {
			return false;
		}
	}

	public static final String getHarmonyVersion() {
		String harmonyVersion = "";
		try {
			final Class spClass = Class.forName("android.os.SystemProperties");
			final Method getMethod = spClass.getDeclaredMethod("get", String.class);
			// Reads a system property through SystemProperties.get, and leaves an empty string
			// when the property is unset or reflection throws anything.
			final String harmony_os_version = (String) getMethod.invoke(spClass, "hw_sc.build.platform.version");
			if (!TextUtils.isEmpty(harmony_os_version)) {
				harmonyVersion = harmony_os_version;
			}
		} catch (Throwable t) {
			// ignore
		}
		return harmonyVersion;
	}

	public static WebViewInfo getWebViewInfo() {
		PackageInfo pi = null;
		// API 26 offers a public call; older versions go through WebViewFactory, and a failure
		// there leaves pi null.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			pi = WebView.getCurrentWebViewPackage();
		} else {
			try {
				Method getLoadedPackageInfo = Class.forName("android.webkit.WebViewFactory").getDeclaredMethod("getLoadedPackageInfo");
				pi = (PackageInfo) getLoadedPackageInfo.invoke(null);
			} catch (Exception e) {
			}
		}
		// When no package is found, the previous values stay, which are null on first use, so
		// toString can print null(null).
		if (pi != null) {
			webViewInfo.packageName = pi.packageName;
			webViewInfo.versionName = pi.versionName;
		}
		return webViewInfo;
	}
}
