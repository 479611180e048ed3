/*
 * Opens a writer for a log file in the public Downloads area. Before API 29 it writes a direct
 * file; from API 29 on it creates a MediaStore entry through DownloadsStore.
 */
package com.galnovex.mipm.sdk.request.progress;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.galnovex.mipm.sdk.util.FormatUtils;
import com.galnovex.mipm.sdk.util.TextFileWriter;

import java.io.File;
import java.io.IOException;
import java.io.Writer;

final class LogWriterFactory {

	static class OutputTarget {
		final Writer writer;
		final Uri uri;

		OutputTarget(Writer writer, Uri uri) {
			this.writer = writer;
			this.uri = uri;
		}
	}

	static OutputTarget openLogWriter(Context context, String fileName) throws IOException {
		if (Build.VERSION.SDK_INT < 29) {
			// Only this path fills in a missing name and adds '.txt'; on API 29 and later the name
			// is passed on unchanged.
			if (fileName == null) {
				fileName = FormatUtils.currentDateTimeWithId();
			}
			String fileName_txt = fileName + ".txt";
			File logFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName_txt);
			Uri outputUri = Uri.parse("file://" + logFile.getAbsolutePath());
			Writer writer = new TextFileWriter(logFile, 16 * 1024);
			return new OutputTarget(writer, outputUri);
		} else {
			return DownloadsStore.insertDownload(context, fileName);
		}
	}
}
