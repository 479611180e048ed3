/*
 * Holds process-wide app and display state in static fields, plus helpers built on them. The
 * display fields start from the system Resources metrics when the class loads. init replaces them
 * with the default display's metrics and keeps a weak reference to the application context.
 * Methods that read the context, package info, resources or app name need init to have run first
 * and the context to still be alive. Package info and application info are loaded together on
 * first use and kept, and the version tag is built once and cached.
 */
package com.galnovex.mipm.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.WindowManager;

import com.galnovex.mipm.sdk.thread.ThreadDispatcher;

import java.io.File;
import java.lang.ref.WeakReference;
import java.lang.reflect.Field;

public class AppEnv {

	/**
	 * System.lineSeparator needs API 19, so older devices fall back to a bare newline.
	 */
	public static final String lineSeparator = Build.VERSION.SDK_INT >= 19 ? System.lineSeparator() : "\n";

	/**
	 * System-wide metrics can be read before any Context exists, so they seed the fields below
	 * until init overwrites them.
	 */
	public static final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();

	/**
	 * Adding 0.49 before rounding rounds almost any fraction up: 100 px at density 3 is 33.33 +
	 * 0.49 = 33.82, which gives 34 dp.
	 */
	public static int pxToDp(float px) {
		return Math.round(px / density + 0.49f);
	}

	public static float density = displayMetrics.density;
	public static float densityDpi = displayMetrics.densityDpi;

	public static int screenHeight = displayMetrics.heightPixels;
	public static int screenWidth = displayMetrics.widthPixels;
	/**
	 * Estimate of 28 dp, kept when init cannot read a positive height; at density 2.75 it is 77
	 * px.
	 */
	public static int statusBarHeight = Math.round(density * 28f);

	public static String hashOf(Object o) {
		return hashCodeHex(o);
	}

