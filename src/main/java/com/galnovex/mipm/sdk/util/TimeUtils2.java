/*
 * Wall-clock and thread-clock helpers working in epoch milliseconds.
 */
package com.galnovex.mipm.sdk.util;

import android.os.SystemClock;

import java.util.Calendar;

public class TimeUtils2 {

	public static final long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	public static final long now() {
		return currentTimeMillis();
	}

	public static final long threadTimeMillis() {
		return SystemClock.currentThreadTimeMillis();
	}

	public static final long hoursFromNow(final int hours) {
		// hours * 3600 is computed in int before the long multiply; for example, 2 hours adds
		// 7200000 ms.
		return currentTimeMillis() + hours * 3600 * 1000L;
	}

	public static final long nextDayStart() {
		long now = currentTimeMillis() / 1000L;
		long offset = 8 * 3600L;
		// Uses a fixed UTC+8 offset. At 09:00 UTC+8, (now + 28800) % 86400 is 32400 seconds, so
		// the result is that day's UTC+8 midnight plus one second.
		return (now - (now + offset) % (3600L * 24L)) * 1000L + 1000L;
	}

	/**
	 * Returns 23:59:59.000 local time on the day dayOffset days away, where 0 is today and -1 is
	 * yesterday.
	 */
	public static long endOfDayOffset(int dayOffset) {
		Calendar calendar = Calendar.getInstance();
		calendar.add(Calendar.DAY_OF_YEAR, dayOffset);

		calendar.set(Calendar.HOUR_OF_DAY, 23);
		calendar.set(Calendar.MINUTE, 59);
		calendar.set(Calendar.SECOND, 59);
		calendar.set(Calendar.MILLISECOND, 0);

		return calendar.getTimeInMillis();
	}
}
