/*
 * Receives the script text that a BridgeCall builds for the page.
 */
package com.galnovex.mipm.sdk.web.bridge;

public interface ResultCallback2 {
    void onResult(String result);
}
