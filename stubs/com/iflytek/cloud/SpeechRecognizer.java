/*
 * Stand-in for the speech vendor's recogniser (a vendor cloud with a native library that no
 * registry serves). It hears what the run hands it: the text of system property "stubs.speech"
 * (HostRun: set stubs.speech <text>). With text, a listening session begins, the text comes back as
 * one last result ({"sn":1,"ls":true,"ws":[{"cw":[{"w":text}]}]}) and speech ends; with none, the
 * session ends with error NO_SPEECH. Without an "appid" parameter it answers NO_APPID at once.
 * Events come on the main thread.
 */
package com.iflytek.cloud;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class SpeechRecognizer {

    public static final int NO_SPEECH = 10118;
    public static final int NO_APPID = 10407;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, String> params = new HashMap<>();
    private RecognizerListener listener;

    private SpeechRecognizer() {
    }

    public static SpeechRecognizer createRecognizer(Context context) {
        return new SpeechRecognizer();
    }

    public void setParameter(String key, String value) {
        params.put(key, value);
    }

    public int startListening(RecognizerListener recognizerListener) {
        listener = recognizerListener;
        final RecognizerListener current = recognizerListener;
        if (TextUtils.isEmpty(params.get("appid"))) {
            current.onError(new SpeechError(NO_APPID, "no appid"));
            return NO_APPID;
        }
        final String heard = System.getProperty("stubs.speech", "");
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != current) {
                    return;
                }
                current.onBeginOfSpeech();
                if (heard.isEmpty()) {
                    listener = null;
                    current.onError(new SpeechError(NO_SPEECH, "no speech heard"));
                    return;
                }
                current.onEndOfSpeech();
                listener = null;
                current.onResult(new RecognizerResult(resultJson(heard)), true);
            }
        });
        return 0;
    }

    public void stopListening() {
        // Clearing the listener drops the pending session, so no more callbacks arrive. The
        // vendor's recogniser instead stops recording and still delivers the result for what was
        // heard.
        listener = null;
    }

    private static String resultJson(String text) {
        try {
            JSONArray cw = new JSONArray().put(new JSONObject().put("w", text));
            return new JSONObject().put("sn", 1).put("ls", true)
                    .put("ws", new JSONArray().put(new JSONObject().put("cw", cw))).toString();
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
