/*
 * Callbacks for a camera failure and for the AudioPermissionError case.
 */
package com.galnovex.cameralibrary.listener;

public interface ErrorListener {

    /** The camera could not be opened or gave no picture. */
    void onError();

    void AudioPermissionError();
}
