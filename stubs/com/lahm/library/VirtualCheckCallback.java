/*
 * Stand-in for the EasyProtector library (com.lahm.library, not served): told when a dual-app
 * check finds the app running inside another app.
 */
package com.lahm.library;

public interface VirtualCheckCallback {
    void findSuspect();
}
