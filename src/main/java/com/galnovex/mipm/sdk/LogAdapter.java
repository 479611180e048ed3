/*
 * Buffers log records to files under the app's log directory and moves them into a database. Each
 * saved record is appended through the file helper. Once enough writes pile up, a flush reads the
 * buffered lines back and inserts each into the store, inside a transaction opened when the read
 * starts and closed when the line count arrives. After a flush, if the store holds more than 60000
 * rows, older rows are deleted. The file helper's executor also serves as the work queue for
 * actions and performance tasks.
 */
package com.galnovex.mipm.sdk;

import android.content.Context;

import com.galnovex.mipm.sdk.db.LogDatabase;
import com.galnovex.mipm.sdk.db.LogQueryResult;
import com.galnovex.mipm.sdk.logfile.FileHelper;
import com.galnovex.mipm.sdk.logfile.FlushListener;
import com.galnovex.mipm.sdk.logfile.LogLineListener;
import com.galnovex.mipm.sdk.performance.PerformanceTask;
import com.galnovex.mipm.sdk.thread.Action;
import com.galnovex.mipm.sdk.thread.ThreadDispatcher;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.Logger;
import com.galnovex.mipm.sdk.util.ThrowableUtils;
import com.galnovex.mipm.sdk.entitys.LogInfo;
import com.galnovex.mipm.sdk.entitys.NativeInfo;
import com.galnovex.mipm.sdk.entitys.PerformanceInfo;

public final class LogAdapter {
	private Context appContext;
	private FileHelper fileBuffer;
	private LogDatabase store;

	LogAdapter(Context context) {
        // The adapter holds the application context rather than whatever Activity or other context
        // was passed in, and init builds the file helper and store from it.
        appContext = context.getApplicationContext();
        init(appContext);
	}

	private void init(Context context) {
		String path = AppEnv.getLogDirectoryPath(context);
		fileBuffer = new FileHelper(path);
		store = LogDatabase.getInstance(context);
	}

	private void logMessage(int level, String message) {
	    // Every adapter-level message becomes a NativeInfo tagged "mipm" and goes through saveLog,
	    // so it also counts toward the flush threshold.
	    NativeInfo info = new NativeInfo(level, message);
	    info.setTag("mipm");
		saveLog(info);
	}

	// Move file-buffered logs into the database once 400 writes have piled up
	private void flushIfFull() {
		if (fileBuffer.getWriteCount() < 400)
			return;

		// Resetting before the flush starts means the next write begins a fresh batch instead of
		// finding the count still at 400 or more and starting another flush.
		fileBuffer.resetWriteCount();
		// The listener ignores progress and completion, so nothing here waits on the flush result.
		flushToDB(new FlushListener() {
			@Override
			public void onProgress(int flushLines, int total) {
			}

			@Override
			public void onDone() {
			}
		});
	}

	public final int getLogCount() {
		// Counts with a null query, leaving the whole decision to the store.
		return getLogCount(null);
	}

    public final int getLogCount(String sql) {
        return store.count(sql);
    }

    public final LogQueryResult queryLogs(String sql, boolean withColumnNames) {
       return store.rawQueryResult(sql, withColumnNames);
    }

	final void writeLog(int level, String value) {
		// A null message is logged as an empty string.
		logMessage(level, value == null ? "" : value);
	}

	final void writeLog(int level, String value, Throwable t) {
	    String msg = value == null ? "" : value;
	    // The stack trace is placed on a new line after the message; a null message is treated as
	    // empty.
	    logMessage(level, msg + AppEnv.lineSeparator + ThrowableUtils.getStackTrace(t));
	}

	final void insertAction(Action action) {
	    // Submitted to the executor that getQueue returns from the file helper.
	    getQueue().submit(action);
    }

	final void flushToDB(final FlushListener listener) {
		// Uses runTask's default of removeFile true when reading the buffered lines.
		runTask(new LogLineListener() {
			@Override
			public void onLine(LogInfo info) {
				// Each buffered record is inserted on its own within the transaction that onStart
				// opened.
				store.insert(info);
			}

			@Override
			public void onStart() {
				// The transaction calls are paired across the callbacks: onStart
				// begins one and onCount ends it. Changing this order changes how the inserts are
				// grouped.
				store.beginTransaction2();
			}

			@Override
			public void onCount(int count) {
                // The transaction is ended before counting, so the total includes the rows just
                // inserted.
                store.endTransaction2();
                int total = store.count();
                // Example: with 60001 rows the cleanup runs; at exactly 60000 it does not.
                if (total > 60000) {
                    int deletedRows = store.deleteOlderThanDays(-1);
                    if (deletedRows > 0) {
                        // Logged only when rows were actually removed.
                        Logger.debug("Adapter do deleteExpired > OK: " + total + ", " + deletedRows);
                    }
                }

				// The listener is optional; when present it gets the lines flushed in this pass
				// and the store's row count, and then onDone, in that order.
				if (listener != null) {
					int remains = store.count(null);
					listener.onProgress(count, remains);
					listener.onDone();
				}
			}
		});
	}

    final void runTask(LogLineListener listener) {
        runTask(listener, true);
    }

	final void runTask(LogLineListener listener, boolean removeFile) {
		fileBuffer.readLines(listener, removeFile);
	}

	final void saveLog(LogInfo info) {
        // Records always go to the file buffer first and reach the database only after a flush.
        fileBuffer.logInfo(info, true);
        flushIfFull();
    }

	final void savePerformance(PerformanceInfo info) {
		// Performance records skip the file buffer and are queued as a task on the executor.
		getQueue().submit(new PerformanceTask(info));
	}

	final void verbose(String msg) {
		writeLog(Log.VERBOSE, msg);
	}

	final void verbose(String msg, Throwable t) {
		writeLog(Log.VERBOSE, msg, t);
	}

	final void debug(String msg) {
		writeLog(Log.DEBUG, msg);
	}

	final void debug(String msg, Throwable t) {
		writeLog(Log.DEBUG, msg, t);
	}

	final void info(String msg) {
		writeLog(Log.INFO, msg);
	}

	final void info(String msg, Throwable t) {
		writeLog(Log.INFO, msg, t);
	}

	final void warn(String msg) {
		writeLog(Log.WARN, msg);
	}

	final void warn(String msg, Throwable t) {
		writeLog(Log.WARN, msg, t);
	}

	final void error(String msg) {
		writeLog(Log.ERROR, msg);
	}

	final void error(String msg, Throwable t) {
		writeLog(Log.ERROR, msg, t);
	}

	final void close() {
		// Stops the file side first, then closes the store that it flushes into.
		fileBuffer.stop();
		store.close();
	}

    public final ThreadDispatcher getQueue() {
        // The same executor that insertAction and savePerformance submit to.
        return fileBuffer.getExecutor();
    }
}
