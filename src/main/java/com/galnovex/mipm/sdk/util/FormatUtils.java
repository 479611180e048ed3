/*
 * Number rounding, date and time formatting, and small string helpers. Rounding goes through
 * BigDecimal with HALF_UP applied to the exact binary value of the argument. Formatting uses
 * static SimpleDateFormat instances with fixed patterns that are shared by all callers. The id
 * helpers join a second-resolution timestamp to the last three digits of the millisecond value.
 * isBeforeDate and isAfterDate parse both strings with one pattern that is chosen from the first
 * string.
 */
package com.galnovex.mipm.sdk.util;

import android.text.TextUtils;
import android.text.format.Formatter;
import android.webkit.URLUtil;

import java.math.BigDecimal;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 格式化
 */
public class FormatUtils {
	/**
	 * 四舍五入保留指定小数位， newScale 为保留的小数位数
	 */
	public static final double roundFloatToDouble(int newScale, float f) {
		// Infinity and NaN return 0 because BigDecimal can't hold them. For example,
		// roundFloatToDouble(1, 1.25f) gives 1.3.
		if (Float.isInfinite(f) || Float.isNaN(f)) return 0f;

		// 按指定保留小数点
		BigDecimal bd = new BigDecimal(f);
		bd = bd.setScale(newScale, BigDecimal.ROUND_HALF_UP);
		return bd.doubleValue();
	}
	
	public static final float roundDoubleToFloat(int newScale, double f) {
		if (Double.isInfinite(f) || Double.isNaN(f)) return 0f;

		// 按指定保留小数点
		BigDecimal bd = new BigDecimal(f);
		bd = bd.setScale(newScale, BigDecimal.ROUND_HALF_UP);
		return bd.floatValue();
	}
	
	/**
	 * 四舍五入保留指定小数位， newScale 为保留的小数位数
	 */
	public static final float roundFloatToFloat(int newScale, float f) {
		if (Float.isInfinite(f) || Float.isNaN(f)) return 0f;

		// 按指定保留小数点
		BigDecimal bd = new BigDecimal(f);
		bd = bd.setScale(newScale, BigDecimal.ROUND_HALF_UP);
		return bd.floatValue();
	}

	public static String currentDateTime() {
		return filenameDateFormat.format(new Date());
	}

	public static String sequenceSuffix(int digit) {
		long l = TimeUtils2.currentTimeMillis();
		return lastDigits(digit, l);
	}

	public static String lastDigits(int digit, long l) {
		String s = String.valueOf(l);
		int len = s.length();
		// Keeps the last digit characters of the number, or the whole string if digit is too
		// large. lastDigits(3, 1234567) has len 7 and takes substring(4), giving "567".
		if (digit >= len) digit = len;
		return s.substring(len - 1 - (digit - 1));
	}

	public static String formatFileDateTime(long timeInMillis) {
		return fileTimeFormat.format(timeInMillis);
	}

	public static final String formatFileSize(long size, double M) {
        // Android's Formatter uses the app context, so the size and unit text follow the device
        // locale.
        return Formatter.formatFileSize(AppEnv.getAppContext(), size);
    }

	private static final DateFormat filenameDateFormat = new SimpleDateFormat(
			"yyyy-MM-dd-HH-mm-ss");
	private static final DateFormat fileTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH-mm-ss");
	private static final DateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");
	private static final DateFormat shortMillisFormat = new SimpleDateFormat(
			"MM-dd HH:mm:ss.SSS");
	private static final DateFormat millisFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS");
	private static final DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	private static final DateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
	private static final DateFormat underscoreTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH_mm_ss");
	private static final DateFormat[] dateFormats = new DateFormat[] {
			dateTimeFormat, minuteFormat, dateFormat
	};



	static final String[] sizeUnits = new String[] { "B", "KB", "MB", "GB",
			"TB" };
	/**
	 * 格式化文件大小
	 */
	public static final String formatBytes(long bytes) {
		return formatFileSize(bytes, 1024d);
	}

