/*
 * Tracks each created activity and keeps monitors in step with SettingsStore flags. install
 * registers lifecycle callbacks and one listener per setting key. A changed setting either toggles
 * the matching monitor on every tracked activity or, for block_monitor and large_picture, starts
 * or stops it for the whole app through enableMonitor and stopMonitorsOfType. Each activity start
 * reapplies the four per-activity flags, and destruction drops the activity and stops all its
 * monitors. The activity list and the stored listener instances are shared between install, the
 * callbacks and uninstall, so uninstall removes exactly what install added.
 */
package com.galnovex.mipm.sdk.monitor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import com.galnovex.mipm.sdk.debug.WebDebug;
import com.galnovex.mipm.sdk.monitor.view.MonitorManager;
import com.galnovex.mipm.sdk.util.SettingsStore;

import java.util.Iterator;
import java.util.LinkedList;

public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
	/**
	 * Creation order is kept; onActivityCreated adds and onActivityDestroyed removes, and a null
	 * argument to the toggle methods means "apply to every entry here".
	 */
	private final LinkedList<android.app.Activity> activities = new LinkedList<>();
	/**
	 * Follows only the large_picture setting: set true in registerFeatures when it is on, and set
	 * to the new value by toggleLargePicture; read through isEnabled.
	 */
	private boolean enabled;
	/**
	 * The six listener fields keep the exact instances given to addListener so unregisterFeatures
	 * can hand the same objects to removeListener.
	 */
	private SettingsStore.SettingListener cpuInfoListener;
	private SettingsStore.SettingListener memInfoListener;
	private SettingsStore.SettingListener frameHistListener;
	private SettingsStore.SettingListener networkListener;
	private SettingsStore.SettingListener blockMonitorListener;
	private SettingsStore.SettingListener largePictureListener;

	/**
	 * The holder class is initialised on the first call here, so the single instance is created
	 * lazily and the JVM's class initialisation makes that creation happen once.
	 */
	public static ActivityMonitor getInstance() {
		return ActivityMonitor.InstanceHolder.INSTANCE;
	}

	private ActivityMonitor() {
	}

	private void registerFeatures(final Context context) {
		SettingsStore settings = SettingsStore.getInstance();
		// Each listener casts the value to Boolean, so a setting stored as another type throws
		// ClassCastException and a null value throws NullPointerException.
		settings.addListener("cpu_info", this.cpuInfoListener = new SettingsStore.SettingListener() {
			@Override
			public void onSettingChanged(String key, Object value) {
				// Passing null selects the branch that walks every tracked activity instead of a
				// single one.
				ActivityMonitor.this.toggleCpuInfo(null, ((Boolean) value).booleanValue());
			}
		});
		settings.addListener("mem_info", this.memInfoListener = new SettingsStore.SettingListener() {
			@Override
			public void onSettingChanged(String key, Object value) {
				ActivityMonitor.this.toggleMemInfo(null, ((Boolean) value).booleanValue());
			}
		});
		settings.addListener("frame_hist", this.frameHistListener = new SettingsStore.SettingListener() {
			@Override
			public void onSettingChanged(String key, Object value) {
				ActivityMonitor.this.toggleFrameHistory(null, ((Boolean) value).booleanValue());
			}
		});
		settings.addListener("network_info", this.networkListener = new SettingsStore.SettingListener() {
			@Override
			public void onSettingChanged(String key, Object value) {
				ActivityMonitor.this.toggleNetwork(null, ((Boolean) value).booleanValue());
			}
		});
		settings.addListener("block_monitor", this.blockMonitorListener = new SettingsStore.SettingListener() {
			@Override
			public void onSettingChanged(String key, Object value) {
				// The two app-wide monitors use the context captured at install time rather than
				// an activity.
				ActivityMonitor.this.toggleBlockMonitor(context, ((Boolean) value).booleanValue());
			}
		});
		settings.addListener("large_picture", this.largePictureListener = new SettingsStore.SettingListener() {
			@Override
			public void onSettingChanged(String key, Object value) {
				ActivityMonitor.this.toggleLargePicture(context, ((Boolean) value).booleanValue());
			}
		});
		// Listeners react only to later changes, so the current state of the app-wide monitors is
		// applied once here; the per-activity flags are applied in onActivityStarted instead.
		if (settings.isBlockMonitor()) {
			MonitorManager.enableMonitor(context, 5);
		}

		if (settings.isLargePicture()) {
			MonitorManager.enableMonitor(context, 6);
			this.setEnabled(true);
		}

		// Web debugging is only switched on here from the current setting; no listener follows
		// later changes to it.
		if (settings.isDevtoolEnabled()) {
			WebDebug.setDebugEnabled(context, true);
		}

	}

	private void toggleBlockMonitor(Context context, boolean open) {
		if (open) {
			MonitorManager.enableMonitor(context, 5);
		} else {
			MonitorManager.stopMonitorsOfType(5);
		}

	}

	private void setEnabled(boolean open) {
		this.enabled = open;
	}

	/**
	 * Monitor type 0 is the one tied to frame_hist: with an activity it acts on that one alone,
	 * with null on every tracked activity.
	 */
	private void toggleFrameHistory(Activity activity, boolean open) {
		if (activity != null) {
			if (open) {
				MonitorManager.startMonitor(activity, 0, null);
			} else {
				MonitorManager.stopMonitor(activity, 0);
			}
		} else {
			Iterator iterator = this.activities.iterator();

			while (iterator.hasNext()) {
				Activity act = (Activity) iterator.next();
				if (open) {
					MonitorManager.startMonitor(act, 0, null);
				} else {
					MonitorManager.stopMonitor(act, 0);
				}
			}
		}

	}

	/**
	 * Type 6 is started for the context or stopped for all, and enabled is updated in both
	 * directions.
	 */
	private void toggleLargePicture(Context context, boolean open) {
		if (open) {
			MonitorManager.enableMonitor(context, 6);
		} else {
			MonitorManager.stopMonitorsOfType(6);
		}

		this.setEnabled(open);
	}

	private void unregisterFeatures() {
		SettingsStore settings = SettingsStore.getInstance();
		settings.removeListener("cpu_info", this.cpuInfoListener);
		settings.removeListener("mem_info", this.memInfoListener);
		settings.removeListener("frame_hist", this.frameHistListener);
		settings.removeListener("network_info", this.networkListener);
		settings.removeListener("block_monitor", this.blockMonitorListener);
		settings.removeListener("large_picture", this.largePictureListener);
	}

	/**
	 * Same pattern as toggleFrameHistory, using monitor type 2 for mem_info.
	 */
	private void toggleMemInfo(android.app.Activity activity, boolean open) {
		if (activity != null) {
			if (open) {
				MonitorManager.startMonitor(activity, 2, null);
			} else {
				MonitorManager.stopMonitor(activity, 2);
			}
		} else {
			Iterator iterator = this.activities.iterator();

			while (iterator.hasNext()) {
				android.app.Activity act = (android.app.Activity) iterator.next();
				if (open) {
					MonitorManager.startMonitor(act, 2, null);
				} else {
					MonitorManager.stopMonitor(act, 2);
				}
			}
		}

	}

	/**
	 * Same pattern, using monitor type 1 for cpu_info.
	 */
	private void toggleCpuInfo(Activity activity, boolean open) {
		if (activity != null) {
			if (open) {
				MonitorManager.startMonitor(activity, 1, null);
			} else {
				MonitorManager.stopMonitor(activity, 1);
			}
		} else {
			Iterator iterator = this.activities.iterator();

			while (iterator.hasNext()) {
				Activity act = (Activity) iterator.next();
				if (open) {
					MonitorManager.startMonitor(act, 1, null);
				} else {
					MonitorManager.stopMonitor(act, 1);
				}
			}
		}

	}

	/**
	 * Same pattern, using monitor type 3 for network_info.
	 */
	private void toggleNetwork(android.app.Activity activity, boolean open) {
		if (activity != null) {
			if (open) {
				MonitorManager.startMonitor(activity, 3, null);
			} else {
				MonitorManager.stopMonitor(activity, 3);
			}
		} else {
			Iterator iterator = this.activities.iterator();

			while (iterator.hasNext()) {
				android.app.Activity act = (android.app.Activity) iterator.next();
				if (open) {
					MonitorManager.startMonitor(act, 3, null);
				} else {
					MonitorManager.stopMonitor(act, 3);
				}
			}
		}

	}

	/**
	 * Callbacks are registered before the listeners; activities created before this call never
	 * enter the tracked list.
	 */
	public final void install(Application application) {
		application.registerActivityLifecycleCallbacks(this);
		this.registerFeatures(application);
	}

	public final void uninstall(Application application) {
		// Clearing first means any setting change arriving before the listeners are removed
		// reaches no activity.
		this.activities.clear();
		application.unregisterActivityLifecycleCallbacks(this);
		this.unregisterFeatures();
	}

	public boolean isEnabled() {
		return this.enabled;
	}

	@Override
	public void onActivityCreated(android.app.Activity activity, Bundle savedInstanceState) {
		// No duplicate check: each creation event adds one entry.
		this.activities.add(activity);
	}

	@Override
	public void onActivityStarted(android.app.Activity activity) {
		// Both on and off values are passed, so each start either starts or stops each of the four
		// per-activity monitors to match the current flags.
		SettingsStore settings = SettingsStore.getInstance();
		this.toggleCpuInfo(activity, settings.isCpuInfo());
		this.toggleMemInfo(activity, settings.isMemInfo());
		this.toggleFrameHistory(activity, settings.isFrameHist());
		this.toggleNetwork(activity, settings.isNetworkInfo());
	}

	@Override
	public void onActivityStopped(android.app.Activity activity) {
	}

	@Override
	public void onActivityResumed(android.app.Activity activity) {
	}

	@Override
	public void onActivityPaused(android.app.Activity activity) {
	}

	@Override
	public void onActivitySaveInstanceState(android.app.Activity activity, Bundle outState) {
	}

	@Override
	public void onActivityDestroyed(android.app.Activity activity) {
		// The activity leaves the list before its monitors are stopped, so a concurrent setting
		// change cannot start a monitor on it again through the list.
		this.activities.remove(activity);
		MonitorManager.stopAllMonitors(activity);
	}

	private static class InstanceHolder {
		private static ActivityMonitor INSTANCE = new ActivityMonitor();
	}
}
