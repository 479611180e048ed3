/*
 * Turns a picked media URI into a file path on the device.
 */
package com.dorrobex.mediapicker;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class UriUtils {

    /**
     * A file URI gives its own path; a content URI gives the file that the provider names in its
     * data column, or null when it names none.
     */
    public static String getPathForUri(Context context, Uri uri) {
        // A URI with no scheme, such as a bare path, is treated as a file path.
        if (uri.getScheme() == null || ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = null;
        try {
            // Only the DATA column is asked for; an exception from the provider, such as
            // SecurityException, is caught and gives null.
            cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null);
            // moveToFirst is false on an empty result, and getColumnIndex gives -1 when the column
            // is missing; both end at null.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                if (index >= 0) {
                    return cursor.getString(index);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Runs on every path, including the return inside the try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
