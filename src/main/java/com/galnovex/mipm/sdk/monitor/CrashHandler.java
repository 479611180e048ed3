/*
 * Becomes the process-wide default uncaught exception handler on the first install call and keeps
 * the handler that was in place before it. On a crash it renders the throwable and its causes as
 * text, passes it to LogCat as a CrashInfo, then hands the same thread and exception to the
 * earlier handler.
 */
package com.galnovex.mipm.sdk.monitor;

import android.content.Context;
import android.text.TextUtils;

import com.galnovex.mipm.sdk.LogCat;
import com.galnovex.mipm.sdk.entitys.CrashInfo;

import java.io.PrintWriter;
import java.io.StringWriter;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/**
	 * Field initialisers run before the constructor body, so this captures the handler that was
	 * the default before this one replaced it.
	 */
	private Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
	private static CrashHandler instance;

	public static final void install(Context context) {
		if (instance == null) {
			instance = new CrashHandler();
		}
	}

	private CrashHandler() {
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	private void reportCrash(Throwable throwable) {
		if (throwable != null) {
			StringBuffer exceptionStr = new StringBuffer();
			StringWriter writer = new StringWriter();
			PrintWriter pw = new PrintWriter(writer);
			// The top-level trace and then the trace of each cause in turn are written into one
			// buffer.
			throwable.printStackTrace(pw);
			Throwable cause = throwable.getCause();
			while (cause != null) {
				cause.printStackTrace(pw);
				cause = cause.getCause();
			}

			pw.close();
			String result = writer.toString();
			exceptionStr.append(result);
			// The first cause, or the throwable itself when it has none, supplies the type and top
			// stack frame.
			Throwable errorCause = throwable.getCause();
			if (errorCause == null) {
				errorCause = throwable;
			}

			String errorType = errorCause.getClass().getSimpleName();
			StackTraceElement stackTraceElement = errorCause.getStackTrace()[0];
			String errorClass = stackTraceElement.getClassName();
			String errorMethod = stackTraceElement.getMethodName();
			int errorLine = stackTraceElement.getLineNumber();
			String errorPlace = errorType + "[" + errorClass + ".java," + errorMethod + "," + errorLine + "]";
			TextUtils.isEmpty(errorPlace);

			LogCat.printCrashInfo(new CrashInfo(exceptionStr.toString()));
		}

	}

	private boolean handleCrash(Thread thread, Throwable ex) {
		this.reportCrash(ex);
		return false;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		this.handleCrash(thread, ex);
		// Chaining after reporting keeps the earlier handler's behaviour, such as ending the
		// process, once the crash text has been logged.
		this.defaultHandler.uncaughtException(thread, ex);
	}
}
