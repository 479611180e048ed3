/*
 * Creates a plain-text entry in the MediaStore Downloads collection and wraps its output stream in
 * a buffered TextFileWriter. It returns the writer with the entry's URI, or null when the entry
 * cannot be created or opened.
 */
package com.galnovex.mipm.sdk.request.progress;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.galnovex.mipm.sdk.util.TextFileWriter;

import java.io.OutputStream;

final class DownloadsStore {

	static LogWriterFactory.OutputTarget insertDownload(Context context, String logFileName) {
		Uri root;
		String externalStorageState = Environment.getExternalStorageState();
		// Uses the external Downloads collection when storage is mounted, otherwise the internal
		// one.
		if (externalStorageState.equals(Environment.MEDIA_MOUNTED)) {
			root = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
		} else {
			root = MediaStore.Downloads.INTERNAL_CONTENT_URI;
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Downloads.MIME_TYPE, "text/plain");
		values.put(MediaStore.Downloads.DATE_TAKEN, System.currentTimeMillis());
		values.put(MediaStore.Downloads.DISPLAY_NAME, logFileName);
		Uri outputUri = context.getContentResolver().insert(root, values);
		if (outputUri != null) {
			try {
				OutputStream outputStream = context.getContentResolver().openOutputStream(outputUri);
				if (outputStream != null) {
					TextFileWriter writer = new TextFileWriter(outputStream, 16 * 1024);
					return new LogWriterFactory.OutputTarget(writer, outputUri);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A failed open removes the just-inserted entry so no empty download is left
				// behind.
				context.getContentResolver().delete(outputUri, null, null);
			}
		}
		return null;
	}
}
