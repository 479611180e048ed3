/*
 * Wraps android.util.Log so that every message goes out under the one tag "mtlNFC" while the
 * compile-time DEBUG switch is on. It also offers an elapsed-seconds logger and a logger that
 * appends timestamped lines to a file. The file logger has its own runtime switch, set through
 * setDebug and separate from DEBUG.
 */
package com.dorrobex.mtlnfc;

import android.util.Log;

import com.uzmap.pkg.uzkit.UZUtility;

import java.io.File;
import java.io.FileOutputStream;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class LogUtil {
	private static final boolean DEBUG = true;
	private static final String TAG = "mtlNFC";
	/**
	 * Set when the class loads; each logTimeCamp call reads it and then replaces it.
	 */
	static long sLastTimeCamp = System.currentTimeMillis(); //毫秒
	private static DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH-mm-ss",Locale.getDefault());
	/**
	 * Gates only writeToFile; the logcat methods ignore it.
	 */
	private static boolean IN_DEBUG = true;
	public static void log(String tag, String info) {
		if (DEBUG) {
			Log.i(tag, info+"");
		}
	}

	/**
	 * 打印info
	 */
	public static void logi(String info) {
		if (DEBUG) {
			Log.i(TAG, info+"");
		}
	}

	/**
	 * 打印debug
	 */
	public static void logd(String info) {
		if (DEBUG) {
			Log.d(TAG, info+"");
		}
	}

	/**
	 * 打印警告
	 */
	public static void logw(String info) {
		if (DEBUG) {
			Log.w(TAG, info+"");
		}
	}

	/**
	 * 打印报警
	 */
	public static void loge(String info) {
		if (DEBUG) {
			Log.e(TAG, info+"");
		}
	}

	/**
	 * 打印详细
	 */
	public static void logv(String info) {
		if (DEBUG) {
			Log.v(TAG, info+"");
		}
	}

	public static void logTimeCamp(String log) {
		if(!DEBUG){
			return;
		}
		long now = System.currentTimeMillis();
		// Integer division truncates, so a gap of 2500 ms logs as "2s".
		int sec = (int) ((now-sLastTimeCamp)/1000);
		sLastTimeCamp = now;
		Log.v(TAG, sec+"s, "+log);
	}


	private static String nowTimeFormatStr(){
		return formatter.format(new Date());
	}


	public static void setDebug(boolean flag){
		IN_DEBUG = flag;
	}

	public static final void writeToFile(String content) {
		if (!IN_DEBUG) {
			return;
		}
		// The logcat echo still depends on DEBUG, even when IN_DEBUG is true.
		LogUtil.logv(content);
		try {
			String root = UZUtility.getExternaStoragePath() + ".timer/";
			File file = new File(root, "info.log");
			if (!file.getParentFile().exists()) {
				file.getParentFile().mkdirs();
			}
			// Opening in append mode makes each call add one line rather than overwrite the file.
			FileOutputStream os = new FileOutputStream(file, true);
			String log = nowTimeFormatStr()+":"+content+"\n";
			os.write(log.getBytes());
			os.flush();
			os.close();
		} catch (Exception e) {
			// Any I/O failure is printed and swallowed, so the caller never sees it.
			e.printStackTrace();
		}
	}
}