	/**
	 * If hashCode throws, the exception is printed and toString is used instead.
	 */
	public static String hashCodeHex(Object o) {
		try {
			return Integer.toHexString(o.hashCode());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return o.toString();
	}

	/**
	 * The application context is held weakly and stays null until init runs.
	 */
	private static WeakReference<Context> appContextRef;

	/**
	 * Returns null before init, or after the referent has been cleared.
	 */
	public static final Context getAppContext() {
		if (appContextRef == null) {
			return null;
		}
		return appContextRef.get();
	}

	public static final String getResourceString(final int resId) {
		return AppEnv.getAppContext().getResources().getString(resId);
	}

	private static PackageInfo packageInfo;
	private static ApplicationInfo applicationInfo;

	/**
	 * Loads lazily; if loading fails the field stays null and each later call tries again.
	 */
	public static final PackageInfo getPackageInfo() {
		if (packageInfo == null) {
			loadPackageInfo();
		}
		return packageInfo;
	}

	/**
	 * A single call fills both fields, so calling either getter also readies the other; an
	 * exception is printed and leaves any field not yet set as null.
	 */
	private static void loadPackageInfo() {
		String packageName = getAppContext().getPackageName();
		PackageManager pm = getAppContext().getPackageManager();
		try {
			int flag = PackageManager.GET_CONFIGURATIONS |
					PackageManager.GET_PERMISSIONS |
					PackageManager.GET_META_DATA;

			packageInfo = pm.getPackageInfo(packageName, flag);
			applicationInfo = pm.getApplicationInfo(packageName, flag);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static final ApplicationInfo getApplicationInfo() {
		if (applicationInfo == null) {
			loadPackageInfo();
		}
		return applicationInfo;
	}

	public static final String getDbFileName(boolean encrypt) {
		return encrypt ? "sec-mipmloghp.db" : "mipmloghp.db";
	}

	public static final boolean postTask(Runnable action) {
		return ThreadDispatcher.postToMain(action);
	}

	public static final boolean postTaskDelayed(Runnable action, long delayMills) {
		return ThreadDispatcher.postToMainDelayed(action, delayMills);
	}

	/**
	 * Only the application context is kept, so passing an Activity does not hold on to it. From
	 * API 17, getRealMetrics reports the full display size without subtracting window decor.
	 */
	public static void init(final Context context) {
		AppEnv.appContextRef = new WeakReference<Context>(context.getApplicationContext());

		final WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		final DisplayMetrics dm = new DisplayMetrics();
		if (Build.VERSION.SDK_INT >= 17) {
			wm.getDefaultDisplay().getRealMetrics(dm);
		} else {
			wm.getDefaultDisplay().getMetrics(dm);
		}

		AppEnv.screenHeight = dm.heightPixels;
		AppEnv.screenWidth = dm.widthPixels;
		AppEnv.density = dm.density;
		AppEnv.densityDpi = dm.densityDpi;

		final int statuBarHeightPx = ResourceUtils.getStatusBarHeight(context);
		// A zero or negative result keeps the 28 dp estimate.
		if (statuBarHeightPx > 0) {
			AppEnv.statusBarHeight = statuBarHeightPx;
		}
	}

	/**
	 * 10 dp at density 3 gives 30 px; unlike pxToDp there is no upward bias.
	 */
	public static int dpToPx(float dp) {
		return Math.round(density * dp);
	}

	public static final String getPackageName2() {
		return getPackageInfo().packageName;
	}

	/**
	 * Resolves to <dataDir>/mipm inside the app's private data directory.
	 */
	public static final File getLogDirectory(Context context) {
		return new File(AppEnv.getDataDir(context) + File.separator, "mipm");
	}

	public static final String getDataDir(final Context context) {
		final ApplicationInfo appInfo = context.getApplicationInfo();
		return appInfo.dataDir;
	}

	public static final String getLogDirectoryPath(Context context) {
		return getLogDirectory(context).getAbsolutePath();
	}

	public static final String getLogFileName() {
		return "mipmloghp.log";
	}

	/**
	 * A labelRes of 0, meaning the label is not a resource, or a missing context throws; the
	 * exception is caught and the result is App.
	 */
	public static final String getAppName() {
		try {
			return AppEnv.getResourceString(getApplicationInfo().labelRes);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "App";
	}

	/**
	 * Before API 28 only the int versionCode exists; from API 28 the long form also carries the
	 * major version bits.
	 */
	public static final long getVersionCode() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
			return getPackageInfo().versionCode;
		} else {
			return getPackageInfo().getLongVersionCode();
		}
	}

	public static final String getVersionName() {
		return getPackageInfo().versionName;
	}

	private static String versionCache;

	public static final String getVersionTag() {
		if (versionCache == null) {
			// Built once, for example 1.2.0|120, and reused for the rest of the process.
			versionCache = getPackageInfo().versionName + "|" + AppEnv.getVersionCode();
		}
		return versionCache;
	}

	public static String getSystemInfo() {
		return SystemInfo.getSystemInfoString();
	}

	/**
	 * Maps android.util.Log priorities to single letters; any other value gives ?.
	 */
	public static String levelToLetter(int level) {
		switch (level) {
			case Log.ASSERT:
				return "A";
			case Log.DEBUG:
				return "D";
			case Log.ERROR:
				return "E";
			case Log.INFO:
				return "I";
			case Log.VERBOSE:
				return "V";
			case Log.WARN:
				return "W";
		}
		return "?";
	}

	/**
	 * Inverse of levelToLetter, returning -1 for an unknown letter; l must be non-null, because a
	 * switch on a String calls hashCode on it.
	 */
	public static int levelFromLetter(String l) {
		switch (l) {
			case "A":
				return Log.ASSERT;
			case "D":
				return Log.DEBUG;
			case "E":
				return Log.ERROR;
			case "I":
				return Log.INFO;
			case "V":
				return Log.VERBOSE;
			case "W":
				return Log.WARN;
		}
		return -1;
	}

	/**
	 * Returns the name of the first public LogLevel field whose int value equals level, otherwise
	 * LAST. Instance or non-int fields make getInt throw; the exception is printed and the scan
	 * goes on.
	 */
	public static String levelFieldName(int level) {
		Field[] fields = LogLevel.class.getFields();
		if (fields != null) {
			for (Field field : fields) {
				try {
					if (field.getInt(null) == level) {
						return field.getName();
					}
				} catch (Exception exception) {
					exception.printStackTrace();
				}
			}
		}
		return "LAST";
	}
}
