/*
 * Deletes a folder's contents depth first, so every subfolder is emptied before its own delete is
 * tried.
 */
package com.dorrobex.actionrecorder;

import java.io.File;

public class FileUtils {

    /**
     * Deletes the files and folders inside dir; dir itself stays.
     */
    public static void deleteAllFiles(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                deleteAllFiles(file);
            }
            // A folder is only deleted after the recursive call above has emptied it, because a
            // folder that still holds entries cannot be deleted.
            file.delete();
        }
    }
}
