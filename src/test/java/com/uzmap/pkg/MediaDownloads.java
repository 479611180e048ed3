/*
 * Backs media store downloads with plain files: insert turns the display name into a file in the
 * public Downloads folder, prints its path and answers the collection URI with that name appended.
 * openFile and delete take the last URI segment back to the same file, so a later call must pass
 * exactly the URI that insert returned. Query, getType and update answer nothing.
 */
package com.uzmap.pkg;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * The device's media store, which Robolectric has not, for downloads: a download inserted there is
 * a file of its display name in the public Downloads folder (printed as "download <path>"), opened
 * through the URI that the insert gives. HostRun's "downloads" line registers it.
 */
public class MediaDownloads extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A missing display name makes the File constructor in file throw a NullPointerException.
        File file = file(values.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        System.out.println("download " + file);
        // Inserting report.pdf into URI X answers X/report.pdf. No file exists yet; opening it in
        // "w" mode creates it, because that mode includes create and truncate.
        return uri.buildUpon().appendPath(file.getName()).build();
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        return ParcelFileDescriptor.open(file(uri.getLastPathSegment()), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // Answers 1 when a file was removed and 0 when there was none to remove.
        return file(uri.getLastPathSegment()).delete() ? 1 : 0;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    private static File file(String name) {
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // The folder may not exist yet in a fresh test environment; the result of mkdirs is not
        // checked.
        folder.mkdirs();
        return new File(folder, name);
    }
}
