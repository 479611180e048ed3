/*
 * Stand-in for the speech vendor's recognition listener (a vendor cloud with a native library that
 * no registry serves).
 */
package com.iflytek.cloud;

public interface RecognizerListener {

    void onBeginOfSpeech();

    void onEndOfSpeech();

    void onResult(RecognizerResult result, boolean isLast);

    void onError(SpeechError error);
}
