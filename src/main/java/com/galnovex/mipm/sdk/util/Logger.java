/*
 * Sends each message to Android logcat at once. While LogCat has an adapter, it also queues a
 * LogAction with LogCat, and that action appends a timestamped line to a text file in the app's
 * log directory. The file is emptied once it reaches 2 MB, so it holds only recent output.
 */
package com.galnovex.mipm.sdk.util;

import android.util.Log;

import com.galnovex.mipm.sdk.LogCat;

import java.io.File;

public class Logger {

	/**
	 * Captures level, tag and message when the call is made, but the date is taken only when
	 * execute runs.
	 */
	private static class LogAction extends com.galnovex.mipm.sdk.thread.Action {

		private final String tag;
		private final String message;
		private final int level;

		private LogAction(int level, String tag, String message) {
			this.level = level;
			this.tag = tag;
			this.message = message;
		}

		@Override
		public void execute() {
			try {
				final String date = FormatUtils.formatDateTime(TimeUtils2.currentTimeMillis());
				final String l = AppEnv.levelToLetter(level);
				// Line format is date, a space, the level letter, a slash, the tag, a space and
				// the message, for example "<date> E/mipm failed".
				final String fullMessage = date + " " + l + "/" + tag + " " + message + "\n";

				final File logFile = Logger.getLogFile();
				// 2097152 bytes is 2 MiB; the file is emptied first, and then the new line is
				// appended.
				if (logFile.exists() && logFile.length() >= 2097152L) {
					// truncate once it reaches 2 MB
					FileUtils.writeString(logFile, "", false);
				}
				FileUtils.writeString(logFile, fullMessage, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Needs AppEnv.init, because the directory is derived from the application context.
	 */
	public static final File getLogFile() {
		final String dir = AppEnv.getLogDirectoryPath(AppEnv.getAppContext());
		return new File(dir, "mipm-log-ops.txt");
	}

	public static final void println(int oper, String tag, String message) {
		Log.println(oper, tag, message);
		insertLogAction(oper, tag, message);
	}

	public static final void error(String message) {
		Logger.error("mipm", message);
	}

	public static final void errorWithThrowable(String message, Throwable thr) {
		// Only thr.toString() is logged, without the stack trace.
		Logger.error("mipm", message + " " + thr.toString());
	}

	public static final void error(String tag, String message) {
		Log.e(tag, message);
		insertLogAction(Log.ERROR, tag, message);
	}

	public static final void debug(String message) {
		Logger.debug("mipm", message);
	}

	public static final void debug(String tag, String message) {
		Log.d(tag, message);
		insertLogAction(Log.DEBUG, tag, message);
	}

	/**
	 * The file write needs LogCat open; before open or after close only logcat gets the line.
	 */
	private static void insertLogAction(int level, String tag, String message) {
		if (LogCat.getAdapter() == null) {
			return;
		}
		final com.galnovex.mipm.sdk.util.Logger.LogAction log = new com.galnovex.mipm.sdk.util.Logger.LogAction(level, tag, message);
		LogCat.insertAction(log);
	}

	public static final void info(String message) {
		Logger.info("mipm", message);
	}

	public static final void info(String tag, String message) {
		Log.i(tag, message);
		insertLogAction(Log.INFO, tag, message);
	}
}
