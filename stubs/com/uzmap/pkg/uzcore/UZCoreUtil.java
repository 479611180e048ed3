/*
 * Stand-in for the host program's core utilities: reading files and assets, pixels, colours,
 * dates, the keyboard and the app's name and version.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.uzmap.pkg.uzkit.UZUtility;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UZCoreUtil {

    /** The text of a file or asset (a path as makeRealPath gives it), or null. */
    public static String readString(String path) {
        try (InputStream in = UZUtility.openPath(makeRealPath(path, null))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    public static boolean exists(String path) {
        try (InputStream in = UZUtility.openPath(makeRealPath(path, null))) {
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public static String makeRealPath(String path, WidgetInfo info) {
        return UZUtility.makeRealPath(path, info);
    }

    /** Deletes a file, or a folder with all it holds. */
    public static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }

    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(time));
    }

    public static void hideSoftKeyboard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static String getAppName() {
        Context context = UZUtility.getBaseContext();
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getAppVersionName() {
        Context context = UZUtility.getBaseContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int dipToPix(int dip) {
        return UZUtility.dipToPix(dip);
    }

    public static int parseColor(String css) {
        return UZUtility.parseCssColor(css);
    }
}
