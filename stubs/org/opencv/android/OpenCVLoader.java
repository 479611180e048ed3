/*
 * Stand-in for OpenCV's Android loader: hands on to the desktop build of OpenCV
 * (org.openpnp:opencv), which carries the native library for this machine.
 */
package org.opencv.android;

public class OpenCVLoader {
    private static boolean loaded = false;

    /**
     * Loads the native library once; false when this machine has none.
     */
    public static synchronized boolean initDebug() {
        if (!loaded) {
            try {
                nu.pattern.OpenCV.loadLocally();
                loaded = true;
            } catch (Throwable e) {
                return false;
            }
        }
        return true;
    }
}
