/*
 * Gathers device, system, memory, storage and CPU details into one JSON string for a web page, and
 * builds a cached device identifier. The identifier joins the build fingerprint, the WebView
 * package and version, the locale, an optional HarmonyOS version and the formatted modification
 * time of the app's APK file. onMessage loads the HTML page chosen by the config key. toJson does
 * the collecting and calls getDeviceName and getDeviceId along the way.
 */
package com.galnovex.mipm.sdk.device;

import android.content.ContentResolver;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.provider.Settings;

import com.galnovex.mipm.sdk.monitor.CpuInfo;
import com.galnovex.mipm.sdk.monitor.DeviceResourceStats;
import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.ui.WebViewPage;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.FormatUtils;
import com.galnovex.mipm.sdk.util.JsonBuilder;
import com.galnovex.mipm.sdk.util.LocaleStrings;
import com.galnovex.mipm.sdk.util.SystemInfo;

import java.io.File;

public class DeviceInfoReporter extends WebViewPage {

	/**
	 * Static, so every instance shares it. It is set by the first getDeviceId call and returned
	 * unchanged from then on.
	 */
	static String cachedDeviceId;

	public DeviceInfoReporter(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
		super(context, host, callback);
		initViews(context);
	}

	private void initViews(Context context) {
	}

	public final static String getDeviceId() {
		if (cachedDeviceId != null) return cachedDeviceId;

		SystemInfo.WebViewInfo webViewInfo = SystemInfo.getWebViewInfo();
		String webview = webViewInfo.getPackageName() + "/" + webViewInfo.getVersionName();
		String language = LocaleStrings.getLocale();
		ApplicationInfo ai = AppEnv.getApplicationInfo();
		// publicSourceDir is the installed APK path, so the identifier follows that file's
		// timestamp; File.lastModified gives 0 when the file cannot be read.
		File file = new File(ai.publicSourceDir);
		long lastModified = file.lastModified();
		String dt = FormatUtils.formatFileDateTime(lastModified);
		// The segment is present only on HarmonyOS; elsewhere it is empty, giving the shape
		// fingerprint:package/version:language:datetime.
		String ohVer = SystemInfo.isHarmonyOs() ? ":harmony/" + SystemInfo.getHarmonyVersion() : "";
		return cachedDeviceId = Build.FINGERPRINT + ":" + webview + ":" + language + ohVer + ":" + dt;
	}

	@Override
	public void onMessage(Object msg) {
		String url = DetectOptions.getHtmlUrl(getConfig().key);
		loadUrl(url);
	}

	@Override
	public String toJson(Object data) {

		JsonBuilder jb = new JsonBuilder();

		// 设备名称
		String name = getDeviceName();
		jb.put("name", name);
		// Build.MODEL 型号
		jb.put("model", Build.MODEL);
		// Build.MANUFACTURER
		jb.put("product", Build.MANUFACTURER);
		// Build.DEVICE  设备名
		jb.put("device", Build.DEVICE);
		// Build.BOARD  主板名
		jb.put("board", Build.BOARD);
		// 硬件信息
		jb.put("hardware", Build.HARDWARE);
		// 品牌
		jb.put("brand", Build.BRAND);
		// 设备号
		jb.put("did", getDeviceId());

		// 系统名称
		String sysname = "Android " + Build.VERSION.RELEASE + " " + AppEnv.levelFieldName(Build.VERSION.SDK_INT);
		jb.put("codename", sysname);
		// 系统版本号
		jb.put("sdkint", Build.VERSION.SDK_INT);

		// 系统版本号
		jb.put("sysver", Build.DISPLAY);

		// 运行内存
		DeviceResourceStats.MemorySnapshot memorySnapshot = DeviceResourceStats.getMemorySnapshot(getContext());

		jb.put("ramavail", memorySnapshot.getSysUsedText());
		jb.put("ramtotal", memorySnapshot.getSysMaxText());

		// The 1f multiplier forces float division, so a 4,000,000,000 total with 1,000,000,000
		// available gives 0.75 instead of integer 0. A zero total yields NaN or Infinity, not an
		// exception.
		float ramuse = (memorySnapshot.sysMaxMem - memorySnapshot.sysAvailMem) * 1f / memorySnapshot.sysMaxMem;
		jb.put("ramuse", FormatUtils.roundFloatToDouble(3, ramuse));

		// 存储空间
		DeviceResourceStats.StorageSnapshot storageData = DeviceResourceStats.getStorageSnapshot();
		jb.put("romcost", storageData.getUsedText());
		jb.put("romtotal", storageData.getTotalText());

		// Same ratio for storage: (total - available) / total, rounded to 3 places below.
		float romuse = (storageData.totalSize - storageData.availSize) * 1f / storageData.totalSize;
		jb.put("romuse", FormatUtils.roundFloatToDouble(3, romuse));

		// CPU 信息
		CpuInfo.CpuSnapshot cpuInfo = CpuInfo.getSnapshot(getContext());

		String model = cpuInfo.model != null ? cpuInfo.model : "未知";
		jb.put("cpumodel", model);

		String proc = cpuInfo.processor != null ? cpuInfo.processor + "-" : "";

		// Reports 32bit only when the processor text contains "v7", for example "ARMv7 Processor
		// rev 1 (v7l)-32bit". Any other text, or no processor at all, reports 64bit.
		jb.put("cpuproc", proc + (proc.contains("v7") ? "32bit" : "64bit"));
		jb.put("cpucores", cpuInfo.cores);

		// Integer division truncates, so a maxFrequency of 2841600 becomes 2841 and is shown as
		// "2841MHz".
		int mhz = cpuInfo.maxFrequency / 1000;
		jb.put("cpufreq", mhz + "MHz");

		return jb.toString();
	}

	@Override
	public boolean isBackable() {
		// Always handles the back press itself by calling onBackPressed, then reports it as
		// consumed.
		onBackPressed();
		return true;
	}

	@Override
	public boolean isLoading() {
		return true;
	}

	public String getDeviceName() {
		if (Build.VERSION.SDK_INT >= 25) {
			ContentResolver cr = getContext().getContentResolver();
			// Settings.Global.getString returns null when no name is stored, and the "name" field
			// is then null. Below API 25 the model name is used instead.
			return Settings.Global.getString(cr, Settings.Global.DEVICE_NAME);
		}
		return Build.MODEL;
	}
}
