/*
 * Renders a throwable's full stack trace as text, returning an empty string for null or for any
 * cause chain that contains an UnknownHostException.
 */
package com.galnovex.mipm.sdk.util;

import com.galnovex.mipm.sdk.LogCat;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

public final class ThrowableUtils {

	public static String stackTraceToString(final Throwable throwable) {
		if (throwable == null) {
			return "";
		}

		Throwable tmp = throwable;
		while (tmp != null) {
			if (tmp instanceof UnknownHostException) {
				return "";
			}

			tmp = tmp.getCause();
		}

		final StringWriter errorAsString = new StringWriter();
		final PrintWriter pw = new PrintWriter(errorAsString);
		throwable.printStackTrace(pw);
		pw.flush();
		return errorAsString.toString();
	}

	public static final String getStackTrace(Throwable throwable) {
		return stackTraceToString(throwable);
	}

	private static final String packagePrefix;

	static {
		final String className = LogCat.class.getName();
		// Keeps the trailing dot: com.galnovex.mipm.sdk.LogCat gives com.galnovex.mipm.sdk.
		packagePrefix = className.substring(0, className.lastIndexOf('.') + 1);
	}
}
