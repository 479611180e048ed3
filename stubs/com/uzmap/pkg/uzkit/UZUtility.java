/*
 * Stand-in for the host program's utility class: pixels, CSS colours, the host's path schemes
 * (widget://, fs://, cache://, box://), images and base64, unzip, content URIs for files.
 */
package com.uzmap.pkg.uzkit;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.content.FileProvider;
import android.util.Base64;

import com.uzmap.pkg.uzapp.UZApplication;
import com.uzmap.pkg.uzcore.WidgetInfo;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class UZUtility {

    private static final String ASSET_PREFIX = "file:///android_asset/";

    public static Context getBaseContext() {
        return UZApplication.getInstance();
    }

    public static int dipToPix(int dip) {
        float density = getBaseContext().getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /** "12", "12px" → 12; anything else → 0. */
    public static int parseCssPixel(String pixel) {
        if (pixel == null) {
            return 0;
        }
        String value = pixel.trim().toLowerCase();
        if (value.endsWith("px")) {
            value = value.substring(0, value.length() - 2);
        }
        try {
            return (int) Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** #rgb, #rrggbb, #aarrggbb, rgb(r,g,b), rgba(r,g,b,a) and colour names; else transparent. */
    public static int parseCssColor(String css) {
        if (css == null) {
            return Color.TRANSPARENT;
        }
        String value = css.trim().toLowerCase();
        try {
            if (value.startsWith("#") && value.length() == 4) {
                char r = value.charAt(1), g = value.charAt(2), b = value.charAt(3);
                return Color.parseColor("#" + r + r + g + g + b + b);
            }
            if (value.startsWith("rgb")) {
                String[] parts = value.substring(value.indexOf('(') + 1, value.indexOf(')')).split(",");
                int alpha = parts.length > 3 ? Math.round(Float.parseFloat(parts[3].trim()) * 255) : 255;
                return Color.argb(alpha, Integer.parseInt(parts[0].trim()),
                        Integer.parseInt(parts[1].trim()), Integer.parseInt(parts[2].trim()));
            }
            return Color.parseColor(value);
        } catch (RuntimeException e) {
            return Color.TRANSPARENT;
        }
    }

    /** The app's own files on the device's storage, ending with a separator. */
    public static String getExternaStoragePath() {
        return new WidgetInfo(getBaseContext()).fsRoot;
    }

    /**
     * widget://x → the widget's assets, fs://x → the app's files, cache://x → its cache,
     * box://x → its private files; file:// is dropped; other paths stay as they are.
     */
    public static String makeRealPath(String path, WidgetInfo info) {
        if (path == null) {
            return null;
        }
        if (info == null) {
            info = new WidgetInfo(getBaseContext());
        }
        if (path.startsWith("widget://")) {
            return WidgetInfo.WIDGET_ROOT + path.substring("widget://".length());
        }
        if (path.startsWith("fs://")) {
            return info.fsRoot + path.substring("fs://".length());
        }
        if (path.startsWith("cache://")) {
            return info.cacheRoot + path.substring("cache://".length());
        }
        if (path.startsWith("box://")) {
            return getBaseContext().getFilesDir().getAbsolutePath() + "/" + path.substring("box://".length());
        }
        if (path.startsWith("file://") && !path.startsWith(ASSET_PREFIX)) {
            return path.substring("file://".length());
        }
        return path;
    }

    /** Opens a real path from makeRealPath: an asset or a file. */
    public static InputStream openPath(String realPath) throws IOException {
        if (realPath.startsWith(ASSET_PREFIX)) {
            return getBaseContext().getAssets().open(realPath.substring(ASSET_PREFIX.length()));
        }
        return new FileInputStream(realPath);
    }

    public static Bitmap getLocalImage(String path) {
        if (path == null) {
            return null;
        }
        try (InputStream in = openPath(makeRealPath(path, null))) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /** The image file's bytes in base64, or null when it can't be read. */
    public static String bitmapToBase64(String path) {
        try (InputStream in = openPath(makeRealPath(path, null))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            return null;
        }
    }

    /** Unzips the archive into the folder; false when it can't be read or written. */
    public static boolean unzip(String zipPath, String destDir) {
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(zipPath))) {
            byte[] buffer = new byte[8192];
            ZipEntry entry;
            while ((entry = zip.getNextEntry()) != null) {
                File target = new File(destDir, entry.getName());
                if (entry.isDirectory()) {
                    target.mkdirs();
                    continue;
                }
                target.getParentFile().mkdirs();
                try (OutputStream out = new FileOutputStream(target)) {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    /** A content URI that other apps may write to, from the app's FileProvider (see the manifest). */
    public static Uri getUriForFile(Context context, File file) {
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }
}
