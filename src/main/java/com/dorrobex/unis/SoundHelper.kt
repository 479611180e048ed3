/*
 * Owns one full-volume ToneGenerator on the notification stream from construction until destroy
 * releases it; it must not play after that.
 */
package com.dorrobex.unis

import android.content.Context
import android.media.AudioManager
import android.media.ToneGenerator

/**
 * Plays the tip sound when tags are read
 */
class SoundHelper(context: Context) {
    private val tone = ToneGenerator(AudioManager.STREAM_NOTIFICATION, ToneGenerator.MAX_VOLUME)

    /**
     * @param sound 0 for the read tip
     * @param loop how many more times to play it
     */
    fun playSound(sound: Int, loop: Int) {
        // One beep of 150 ms per play: loop 2 gives a single 450 ms tone.
        tone.startTone(ToneGenerator.TONE_PROP_BEEP, 150 * (loop + 1))
    }

    fun destroy() {
        tone.release()
    }
}
