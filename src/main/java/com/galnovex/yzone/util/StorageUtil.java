/*
 * Chooses directories for app files. External storage is preferred when it is mounted and the
 * write permission is granted; otherwise a "galnovex" folder under the app's internal files
 * directory is used. Each path method runs this availability check through
 * hasExternalStoragePermission. Only getImageStoragePath creates its directory, and getTempDir
 * builds on getStoragePath.
 */
package com.galnovex.yzone.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import java.io.File;

public class StorageUtil {

    /**
     * Folder name added under the internal files directory in every path method, and under the
     * external roots in getStoragePath and getImageStoragePath.
     */
    public static final String GALNOVEX_DIR = "galnovex";

    /**
     * Returns the external files directory only when storage is mounted and write permission is
     * granted; otherwise falls back to internal "galnovex" storage.
     */
    public static File getReservedStoragePath(Context context, String subDir) {
        File path = context.getExternalFilesDir(subDir);
        boolean isFileDirAvailable = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) && path != null;
        boolean available = isFileDirAvailable && hasExternalStoragePermission(context);
        String dirPath;
        File file;
        if (available) {
            // On the external branch, subDir is already part of path, so the "galnovex" folder is
            // not added.
            return path;
        } else {
            // Internal example: subDir "cache" gives <filesDir>/galnovex/cache, and nothing is
            // created here.
            dirPath = context.getFilesDir().getPath() + File.separator + GALNOVEX_DIR;
            if (TextUtils.isEmpty(subDir)) {
                file = new File(dirPath);
            } else {
                file = new File(dirPath + File.separator + subDir);
            }
            return file;
        }
    }

    /**
     * Unlike getReservedStoragePath, both branches add the "galnovex" folder, and the directory is
     * not created here.
     */
    public static File getStoragePath(Context context, String subDir) {
        // Asks for the app's external files root rather than a per-subDir directory, so subDir is
        // appended by hand below.
        File path = context.getExternalFilesDir(null);
        boolean isFileDirAvailable = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState()) && path != null;
        boolean available = isFileDirAvailable && hasExternalStoragePermission(context);
        String dirPath = "";
        File file;

        if (available) {
            // External example: subDir "temp" gives <externalFilesDir>/galnovex/temp.
            dirPath = path.getPath() + File.separator + GALNOVEX_DIR;
        } else {
            dirPath = context.getFilesDir().getPath() + File.separator + GALNOVEX_DIR;
        }

        if (TextUtils.isEmpty(subDir)) {
            file = new File(dirPath);
        } else {
            file = new File(dirPath + File.separator + subDir);
        }
        return file;
    }

    /**
     * Reports only the mount state; unlike the path methods it does not check the write
     * permission.
     */
    public static boolean hasSDCard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * @param subDir 图片存储二级目录，在yonyou关联目录
     *
     *  @return 返回图片路径
     */

    public static String getImageStoragePath(Context context, String subDir) {
        String dirPath = "";
        boolean isFileDirAvailable = Environment.MEDIA_MOUNTED.equals(Environment
                .getExternalStorageState());
        boolean available = isFileDirAvailable && hasExternalStoragePermission(context);
        if (available) {
            // The external branch uses the top-level shared storage root, not the app's files
            // directory, and defaults the folder to "YouZone"; e.g. a null subDir gives <storage
            // root>/galnovex/YouZone.
            dirPath = new StringBuilder(Environment.getExternalStorageDirectory().getPath())
                    .append(File.separator).append(GALNOVEX_DIR).append(File.separator)
                    .append(TextUtils.isEmpty(subDir) ? "YouZone" : subDir).toString();
        } else {
            // The internal branch defaults to "image" instead, so the default folder name differs
            // by branch.
            dirPath = new StringBuilder(context.getFilesDir().getPath()).append(File.separator)
                    .append(GALNOVEX_DIR).append(File.separator)
                    .append(TextUtils.isEmpty(subDir) ? "image" : subDir).toString();
        }
        File file = new File(dirPath);
        if (!file.exists()) {
            // The mkdirs result is ignored, and the path is returned either way.
            file.mkdirs();
        }
        return file.getPath();
    }

    public static String getTempDir(Context context) {
        // Resolves to <external or internal files root>/galnovex/temp as an absolute path, without
        // creating it.
        return getStoragePath(context, "temp").getAbsolutePath();
    }

    public static boolean hasExternalStoragePermission(Context context) {
        // A runtime permission check, so a permission that is declared but not granted counts as
        // missing and sends the path methods to internal storage.
        int perm = ContextCompat.checkSelfPermission(context,
                "android.permission.WRITE_EXTERNAL_STORAGE");
        return perm == PackageManager.PERMISSION_GRANTED;
    }

}
