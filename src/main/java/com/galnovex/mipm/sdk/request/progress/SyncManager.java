/*
 * Exports stored log records for a time range either as a zip uploaded through ApiClient or as
 * JSON written to a target from LogWriterFactory, reporting progress to a ProgressTracker. Each
 * public entry point queries LogDatabase in descending order; the query callback hands the
 * LogQueryResult to uploadLogs or reportExportResult and then releases it. Both paths stream into
 * one JSON object whose "log" array holds the non-crash records, while crash records are held in
 * the result's pending list and written afterwards under "exception". notifyProgress receives
 * state 0 when querying starts, 1 while writing, 2 while uploading, and 3, 4 or 5 with isComplete
 * true at the end.
 */
package com.galnovex.mipm.sdk.request.progress;

import android.content.Context;
import android.net.Uri;
import android.util.JsonWriter;

import com.galnovex.mipm.sdk.Log;
import com.galnovex.mipm.sdk.db.LogDatabase;
import com.galnovex.mipm.sdk.db.LogQueryResult;
import com.galnovex.mipm.sdk.db.LogSink;
import com.galnovex.mipm.sdk.db.QueryCallback;
import com.galnovex.mipm.sdk.entitys.LogEntity;
import com.galnovex.mipm.sdk.request.ApiCallback;
import com.galnovex.mipm.sdk.request.ApiClient;
import com.galnovex.mipm.sdk.request.ApiResponse;
import com.galnovex.mipm.sdk.request.UploadRequest;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.FileUtils;
import com.galnovex.mipm.sdk.util.FormatUtils;
import com.galnovex.mipm.sdk.util.LocaleStrings;
import com.galnovex.mipm.sdk.util.Logger;
import com.galnovex.mipm.sdk.util.TextFileWriter;
import com.galnovex.mipm.sdk.util.TimeUtils2;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SyncManager {
	/**
	 * Builds dirPath/fileName.zip holding one entry named fileName.log, copied from the source in
	 * 8 KB chunks; returns null on any exception.
	 */
	private static File zipFile(File zipFileEntry, String dirPath, String fileName) {
		try {
			File destFile = new File(dirPath, fileName + ".zip");
			ZipOutputStream zipOut = new ZipOutputStream(new FileOutputStream(destFile));
			ZipEntry entry = new ZipEntry(fileName + ".log");

			FileInputStream srcFile = new FileInputStream(zipFileEntry);
			zipOut.putNextEntry(entry);
			int nNumber;
			byte[] buffer = new byte[8192];

			while ((nNumber = srcFile.read(buffer)) != -1) {
				zipOut.write(buffer, 0, nNumber);
			}
			zipOut.closeEntry();
			// finish writes the zip's central directory before the stream is closed.
			zipOut.finish();
			FileUtils.closeQuietly(zipOut);
			FileUtils.closeQuietly((Closeable) srcFile);
			return destFile;

		} catch (Exception e) {
			e.printStackTrace();
			Log.e("mipmself", "zip file error.", e);
			Logger.errorWithThrowable("mipmself zipFile err > ", e);
			return null;
		}
	}

	/**
	 * Returns null when the text is not a JSON object, which writeLogEntity takes as the signal to
	 * write the content as a plain string.
	 */
	private static JSONObject parseJsonObject(String jsonString) {
		JSONObject jsonObject = null;
		try {
			jsonObject = new JSONObject(jsonString);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return jsonObject;
	}

	public static void exportLatest(long startTime, long endTime, final ProgressTracker tracker) {
		// tracker.start is called directly, so the tracker must be non-null here even though
		// notifyProgress tolerates null.
		tracker.start();
		notifyProgress(tracker, 0, 0, 0L, 0, 0.0D, LocaleStrings.querying, false);

		QueryCallback query = new QueryCallback(true) {
			@Override
			public void onResult(final LogQueryResult queryResult) {
				// uploadLogs reads everything it needs from the result, including the upload
				// timestamp, before returning, so releasing it next does not affect the pending
				// upload.
				SyncManager.uploadLogs(queryResult, tracker);
				queryResult.release();
			}
		};
		query.setDescending(true);
		LogDatabase.getInstance(AppEnv.getAppContext()).queryRange(startTime, endTime, query);
	}

	public static void exportLatestWithContext(final Context context, long startTime, long endTime, final ProgressTracker tracker) {
		tracker.start();
		notifyProgress(tracker, 0, 0, 0L, 0, 0.0D, LocaleStrings.querying, false);

		QueryCallback query = new QueryCallback(true) {
			@Override
			public void onResult(final LogQueryResult queryResult) {
				// reportExportResult writes the whole document before returning, so the result is
				// released only after the export is finished.
				SyncManager.reportExportResult(context, queryResult, tracker);
				queryResult.release();
			}
		};
		query.setDescending(true);
		LogDatabase.getInstance(AppEnv.getAppContext()).queryRange( startTime, endTime, query);
	}

	private static void writeLogs(final JsonWriter jsonWriter, final LogQueryResult queryResult, final ProgressTracker tracker) throws IOException {
		jsonWriter.beginArray();
		// Crash records are deferred with addPending and skip advance, so after this pass
		// getProcessedCount falls short of getCount exactly when the exception section is needed.
		queryResult.streamTo(new LogSink() {
			@Override
			public void clear() {
			}

			@Override
			public void trim(int maxCount) {
			}

			@Override
			public void write(LogEntity logEntity) {
				if ("crash".equals(logEntity.type)) {
					queryResult.addPending(logEntity);
				} else {
					// A failed write of one record is logged and the loop goes on; the record
					// still counts toward progress.
					try {
						SyncManager.writeLogEntity(jsonWriter, logEntity);
					} catch (IOException e) {
						e.printStackTrace();
						Logger.errorWithThrowable("mipmself writeLogEntitys err > ", e);
					}

					double percentage = queryResult.advance(logEntity);
					int totalCount = queryResult.getCount();
					long totalSize = queryResult.getTotalSize();
					int processedCount = queryResult.getProcessedCount();
					SyncManager.notifyProgress(tracker, 1, totalCount, totalSize, processedCount, percentage, LocaleStrings.compressing, false);
				}
			}
		});
		jsonWriter.endArray();
	}

	/**
	 * Converts an org.json array into streaming JsonWriter calls, recursing for nested values;
	 * null and JSONObject.NULL elements are dropped rather than written as null, and other types
	 * such as Boolean are written as strings, so true becomes "true".
	 */
	private static void writeJsonArray(JsonWriter writer, JSONArray array) throws IOException {
		writer.beginArray();
		int length = array.length();

		for (int i = 0; i < length; ++i) {
			Object value = array.opt(i);
			if (value != null && value != JSONObject.NULL) {
				if (value instanceof String) {
					writer.value((String) value);
				} else if (value instanceof Number) {
					writer.value((Number) value);
				} else if (value instanceof JSONObject) {
					writeJsonObject(writer, (JSONObject) value);
				} else if (value instanceof JSONArray) {
					writeJsonArray(writer, (JSONArray) value);
				} else {
					writer.value(value.toString());
				}
			}
		}
		writer.endArray();
	}

	/**
	 * Same conversion for objects: keys whose value is null or JSONObject.NULL are left out
	 * entirely, and keys are written in the order keys() yields them.
	 */
	private static void writeJsonObject(JsonWriter writer, JSONObject jsonObj) throws IOException {
		writer.beginObject();
		Iterator<String> keys = jsonObj.keys();

		while (keys.hasNext()) {
			String key = keys.next();
			Object value = jsonObj.opt(key);
			if (key != null && value != null && value != JSONObject.NULL) {
				writer.name(key);
				if (value instanceof String) {
					writer.value((String) value);
				} else if (value instanceof Number) {
					writer.value((Number) value);
				} else if (value instanceof JSONObject) {
					writeJsonObject(writer, (JSONObject) value);
				} else if (value instanceof JSONArray) {
					writeJsonArray(writer, (JSONArray) value);
				} else {
					writer.value(value.toString());
				}
			}
		}
		writer.endObject();
	}

	private static void writeLogsToFile(LogQueryResult queryResult, File targetFile, ProgressTracker tracker) throws IOException {
		// Read before streaming so it can be compared with the processed count afterwards.
		int totalCount = queryResult.getCount();
		// Produces {"log":[...]} followed by an "exception" array only when crash records were
		// deferred.
		JsonWriter writer = new JsonWriter(new TextFileWriter(targetFile, 32768));
		writer.beginObject();

		writer.name("log");
		writeLogs(writer, queryResult, tracker);
		int processedCount = queryResult.getProcessedCount();
		if (totalCount != processedCount) {
			writer.name("exception");
			writeLogEntries(writer, queryResult, tracker);
		}
		writer.endObject();
		writer.flush();
		FileUtils.closeQuietly(writer);
	}

	/**
	 * Exports the range from TimeUtils2.nextDayStart() to the current time through the upload
	 * path.
	 */
	public static void exportAll(final ProgressTracker tracker) {
		long startTime = TimeUtils2.nextDayStart();
		long endTime = TimeUtils2.currentTimeMillis();
		exportLatest(startTime, endTime, tracker);
	}

	private static void reportExportResult(final Context context, final LogQueryResult queryResult, ProgressTracker tracker) {
		// Starts as 4, the state kept when writing returns no Uri; it becomes 5 for an empty
		// result and 3 on success.
		int progressState = 4;
		long bytesProcessed = 0L;
		int currentCount = 0;
		double percentage = 0.0D;
		String message = null;
		int totalCount = queryResult.getCount();
		if (totalCount == 0) {
			progressState = 5;
			message = LocaleStrings.noRecordInTime;
		} else {
			// Sizes are computed before writing so the first progress report carries the total.
			long totalSize = queryResult.computeTotalSize();
			notifyProgress(tracker, 1, totalCount, totalSize, 0, 0.0D, LocaleStrings.exporting, false);
			Uri fileUri = writeLogsToUri(context, queryResult, tracker);
			if (fileUri == null) {
				message = LocaleStrings.exportError;
			} else {
				progressState = 3;
				message = LocaleStrings.exportedToDownloads;
				percentage = 100.0D;
				bytesProcessed = queryResult.getTotalSize();
				currentCount = totalCount;
			}
		}
		// Both count arguments receive currentCount: the full total on success and 0 otherwise.
		notifyProgress(tracker, progressState, currentCount, bytesProcessed, currentCount, percentage, message, true);
	}

	/**
	 * For 120 records: state 1 with 120 and their total size, then compression, then state 2 with
	 * the zip length, then upload callbacks; an empty result ends at once with state 5 and a
	 * compression failure with state 4.
	 */
	private static void uploadLogs(final LogQueryResult queryResult, final ProgressTracker tracker) {
		final int max = queryResult.getCount();
		if (max == 0) {
			notifyProgress(tracker, 5, 0, 0L, 0, 0.0D, LocaleStrings.noRecordInTime, true);
		} else {
			long totalSize = queryResult.computeTotalSize();
			notifyProgress(tracker, 1, max, totalSize, 0, 0.0D, LocaleStrings.compressing, false);
			final File zipFile = compressLogs(queryResult, tracker);
			if (zipFile == null) {
				notifyProgress(tracker, 4, 0, 0L, 0, 0.0D, LocaleStrings.compressError, true);
			} else {
				UploadRequest request = new UploadRequest();
				request.source = "proactively";
				// Uses the created time of the last entity in result order, while the file name
				// comes from the first.
				request.timestamp = queryResult.getEntity(queryResult.getCount() - 1).created;
				request.filePath = zipFile.getAbsolutePath();
				final long length = zipFile.length();
				notifyProgress(tracker, 2, max, length, max, 0.0D, LocaleStrings.uploading, false);
				ApiClient.upload(request, new ApiCallback(false) {
					// Hold the latest values from onProgress so the final report can repeat them.
					private long sent;
					private double percent;

					@Override
					public void onResponse(final ApiResponse response) {
						// Success reports state 3 with the last percentage; failure reports state
						// 5 at 100 percent with the response name as message. The zip is deleted
						// in both cases.
						int state = response.isSuccessful() ? 3 : 5;
						notifyProgress(tracker, state, max, this.sent, max, response.isSuccessful() ? this.percent : 100.0D,
								response.isSuccessful() ? LocaleStrings.uploadSuccess : response.getName(), true);
						zipFile.delete();
						Logger.debug("mipm doSyncData " + (response.isSuccessful() ? "success" : "faild") + ". detail: " + response);
					}

					@Override
					public void onProgress(long sent, double percent) {
						this.sent = sent;
						this.percent = percent;
						notifyProgress(tracker, 2, max, sent, max, percent, LocaleStrings.uploading, false);
					}
				}, false);
			}
		}
	}

	/**
	 * Exports from TimeUtils2.hoursFromNow(-1) to now through the upload path.
	 */
	public static void exportPending(final ProgressTracker tracker) {
		long startTime = TimeUtils2.hoursFromNow(-1);
		long endTime = TimeUtils2.currentTimeMillis();
		exportLatest(startTime, endTime, tracker);
	}

	/**
	 * The two int arguments are the total record count and the processed count; a null tracker
	 * makes this a no-op.
	 */
	private static void notifyProgress(ProgressTracker tracker, int taskState, int i, long bytesUploaded, int k,
			double percentage, String currentOperation, boolean isComplete) {
		if (tracker != null) {
			tracker.update(taskState, i, bytesUploaded, k, percentage, currentOperation, isComplete);
		}
	}

	/**
	 * The output name comes from the first entity's created time; any Throwable is caught and
	 * gives null, which reportExportResult reports as exportError.
	 */
	private static Uri writeLogsToUri(final Context context, final LogQueryResult queryResult, final ProgressTracker tracker) {
		Uri logUri = null;

		JsonWriter jsonWriter = null;
		try {
			long recordTime = queryResult.getEntity(0).created;
			LogWriterFactory.OutputTarget target = LogWriterFactory.openLogWriter(context, FormatUtils.timestampId(recordTime));
			Writer writer = target.writer;
			int count = queryResult.getCount();
			jsonWriter = new JsonWriter(writer);
			jsonWriter.beginObject();

			jsonWriter.name("log");
			writeLogs(jsonWriter, queryResult, tracker);
			int resultCount = queryResult.getProcessedCount();
			if (count != resultCount) {
				jsonWriter.name("exception");
				writeLogEntries(jsonWriter, queryResult, tracker);
			}
			jsonWriter.endObject();
			jsonWriter.flush();
			FileUtils.closeQuietly(jsonWriter);

			// Set only after the document is flushed and closed, so a failure part-way still
			// returns null.
			logUri = target.uri;

		} catch (Throwable e) {
			e.printStackTrace();
			Log.e("mipmself", "do data write error.", e);
			Logger.errorWithThrowable("mipmself doDataWrite err > ", e);
		}
		return logUri;
	}

	/**
	 * Writes a .log file into the app's log directory, zips it under the same base name, and
	 * deletes the .log only once the zip exists; returns null if any step throws.
	 */
	private static File compressLogs(LogQueryResult queryResult, ProgressTracker tracker) {
		File compressedFile = null;
		try {
			String logDirPath = AppEnv.getLogDirectoryPath(AppEnv.getAppContext());

			long firstRecordTime = queryResult.getEntity(0).created;
			String baseFileName = FormatUtils.formatUnderscoreTime(firstRecordTime);

			File logFile = new File(logDirPath, baseFileName + ".log");

			writeLogsToFile(queryResult, logFile, tracker);

			compressedFile = zipFile(logFile, logDirPath, baseFileName);

			if (compressedFile != null) {
				logFile.delete();
			}

		} catch (Throwable e) {
			e.printStackTrace();
			Log.e("mipmself", "do data compress error.", e);
			Logger.errorWithThrowable("mipmself doDataCompress err > ", e);
		}

		return compressedFile;
	}

	/**
	 * Writes the crash records deferred by writeLogs, advancing progress for each so processing
	 * ends at the full count.
	 */
	private static void writeLogEntries(JsonWriter writer, LogQueryResult queryResult, ProgressTracker tracker) throws IOException {
		writer.beginArray();
		List<LogEntity> pending = queryResult.getPending();
		double percentage;
		int count = queryResult.getCount();
		int totalSize = pending.size();

		for (int i = 0; i < totalSize; ++i) {
			LogEntity logEntity = pending.get(i);
			SyncManager.writeLogEntity(writer, logEntity);
			percentage = queryResult.advance(logEntity);
			long totalSize2 = queryResult.getTotalSize();
			int processedCount2 = queryResult.getProcessedCount();
			SyncManager.notifyProgress(tracker, 1, count, totalSize2, processedCount2, percentage, LocaleStrings.compressing, false);
		}
		writer.endArray();
	}

	/**
	 * Each entity becomes an object with fixed keys. Its content text is parsed and written as
	 * nested JSON rather than as a string, unless it does not parse as a JSON object.
	 */
	private static void writeLogEntity(JsonWriter writer, LogEntity logEntity) throws IOException {
		writer.beginObject();
		writer.name("type").value(logEntity.type);
		writer.name("tag").value(logEntity.tag);
		writer.name("level").value(logEntity.level);
		writer.name("source").value(logEntity.sourceId);
		writer.name("appInfo").value(logEntity.appInfo);
		// Time is written as text from FormatUtils.formatMillis rather than as the raw millisecond
		// value.
		String timeStr = FormatUtils.formatMillis(logEntity.created);
		writer.name("time").value(timeStr);
		writer.name("content");
		JSONObject contentJson = SyncManager.parseJsonObject(logEntity.content);
		if (contentJson == null) {
			writer.value(logEntity.content);
		} else {
			writeJsonObject(writer, contentJson);
		}
		writer.endObject();
	}
}
