/*
 * Stand-in for the EasyProtector library (com.lahm.library, not served): checks that tell whether
 * the app runs inside a dual-app (virtual) container, from its own paths and its user id.
 */
package com.lahm.library;

import android.content.Context;
import android.os.Process;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

public class VirtualApkCheckUtil {

    private static final VirtualApkCheckUtil INSTANCE = new VirtualApkCheckUtil();

    public static VirtualApkCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    /** A container keeps the app's private files inside its own: a data folder nested in another. */
    public boolean checkByPrivateFilePath(Context context, VirtualCheckCallback callback) {
        String path = context.getFilesDir().getAbsolutePath();
        boolean suspect = path.indexOf("/data/", 1) > 0;
        return report(suspect, callback);
    }

    /** A container runs the app from the container's own APK, whose path doesn't name the app. */
    public boolean checkByOriginApkPackageName(Context context, VirtualCheckCallback callback) {
        String apk = context.getPackageCodePath();
        boolean suspect = apk != null && apk.startsWith("/data/app/") && !apk.contains(context.getPackageName());
        return report(suspect, callback);
    }

    /**
     * A container shares its user id with the apps it runs: another process of this user id whose
     * name isn't this process's own (or one of its ":" sub-processes).
     */
    public boolean checkByHasSameUid(VirtualCheckCallback callback) {
        String self = readFirstLine(new File("/proc/self/cmdline"));
        String uid = String.valueOf(Process.myUid());
        boolean suspect = false;
        File[] processes = new File("/proc").listFiles();
        for (int i = 0; processes != null && i < processes.length && !suspect; i++) {
            File status = new File(processes[i], "status");
            if (!processes[i].getName().matches("\\d+") || !status.exists()) {
                continue;
            }
            String uidLine = null;
            try (BufferedReader reader = new BufferedReader(new FileReader(status))) {
                for (String line; (line = reader.readLine()) != null; ) {
                    if (line.startsWith("Uid:")) {
                        uidLine = line;
                        break;
                    }
                }
            } catch (IOException e) {
                continue;
            }
            String name = readFirstLine(new File(processes[i], "cmdline"));
            suspect = uidLine != null && uidLine.split("\\s+")[1].equals(uid) && !name.isEmpty()
                    && !name.equals(self) && !name.startsWith(self + ":");
        }
        return report(suspect, callback);
    }

    private static String readFirstLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            return line == null ? "" : line.split("\\u0000")[0];
        } catch (IOException e) {
            return "";
        }
    }

    private boolean report(boolean suspect, VirtualCheckCallback callback) {
        if (suspect && callback != null) {
            callback.findSuspect();
        }
        return suspect;
    }
}
