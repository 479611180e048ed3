/*
 * Wraps one private SharedPreferences file as a lazily created singleton, with typed getters and
 * setters for feature flags and for a stored user config. Each setter writes through one shared
 * editor and applies it. It then synchronously calls the listeners registered for that key, but
 * only if the stored value actually changed. The debug flag is also mirrored in a field, so
 * isDebugEnabled does not read preferences. The first getInstance call needs AppEnv.init to have
 * run, because construction reads the application context.
 */
package com.galnovex.mipm.sdk.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.galnovex.mipm.sdk.request.ApiClient;
import com.galnovex.mipm.sdk.request.ApiResponse;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public final class SettingsStore {

	public interface SettingListener {

		public void onSettingChanged(String key, Object value);
	}

	/**
	 * Listeners are stored per key; an empty key is filed under key_empty, which acts as a
	 * fallback.
	 */
	private Hashtable<String, List<SettingListener>> listeners;
	private SharedPreferences prefs;
	private SharedPreferences.Editor editor;

	private SettingsStore() {
		init();
	}

	private static SettingsStore instance;

	public static SettingsStore getInstance() {
		if (instance == null) {
			instance = new SettingsStore();
		}
		return instance;
	}

	/**
	 * The key_empty listeners are used only when the key has no list at all. With listeners on ""
	 * and on frame_hist, a change to cpu_info reaches the "" listener, while a change to
	 * frame_hist reaches only its own listeners. A key whose list exists but was emptied by
	 * removeListener notifies nobody.
	 */
	private void notifyListeners(final String key, Object value) {
		List<SettingListener> lists = listeners.get(key);
		if (lists == null) {
			lists = listeners.get("key_empty");
		}
		if (lists == null) {
			return;
		}

		for (SettingListener l : lists) {
			l.onSettingChanged(key, value);
		}
	}

	private void commit() {
		// apply updates the in-memory preferences at once and writes to disk in the background, so
		// the getters see the new value right away.
		editor.apply();
	}

	private void init() {
		prefs = AppEnv.getAppContext().getSharedPreferences("mipmSettings", Context.MODE_PRIVATE);
		this.editor = prefs.edit();
		this.listeners = new Hashtable<String, List<SettingListener>>();
		// Runs after the field initializer below, so the stored value, which defaults to true,
		// wins.
		debugEnabled = prefs.getBoolean("user_configs_debugEnable", true);
	}

	/**
	 * Stores the raw response text so getUserConfig can rebuild the response later; the debug flag
	 * goes through its own setter so the mirrored field stays in step.
	 */
	public final void setUserConfig(ApiResponse response) {
		setUserConfigDebugEnabled(response.debugEnabled);
		setString("user_configs", response.getRaw().toString());
	}

	public final void addListener(final String key_, final SettingListener listener) {
		String key = key_;
		if (TextUtils.isEmpty(key)) {
			key = "key_empty";
		}
		List<SettingListener> lists = listeners.get(key);
		if (lists == null) {
			lists = new ArrayList<SettingListener>();
			listeners.put(key, lists);
		}
		lists.add(listener);
	}

	public final void setString(String key, String value) {
		// Read before writing so listeners fire only on a real change.
		String old = getString(key, null);

		editor.putString(key, value);
		commit();

		// Null-safe inequality: null to x and x to null notify, while null to null and equal
		// strings do not.
		if ((old != null && !old.equals(value)) || (value != null && !value.equals(old))) {
			notifyListeners(key, value);
		}
	}

	public final void setBoolean(String key, boolean value) {
		// Absent keys read as false, so the first setBoolean(key, false) notifies nobody, while
		// setBoolean(key, true) does notify.
		boolean old = getBoolean(key, false);

		editor.putBoolean(key, value);
		commit();

		if (old != value) {
			notifyListeners(key, value);
		}
	}

	public final String getString(String key, String defaultValue) {
		return prefs.getString(key, defaultValue);
	}

	public final boolean getBoolean(String key, boolean defaultValue) {
		return prefs.getBoolean(key, defaultValue);
	}

	/**
	 * Each flag below reads as false until it is set.
	 */
	public final void setDevtoolEnabled(boolean enabled) {
		setBoolean("h5_helper_devtool", enabled);
	}

	public final boolean isDevtoolEnabled() {
		return getBoolean("h5_helper_devtool", false);
	}

	public final void setVconsoleEnabled(boolean enabled) {
		setBoolean("h5_helper_vconsole", enabled);
	}

	public final boolean isVconsoleEnabled() {
		return getBoolean("h5_helper_vconsole", false);
	}

	public final void setFrameHist(boolean enabled) {
		setBoolean("frame_hist", enabled);
	}

	public final boolean isFrameHist() {
		return getBoolean("frame_hist", false);
	}

	public final void setCpuInfo(boolean enabled) {
		setBoolean("cpu_info", enabled);
	}

	public final boolean isCpuInfo() {
		return getBoolean("cpu_info", false);
	}

	public final void setMemInfo(boolean enabled) {
		setBoolean("mem_info", enabled);
	}

	public final boolean isMemInfo() {
		return getBoolean("mem_info", false);
	}

	public final void setPowerCost(boolean enabled) {
		setBoolean("power_cost", enabled);
	}

	public final boolean isPowerCost() {
		return getBoolean("power_cost", false);
	}

	public final void setWeakNetwork(boolean enabled) {
		setBoolean("weak_network", enabled);
	}

	public final boolean isWeakNetwork() {
		return getBoolean("weak_network", false);
	}

	public final void setNetworkInfo(boolean enabled) {
		setBoolean("network_info", enabled);
	}

	public final boolean isNetworkInfo() {
		return getBoolean("network_info", false);
	}

	public final void setLauncherCost(boolean enabled) {
		setBoolean("launcher_cost", enabled);
	}

	public final boolean isLauncherCost() {
		return getBoolean("launcher_cost", false);
	}

	public final void setBlockMonitor(boolean enabled) {
		setBoolean("block_monitor", enabled);
	}

	public final boolean isBlockMonitor() {
		return getBoolean("block_monitor", false);
	}

	public final void setLargePicture(boolean enabled) {
		setBoolean("large_picture", enabled);
	}

	public final boolean isLargePicture() {
		return getBoolean("large_picture", false);
	}

	public final void setCrashInfo(boolean enabled) {
		setBoolean("crash_info", enabled);
	}

	public final boolean isCrashInfo() {
		return getBoolean("crash_info", false);
	}

	public final void setUserConfigDebugEnabled(boolean enabled) {
		setBoolean("user_configs_debugEnable", enabled);
		debugEnabled = enabled;
	}

	/**
	 * Returns null when no config has been stored.
	 */
	public final ApiResponse getUserConfig() {
		final String raw = getString("user_configs", null);
		return raw != null ? ApiClient.parseConfig(raw) : null;
	}

	private boolean debugEnabled = true; // 是否debug模式

	public final boolean isDebugEnabled() {
		return this.debugEnabled;
	}

	/**
	 * Uses the same empty-key mapping as addListener; removing an unregistered listener has no
	 * effect.
	 */
	public final void removeListener(final String key_, final SettingListener listener) {
		String key = key_;
		if (TextUtils.isEmpty(key)) {
			key = "key_empty";
		}
		List<SettingListener> lists = listeners.get(key);
		if (lists == null) {
			return;
		}
		lists.remove(listener);
	}
}
