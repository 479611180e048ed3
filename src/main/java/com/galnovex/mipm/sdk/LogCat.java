/*
 * Holds one process-wide adapter and is the static entry point that every log and record type goes
 * through. open builds it once, initialises the environment, installs the activity monitor and
 * starts the monitors. close uninstalls the monitor, closes the adapter and clears the instance,
 * so a later open can rebuild it. Typed records, plain messages and println all end in the
 * adapter's saveLog, which buffers to file and flushes to the database from time to time. Most
 * calls use the instance directly, so open must have run before them.
 */
package com.galnovex.mipm.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import com.galnovex.mipm.sdk.command.CommandHandler;
import com.galnovex.mipm.sdk.logfile.FlushListener;
import com.galnovex.mipm.sdk.monitor.Monitors;
import com.galnovex.mipm.sdk.monitor.ActivityMonitor;
import com.galnovex.mipm.sdk.request.progress.ProgressTracker;
import com.galnovex.mipm.sdk.request.progress.SyncManager;
import com.galnovex.mipm.sdk.thread.Action;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.entitys.APIInfo;
import com.galnovex.mipm.sdk.entitys.CrashInfo;
import com.galnovex.mipm.sdk.entitys.HttpInfo;
import com.galnovex.mipm.sdk.entitys.JSBInfo;
import com.galnovex.mipm.sdk.entitys.JSInfo;
import com.galnovex.mipm.sdk.entitys.LogInfo;
import com.galnovex.mipm.sdk.entitys.NativeInfo;
import com.galnovex.mipm.sdk.entitys.PerformanceInfo;
import com.galnovex.mipm.sdk.entitys.TypeInfo;
import com.galnovex.mipm.sdk.entitys.WebInfo;

public class LogCat {
	private LogAdapter mAdapt;
	/**
	 * Null before open and after close; getAdapter and flushFileToDB check it, the logging calls
	 * do not.
	 */
	private static LogCat sInstance;

	private LogCat(Context context) {
		// Private, so instances come only from open.
		mAdapt = new LogAdapter(context);
	}

	public static final void open(Context context) {
		// Only the first call does any work; later calls are ignored, even with a different
		// context, until close clears the instance.
		if (sInstance == null) {
			sInstance = new LogCat(context);
			AppEnv.init(context);
			// 设置性能监控
			ActivityMonitor.getInstance().install((Application) context.getApplicationContext());
			// The Activity that is running when the SDK opens is taken in as if it had just started.
			if (context instanceof Activity) {
				// The created callback gets null for the saved-state bundle, and the started
				// callback follows in lifecycle order.
				ActivityMonitor.getInstance().onActivityCreated((Activity) context, null);
				ActivityMonitor.getInstance().onActivityStarted((Activity) context);
			}
			// Monitors get the application context, not the context that was passed in.
			Monitors.init(context.getApplicationContext());
		}
	}

	public static final void close() {
		if (sInstance != null) {
			// The Application comes from AppEnv, so close needs no context argument.
			ActivityMonitor.getInstance().uninstall((Application) AppEnv.getAppContext().getApplicationContext());
			sInstance.mAdapt.close();
			// Clearing the instance lets a later open build a fresh adapter.
			sInstance = null;
		}
	}

	public static boolean onCommand(Object data) {
		return CommandHandler.handleCommand(data);
	}

	public static boolean isPerformanceEnable() {
	    return ActivityMonitor.getInstance().isEnabled();
	}

	public static final void flushFileToDB() {
		flushFileToDB(null);
	}

	public static final void flushFileToDB(FlushListener listener) {
		// Does nothing, and never calls the listener, while the SDK is not open.
		if (sInstance != null) {
			sInstance.mAdapt.flushToDB(listener);
		}
	}

    public static void syncLastHourData(SyncDataListener listener) {
        // Does not depend on the instance; the listener is wrapped in a ProgressTracker that is
        // handed to the export.
        SyncManager.exportPending(new ProgressTracker(listener));
    }

	public static final LogAdapter getAdapter() {
		if (sInstance != null) {
			return sInstance.mAdapt;
		}
		// Null whenever the SDK is not open.
		return null;
	}

	public static int println(int level, String tag, String msg) {
		return println(level, tag, msg, null);
	}

	public static int println(int level, String tag, String msg, String sourceId) {
		NativeInfo info = new NativeInfo(level, msg);
		info.setTag(tag);
		// A null sourceId defaults to "AndroidNativeLog", and the record's level becomes the
		// return value through printLogInfo.
		info.setSourceId(sourceId == null ? "AndroidNativeLog" : sourceId);
		return printLogInfo(info);
	}

	public static void printNativeInfo(NativeInfo nativeInfo) {
		printLogInfo(nativeInfo);
	}

	public static void printJSInfo(JSInfo jsInfo) {
		printLogInfo(jsInfo);
	}

	public static void printWebInfo(WebInfo webInfo) {
		printLogInfo(webInfo);
	}

	public static void printHttpInfo(HttpInfo httpInfo) {
		printLogInfo(httpInfo);
	}

	public static void printAPIInfo(APIInfo apiInfo) {
		printLogInfo(apiInfo);
	}

	public static void printCrashInfo(CrashInfo crashInfo) {
		// Crash records always get the "AndroidCrashLog" source id, replacing any the caller set.
		crashInfo.setSourceId("AndroidCrashLog");
		printLogInfo(crashInfo);
	}

	public static void printTypeInfo(TypeInfo typeInfo) {
		printLogInfo(typeInfo);
	}

	public static void printJSBInfo(JSBInfo jsbInfo) {
	    printLogInfo(jsbInfo);
    }

	public static int printLogInfo(LogInfo bInfo) {
		// saveLog may also start a flush; the value returned is the record's own level, which Log
		// passes back to its callers.
		sInstance.mAdapt.saveLog(bInfo);
		return bInfo.getLevel();
	}

	public static void onPerformanceInfo(PerformanceInfo performanceInfo) {
		// Performance records bypass the file buffer; see LogAdapter.savePerformance.
		sInstance.mAdapt.savePerformance(performanceInfo);
	}

    public static void insertAction(Action action) {
        // Queued on the adapter's executor.
        sInstance.mAdapt.insertAction(action);
    }

	public static void v(String msg) {
		// Unlike println, these short forms take no tag; the adapter tags them itself.
		sInstance.mAdapt.verbose(msg);
	}

	public static void v(String msg, Throwable t) {
		sInstance.mAdapt.verbose(msg, t);
	}

	public static void d(String msg) {
		sInstance.mAdapt.debug(msg);
	}

	public static void d(String msg, Throwable t) {
		sInstance.mAdapt.debug(msg, t);
	}

	public static void i(String msg) {
		sInstance.mAdapt.info(msg);
	}

	public static void i(String msg, Throwable t) {
		sInstance.mAdapt.info(msg, t);
	}

	public static void w(String msg) {
		sInstance.mAdapt.warn(msg);
	}

	public static void w(String msg, Throwable t) {
		sInstance.mAdapt.warn(msg, t);
	}

	public static void e(String msg) {
		sInstance.mAdapt.error(msg);
	}

	public static void e(String msg, Throwable t) {
		sInstance.mAdapt.error(msg, t);
	}
}