	public static String formatMillis(long time) {
		return millisFormat.format(time);
	}

	public static String formatUnderscoreTime(long time) {
		return underscoreTimeFormat.format(time);
	}

	public static String formatCountWithUnit(long count) {
		StringBuilder sb;

		// Counts up to 99999 print as they are. Larger counts are divided by 10000, formatted with
		// grouping and at most one decimal, and given the suffix "w": 123456 becomes "12.3w" and
		// 100000 becomes "10w".
		if (count <= 99999)
			sb = new StringBuilder(String.valueOf(count));
		else {
			sb = new StringBuilder(String.valueOf(decimalFormat
					.format(((double) count) / 10000)));
			sb.append("w");
		}
		return sb.toString();
	}

	public static String timestampId(long timeInMillis) {
		// For non-negative times, the last three digits of epoch millis are the millisecond within
		// the second, so a time ending in 123 ms yields "...-ss-123".
		return filenameDateFormat.format(timeInMillis) + "-"
				+ lastDigits(3, timeInMillis);
	}

	public static String currentDateTimeWithId() {
		return currentDateTime() + "-" + sequenceSuffix(3);
	}

	public static String formatShortMillis(long timeInMillis) {
		return shortMillisFormat.format(timeInMillis);
	}

	public static String formatDateTime(long timeInMillis) {
		return dateTimeFormat.format(timeInMillis);
	}

	static final DecimalFormat decimalFormat = new DecimalFormat("#,##0.#");

	/**
	 * 获取指定路径URL的文件名，当路径不包含"."时则返回参数url
	 */
	public static final String fileNameOf(String url) {
        // Only strings that contain a dot go through URLUtil.guessFileName, which takes the name
        // from the URL's last path segment.
        if (!TextUtils.isEmpty(url) && url.indexOf('.') >= 0) {// 必须带".ext"
            url = URLUtil.guessFileName(url, null, null);
        }
		return url;
	}

	/**
	 * 日期-开始时间/结束时间 ，之前
	 * @param date 含“-”时按type（day｜month）解析，否则按HH:mm解析
	 * @param startDate 和date相同格式
	 * @param type day｜month
	 */
	public static boolean isBeforeDate(String date, String startDate, String type) {
		SimpleDateFormat simpleDateFormat = null;
		// The pattern is picked from date alone, and startDate is parsed with the same pattern.
		// ("08:30", "09:00", null) uses HH:mm and returns true. Any type other than "day" means
		// yyyy-MM. Equal values or unparseable text return false.
		if (date.contains("-")) {
			simpleDateFormat = new SimpleDateFormat(TextUtils.equals("day", type) ? "yyyy-MM-dd" : "yyyy-MM");
		} else {
			simpleDateFormat = new SimpleDateFormat("HH:mm");
		}
		try {
			Date endDate = simpleDateFormat.parse(date);
			Date createDate = simpleDateFormat.parse(startDate);
			return endDate.before(createDate);
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * 日期-开始时间/结束时间 ，之后
	 * @param date 含“-”时按type（day｜month）解析，否则按HH:mm解析
	 * @param startDate 和date相同格式
	 * @param type day｜month
	 */
	public static boolean isAfterDate(String date, String startDate, String type) {
		SimpleDateFormat simpleDateFormat = null;
		// Mirrors isBeforeDate, so for equal values both methods return false.
		if (date.contains("-")) {
			simpleDateFormat = new SimpleDateFormat(TextUtils.equals("day", type) ? "yyyy-MM-dd" : "yyyy-MM");
		} else {
			simpleDateFormat = new SimpleDateFormat("HH:mm");
		}
		try {
			Date endDate = simpleDateFormat.parse(date);
			Date startFormatDate = simpleDateFormat.parse(startDate);
			return endDate.after(startFormatDate);
		} catch (ParseException e) {
			return false;
		}
	}

}
