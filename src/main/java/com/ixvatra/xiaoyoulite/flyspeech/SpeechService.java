/*
 * Keeps one process-wide pair of iFlytek engines, a SpeechRecognizer for dictation and a
 * SpeechSynthesizer for speech output, both built from the application context. init stores the
 * app id and creates whichever engine is still missing. startSpeech and startSpeaking also create
 * their engine if init has not run. Until init runs, appId is null, and startSpeech passes that
 * null as the appid parameter.
 */
package com.ixvatra.xiaoyoulite.flyspeech;

import android.app.Activity;
import android.content.Context;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;
import com.ixvatra.xiaoyoulite.utils.LogUtil;

/**
 * 语音服务：听写（startSpeech）与合成（startSpeaking）
 */
public class SpeechService {

    /**
     * Created on the first getInstance call and kept for the life of the process.
     */
    private static SpeechService instance;

    private SpeechRecognizer mRecognizer;
    private SpeechSynthesizer mSynthesizer;
    private String appId;
    /**
     * Fallback values for vad_bos and vad_eos, used when startSpeech gets null for either one;
     * setTimeDelay replaces them.
     */
    private int bosTime = 3000;
    private int eosTime = 1000;

    public static synchronized SpeechService getInstance() {
        if (instance == null) {
            instance = new SpeechService();
        }
        return instance;
    }

    //前端点、后端点静音超时
    public void setTimeDelay(int bos, int eos) {
        bosTime = bos;
        eosTime = eos;
    }

    public void init(Activity activity, String appId, String[] wakeupWords) {
        this.appId = appId;
        // Existing engines are kept, so calling init again only updates appId.
        if (mRecognizer == null) {
            mRecognizer = SpeechRecognizer.createRecognizer(activity.getApplicationContext());
        }
        if (mSynthesizer == null) {
            mSynthesizer = SpeechSynthesizer.createSynthesizer(activity.getApplicationContext());
        }
        LogUtil.logd("[SpeechService] init appId===" + appId);
    }

    //开始听写
    public void startSpeech(Context context, String bos, String eos, RecognizerListener listener) {
        if (mRecognizer == null) {
            mRecognizer = SpeechRecognizer.createRecognizer(context.getApplicationContext());
        }
        mRecognizer.setParameter("appid", appId);
        // Example: with the defaults, startSpeech(ctx, null, "500", l) sends vad_bos "3000" and
        // vad_eos "500".
        mRecognizer.setParameter("vad_bos", bos == null ? String.valueOf(bosTime) : bos);
        mRecognizer.setParameter("vad_eos", eos == null ? String.valueOf(eosTime) : eos);
        mRecognizer.startListening(listener);
    }

    public void stopSpeech() {
        // Both stop methods do nothing if their engine was never created.
        if (mRecognizer != null) {
            mRecognizer.stopListening();
        }
    }

    //开始合成
    public void startSpeaking(Context context, String text, SynthesizerListener listener) {
        if (mSynthesizer == null) {
            mSynthesizer = SpeechSynthesizer.createSynthesizer(context.getApplicationContext());
        }
        mSynthesizer.startSpeaking(text, listener);
    }

    public void stopSpeaking() {
        if (mSynthesizer != null) {
            mSynthesizer.stopSpeaking();
        }
    }
}
