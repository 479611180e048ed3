/*
 * Playback events from AudioPlayManager, each carrying the Uri concerned.
 */
package com.dorrobex.audio.audio;

import android.net.Uri;

public interface IAudioPlayListener {

    void onStart(Uri uri);

    void onStop(Uri uri);

    void onComplete(Uri uri);
}
