/*
 * Supplies pixel sizes and database file paths for the table views. Pixel values convert
 * density-independent units with the display metrics held in AppEnv. databasePath turns a file URI
 * or a plain path into a filesystem path; when the path points into /android_asset/, it copies
 * that bundled asset into the app's database directory and returns the copy's path.
 */
package com.galnovex.mipm.sdk.h.table;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.util.TypedValue;

import com.galnovex.mipm.sdk.util.AppEnv;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Values are derived from AppEnv.displayMetrics when the class first loads. Later changes to the
 * metrics do not update itemHeight or padding.
 */
final class Dimens {

    static final int itemHeight = dp(28);
    static final int padding = dp(5);

    static float toPixels(float dp) {
        DisplayMetrics display = AppEnv.displayMetrics;
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, display);
    }

    static int defaultRowHeight() {
        return itemHeight;
    }

    static int getScreenWidth() {
        return AppEnv.screenWidth;
    }

    static int dp(int dp) {
        // Rounds to the nearest pixel: 5 dp at density 2.0 gives 10 px, and 28 dp at density 1.5
        // gives 42 px.
        return Math.round(toPixels(dp));
    }

    static final String databasePath(Context context, String filePath) {
        Uri uri = Uri.parse(filePath);
        String scheme = uri.getScheme();

        // A file: URI is first reduced to its path, while any other string, including one with no
        // scheme, is tested as given. Either way, an asset path is copied out and the copy's path
        // returned; any other path is returned unchanged.
        if ("file".equals(scheme)) {
            String path = uri.getPath();
            return isAssetPath(path) ? copyAssetToCache(context, stripAssetPrefix(path)) : path;
        } else {
            return isAssetPath(filePath) ? copyAssetToCache(context, stripAssetPrefix(filePath)) : filePath;
        }
    }

    static final boolean isAssetPath(String path) {
        return path != null && path.indexOf("/android_asset/") >= 0;
    }

    private static final String copyAssetToCache(Context context, String assetPath) {
        try {
            String dbName = fileName(assetPath);
            // When the asset path has no separator, fileName returns null and the name falls back
            // to one built from the path's hash code.
            dbName = dbName == null ? "copyassets_" + assetPath.hashCode() + ".db" : dbName;

            InputStream is = context.getAssets().open(assetPath);
            File dest = context.getDatabasePath(dbName);

            // An existing copy is reused as it is, so a changed asset is not copied again while
            // the old file remains.
            if (dest.exists()) {
                is.close();
                return dest.getPath();
            }

            if (!dest.getParentFile().exists()) {
                dest.getParentFile().mkdirs();
            }

            OutputStream os = new FileOutputStream(dest);
            byte[] data = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read reports the end of the stream.
            while ((len = is.read(data)) > 0) {
                os.write(data, 0, len);
            }
            os.flush();
            os.close();
            is.close();
            return dest.getPath();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    static final String stripAssetPrefix(String assetPath) {
        int startIndex = assetPath.indexOf("/android_asset/");
        if (startIndex < 0) {
            return assetPath;
        }

        // For example, the path /android_asset/db/data.db yields db/data.db, which is the name
        // AssetManager.open expects.
        return assetPath.substring(startIndex + "/android_asset/".length());
    }

    static final String fileName(String path) {
        if (path != null) {
            // Splits on the platform separator: "db/data.db" gives "data.db", but "data.db" gives
            // null rather than the whole string.
            int pos = path.lastIndexOf(File.separatorChar);
            if (pos >= 0) {
                return path.substring(pos + 1);
            }
        }
        return null;
    }
}
