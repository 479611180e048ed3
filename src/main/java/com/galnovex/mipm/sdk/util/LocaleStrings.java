/*
 * Holds UI text in Chinese or English as public static fields that are filled once when the class
 * initializes. The static block calls initStrings, which picks the language through
 * getLocaleLower. It then clears the locale caches so the next getLocale call reads the system
 * locale again. The strings are not refreshed if the locale changes later.
 */
package com.galnovex.mipm.sdk.util;

import android.content.res.Resources;
import android.os.Build;

import java.util.Locale;

public final class LocaleStrings {

	/**
	 * 取消
	 */
	public static String cancel;
	/**
	 * 确定
	 */
	public static String confirm;
	/**
	 * 忽略
	 */
	public static String ignore;
	/**
	 * 完成
	 */
	public static String finish;
	/**
	 * 关闭
	 */
	public static String close;
	/**
	 * 上一级
	 */
	public static String previousLevel;
	/**
	 * 选择日期
	 */
	public static String startDate;
	/**
	 * 选择开始时间
	 */
	public static String startTime;
	/**
	 * 选择结束时间
	 */
	public static String finishTime;
	/**
	 * 查询中
	 */
	public static String querying;


	public static String compressing;
	public static String uploading;
	public static String exporting;
	public static String uploadSuccess;

	public static String noRecordInTime;
	public static String noFileFound;
	public static String compressError;
	public static String exportError;
	public static String storagePermissionError;
	public static String exportedToDownloads;
	public static String userInfoEmpty;
	public static String userAuthFailed;
	public static String permission;

	public static String unknownPermission, systemAppOnlyPermission, serviceDisabled;

	public static String databaseOpenError;

	public static String tablesPrefix;
	public static String noTablesFound;
	public static String blobPlaceholder, unknownPlaceholder;

	/**
	 * cachedLocale and cachedLocaleLower hold the computed "language-COUNTRY" text and its
	 * lowercase form. A non-null overrideLocale is used before the system locale, and the static
	 * block resets it to null.
	 */
	private static String cachedLocale, cachedLocaleLower, overrideLocale;

	public static String getLocaleLower() {
		// Derived once from getLocale, so it stays in step only while cachedLocale keeps the same
		// value.
		if (cachedLocaleLower == null)
			cachedLocaleLower = getLocale().toLowerCase();
		return cachedLocaleLower;
	}

	public static String getLocale() {
		if (cachedLocale != null)
			return cachedLocale;
		if (overrideLocale != null) {
			cachedLocale = overrideLocale;
			return overrideLocale;
		}
		Locale locale = null;
		// From Android N the configuration holds a list of locales, and its first entry is the
		// primary one; older versions expose a single locale field. Both read Resources.getSystem,
		// so they give the device setting, not the app's configuration.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			locale = Resources.getSystem().getConfiguration().getLocales().get(0);
		} else {
			locale = Resources.getSystem().getConfiguration().locale;
		}
		if (locale==null) locale = Locale.getDefault();
		// Chinese in China gives "zh-CN". An empty country still gets the dash, as in "en-".
		return cachedLocale = locale.getLanguage() + "-" + locale.getCountry();
	}
	static {
		// Runs before the caches are cleared, because initStrings calls getLocaleLower, which
		// fills both caches.
		initStrings();
		// 初始化后清空语言缓存
		cachedLocale = null;
		cachedLocaleLower = null;
		overrideLocale = null;
	}

	private static void initStrings(){
		// Any "zh" variant, such as "zh-tw", gets the Chinese texts, and every other language gets
		// English.
		if (getLocaleLower().startsWith("zh")) {
			cancel = "取消";
			confirm = "确定";
			ignore = "忽略";
			finish = "完成";
			close = "关闭";
			previousLevel = "上一级";
			startDate = "选择日期";
			startTime = "选择开始时间";
			finishTime = "选择结束时间";
			querying = "查询中";
			compressing = "压缩中";
			exporting = "导出中";
			uploading = "上传中";
			uploadSuccess = "上传成功";
			noRecordInTime = "时间段内无日志";
			noFileFound = "当前目录下无文件";
			compressError = "压缩异常，请重试";
			exportError = "导出异常，请重试";
			storagePermissionError = "当前应用无外部存储权限";
			exportedToDownloads = "已存储至系统下载目录";
			unknownPermission = "自定义或系统不支持的权限";
			permission = "权限";
			systemAppOnlyPermission = "仅对系统应用开放的权限";
			serviceDisabled = "当前用户已被禁用MIPM服务";
			userInfoEmpty = "用户配置为空";
			userAuthFailed = "用户验证失败";

			databaseOpenError = "打开数据库时发生错误。";
			tablesPrefix = "表数 ";
			noTablesFound = "未找到表格";
			blobPlaceholder = "（数据）";
			unknownPlaceholder = "（不支持的）";
		} else {
			cancel = "Cancel";
			confirm = "Ok";
			ignore = "Ignore";
			finish = "Finish";
			close = "Close";
			previousLevel = "Previous";
			startDate = "Start Date";
			startTime = "Start Time";
			finishTime = "Finish Time";
			querying = "Querying";
			compressing = "Compressing";
			exporting = "Exporting";
			uploading = "Uploading";
			uploadSuccess = "Upload Success";
			noRecordInTime = "No record in choosed time";
			noFileFound = "No file found";
			compressError = "Compressed error";
			exportError = "Exported error";
			storagePermissionError = "Storage permission error";
			exportedToDownloads = "Exported to directory downloads";
			unknownPermission = "Unknown Permission";
			permission = "Permission";
			systemAppOnlyPermission = "System App Only Permission";
			serviceDisabled = "Service Disabled";
			userInfoEmpty = "User Info Empty";
			userAuthFailed = "User Auth Failed";

			databaseOpenError = "An error occurred while opening the database.";
			tablesPrefix = "Tables ";
			noTablesFound = "No tables found";
			blobPlaceholder = "(blob)";
			unknownPlaceholder = "(unkown)";
		}
	}
}
