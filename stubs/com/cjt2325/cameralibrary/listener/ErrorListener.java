/*
 * Stand-in for the CJT camera library's error listener (com.cjt2325.cameralibrary, not served).
 */
package com.cjt2325.cameralibrary.listener;

public interface ErrorListener {

    void onError();

    void AudioPermissionError();
}
