/*
 * Both callbacks carry the device number and the file path; only success adds the calibration
 * string.
 */
package com.player.calibration;

/**
 * The result of a lens calibration, on the main thread.
 */
public interface CalibrationListener {
    void onSuccess(int device, String filePath, String calibration);

    void onFailure(int device, String filePath);
}
