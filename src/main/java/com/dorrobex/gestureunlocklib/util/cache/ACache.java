/*
 * Stores byte arrays as files in an ACache folder under the app's cache directory, one file per
 * key. Every get() returns a new instance over the same folder, so separate instances see each
 * other's data.
 */
package com.dorrobex.gestureunlocklib.util.cache;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 以文件保存的缓存：每个key一个文件，存放在应用的缓存目录下
 */
public class ACache {

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
        // Creates the folder if missing, so put can open files inside it.
        cacheDir.mkdirs();
    }

    public static ACache get(Context ctx) {
        return new ACache(new File(ctx.getCacheDir(), "ACache"));
    }

    public void put(String key, byte[] value) {
        try (FileOutputStream out = new FileOutputStream(newFile(key))) {
            // Replaces any earlier value; an I/O failure is only printed, and the caller cannot
            // tell it from success.
            out.write(value);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Gives null for a key that was never stored or that fails to read.
     */
    public byte[] getAsBinary(String key) {
        File file = newFile(key);
        if (!file.exists()) {
            return null;
        }
        byte[] data = new byte[(int) file.length()];
        try (FileInputStream in = new FileInputStream(file)) {
            int read = 0;
            // A single read may return fewer bytes, so it loops until the array is full or the
            // stream ends.
            while (read < data.length) {
                int n = in.read(data, read, data.length - read);
                if (n < 0) {
                    break;
                }
                read += n;
            }
            return data;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public boolean remove(String key) {
        // Gives false when no file exists for the key.
        return newFile(key).delete();
    }

    private File newFile(String key) {
        // The file name is the key's hashCode in decimal; for example "a" maps to a file named 97.
        return new File(cacheDir, key.hashCode() + "");
    }
}
