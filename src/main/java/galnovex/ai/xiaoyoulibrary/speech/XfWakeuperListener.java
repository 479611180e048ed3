/*
 * Callbacks a listener implements to hear that speech began, a JSON result, an iFlytek
 * SpeechError, or a typed event with a message.
 */
package galnovex.ai.xiaoyoulibrary.speech;

import com.iflytek.cloud.SpeechError;

import org.json.JSONObject;

/**
 * 唤醒监听
 */
public interface XfWakeuperListener {

    void onBeginOfSpeech();

    void onResult(JSONObject result);

    void onError(SpeechError speechError);

    void onEvent(int eventType, String message);
}
