/*
 * Stand-in for the EasyProtector library (com.lahm.library, not served): told what made the
 * emulator check suspect the device.
 */
package com.lahm.library;

public interface EmulatorCheckCallback {
    void checkEmulator(String info);
}
