/*
 * Bridges a JavaScript host page to a native assistant screen, a speech recognizer and
 * synthesizer, a chat backend over HTTP, and a download-and-unzip step for H5 packages.
 * jsmethod_initIxvaTra must run first: it fills the static session fields that the HTTP calls, the
 * recording timeouts and jsmethod_openIxvaTra all read. Results go back through the
 * UZModuleContext of each call. Long-lived callers are kept in fields so later listener events can
 * reach them: the open call, the latest recording and speaking calls, and the latest unzip call.
 * Several reusable maps are filled, sent and cleared per event, so they stay empty between
 * results.
 */
package com.ixvatra.xiaoyoulite;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.webkit.ValueCallback;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SynthesizerListener;
import com.uzmap.pkg.uzcore.UZCoreUtil;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpDownload;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.ixvatra.xiaoyoulite.activity.XYWebViewActivity;
import com.ixvatra.xiaoyoulite.flyspeech.SpeechService;
import com.ixvatra.xiaoyoulite.interfaces.MessageHandleListener;
import com.ixvatra.xiaoyoulite.interfaces.XYActionListener;
import com.ixvatra.xiaoyoulite.interfaces.XYMessageListener;
import com.ixvatra.xiaoyoulite.interfaces.ZipExtraResultInterface;
import com.ixvatra.xiaoyoulite.meeting.MessageHandleListenerImp;
import com.ixvatra.xiaoyoulite.utils.DeviceUtil;
import com.ixvatra.xiaoyoulite.utils.IMParamUtils;
import com.ixvatra.xiaoyoulite.utils.LogUtil;
import com.ixvatra.xiaoyoulite.utils.ModuleUtils;
import com.ixvatra.xiaoyoulite.utils.OkHttpUtils;
import com.ixvatra.xiaoyoulite.utils.XYConfig;
import com.ixvatra.xiaoyoulite.utils.ZipExtractorTask;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

import galnovex.ai.xiaoyoulibrary.speech.JsonParser;
import galnovex.ai.xiaoyoulibrary.speech.XfWakeuperListener;

/**
 * Implements ZipExtraResultInterface so the ZipExtractorTask started in jsmethod_unZip can report
 * back to this instance through setListener(this).
 */
public class XYLigthModule extends UZModule implements ZipExtraResultInterface {

    private static final String TAG = "XYLigthModule";

    /**
     * Points the shared static zipPath at an ixvatraLight folder under the app's private files
     * directory and creates it if absent; the mkdirs result is not checked, and every new instance
     * recomputes the same path.
     */
    public XYLigthModule(UZWebView webView) {
        super(webView);
        zipPath = context().getFilesDir().getAbsolutePath() + File.separator + "ixvatraLight";//解压的地址
        File file = new File(zipPath);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * Static, so the single open-screen caller keeps receiving speakEnd, vpa-api, vpa-message and
     * vpa-action events from any instance; each jsmethod_openIxvaTra call replaces the previous
     * caller.
     */
    private static UZModuleContext ixvatraCallback;

    /**
     * Reads isDialog and dialogHeightRatio from the statics, so jsmethod_initIxvaTra should run
     * first; until then dialogHeightRatio is a null Double and isDialog is false.
     */
    public void jsmethod_openIxvaTra(final UZModuleContext context) {
        ixvatraCallback = context;
        XYWebViewActivity.openIxvatra(context(), isDialog, dialogHeightRatio);

        // Installs a message listener whose methods do nothing, so nothing is sent back to
        // JavaScript along this path.
        XYWebViewActivity.setXyMessageListener(new XYMessageListener() {
            @Override
            public void callback(Context context, String action, JSONObject jsonData, MessageHandleListener listener) {
                //此种情况的接口无回调事件
            }

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

            }
        });

        // Maps action strings to events on ixvatraCallback: exactly "speakEnd" becomes eventType
        // speakEnd, and any other string becomes eventType vpa-api carrying the string as message.
        XYWebViewActivity.setXyActionListener(new XYActionListener() {
            @Override
            public void callback(Context context, String actionType) {
                Log.d(TAG, "==== " + actionType);
                if (actionType.equals("speakEnd")) {
                    linkedHashMap.put("eventType", "speakEnd");
                    ModuleUtils.successResult(ixvatraCallback, linkedHashMap);
                    // Cleared after each send so the next event does not carry stale keys such as
                    // message.
                    linkedHashMap.clear();
                } else {
                    linkedHashMap.put("eventType", "vpa-api");
                    linkedHashMap.put("message", actionType);
                    ModuleUtils.successResult(ixvatraCallback, linkedHashMap);
                    linkedHashMap.clear();
                }
            }
        });
    }

    /**
     * Stores every option in the static session fields, where they stay until the next init call.
     * Most options have defaults here, such as appcode "diwork", locale "zh_CN" and msgtype
     * "text"; token, the ids, sessionid, type and bizArgs do not.
     */
    public void jsmethod_initIxvaTra(UZModuleContext context) {
        domain = context.optString("domain", "");
        appcode = context.optString("appcode", "diwork");//默认diwork
        bodyDomainId = context.optString("bodyDomainId", "diwork");//默认diwork
        token = context.optString("token");
        locale = context.optString("locale", "zh_CN");
        devicetype = context.optString("devicetype", "android");//默认android
        robotid = context.optString("robotId");
        yht_access_token = context.optString("yhtAccessToken");
        userid = context.optString("userid");
        uid = context.optString("uid");//使用者ID
        enterpriseid = context.optString("enterpriseid");
        tenantid = context.optString("tenantid");
        domainid = context.optString("domainid", "yonapppro");//默认平台字段
        sessionid = context.optString("sessionid");
        msgtype = context.optString("msgtype", "text");
        xyLocation = context.optString("location", "");
        robotVersion = context.optString("robotVersion", "v2");
        type = context.optInt("type");
        showModel = context.optBoolean("showModel", true);
        testFlag = context.optBoolean("testFlag", false);
        isShowInputBox = context.optBoolean("isShowInputBox", true);
        isShowHelpBox = context.optBoolean("isShowHelpBox", true);
        isDialog = context.optBoolean("isDialog", false);
        // bosTime and eosTime stay strings but are parsed with Integer.parseInt below, so a
        // non-numeric value such as "3s" throws NumberFormatException before the speech service is
        // set up, and no result is sent.
        bosTime = context.optString("bosTime", "3000");
        eosTime = context.optString("eosTime", "1000");
        headUrl = context.optString("headUrl", "");
        extendAttribute = context.optString("extendAttribute", "{}");
        bizArgs = context.optString("bizArgs");
        dialogHeightRatio = context.optDouble("dialogHeightRatio", 0.5);

        // Falls back to a placeholder key when the manifest meta-data is missing or empty;
        // jsmethod_startRecording and jsmethod_startSpeaking repeat the same lookup.
        String speechKey = IMParamUtils.getMetaDataValue(activity(), "speech_key_android");
        if (TextUtils.isEmpty(speechKey)) {
            speechKey = "YOUR_SPEECH_APP_ID";//默认的语音Key
        }

        // Timeouts are set before init; with the defaults this passes 3000 and 1000.
        SpeechService.getInstance().setTimeDelay(Integer.parseInt(bosTime), Integer.parseInt(eosTime));
        SpeechService.getInstance().init(activity(), speechKey, wakeupWords);
        ModuleUtils.succes(context, true, null);
    }

    public void jsmethod_closeXY(UZModuleContext context) {
        // The boolean from finishWeb is sent back unchanged as status.
        boolean status = XYWebViewActivity.finishWeb();
        linkedHashMap.put("status", status);
        ModuleUtils.successResult(context, linkedHashMap);
        linkedHashMap.clear();
    }

    /**
     * Echoes a subset of the stored init values; locale, robotId, sessionid and several other
     * fields are left out. Before init the values are whatever the statics hold, for example
     * bosTime "3000".
     */
    public void jsmethod_getInitParams(UZModuleContext context) {
        linkedHashMap.put("domain", domain);
        linkedHashMap.put("appcode", appcode);
        linkedHashMap.put("bodyDomainId", bodyDomainId);
        linkedHashMap.put("token", token);
        linkedHashMap.put("yhtAccessToken", yht_access_token);
        linkedHashMap.put("userid", userid);
        linkedHashMap.put("uid", uid);
        linkedHashMap.put("tenantid", tenantid);
        linkedHashMap.put("enterpriseid", enterpriseid);
        linkedHashMap.put("headUrl", headUrl);
        linkedHashMap.put("isShowInputBox", isShowInputBox);
        linkedHashMap.put("isShowHelpBox", isShowHelpBox);
        linkedHashMap.put("isDialog", isDialog);
        linkedHashMap.put("bosTime", bosTime);
        linkedHashMap.put("eosTime", eosTime);
        linkedHashMap.put("bizArgs", bizArgs);
        ModuleUtils.successResult(context, linkedHashMap);
        linkedHashMap.clear();
    }

    /**
     * Only logs wake-up events; nothing from this listener reaches JavaScript.
     */
    private XfWakeuperListener wakeuperListener = new XfWakeuperListener() {
        @Override
        public void onBeginOfSpeech() {
            Log.d("XfWakeuperListener", "onBeginOfSpeech");
        }

        @Override
        public void onResult(JSONObject result) {
            Log.d("XfWakeuperListener", "onResult:======" + result);
        }

        @Override
        public void onError(SpeechError speechError) {
            Log.d("XfWakeuperListener", "onResult:======" + speechError.toString());
        }

        @Override
        public void onEvent(int eventType, String message) {
            Log.d("XfWakeuperListener", "code:======" + eventType + "====event:====" + message);
        }
    };

    /**
     * Caller of the most recent jsmethod_startRecording; every recognizer event is sent to it, so
     * a newer call also receives the events of a session that is still running.
     */
    private UZModuleContext recListenerContext;

    /**
     * Re-initializes the speech service on every call, then lets the call override bosTime and
     * eosTime. The current statics are the defaults and the results are written back, so an
     * override also applies to later recordings.
     */
    public void jsmethod_startRecording(final UZModuleContext context) {
        String speechKey = IMParamUtils.getMetaDataValue(activity(), "speech_key_android");
        if (TextUtils.isEmpty(speechKey)) {
            speechKey = "YOUR_SPEECH_APP_ID";//默认的语音Key
        }
        SpeechService.getInstance().init(activity(), speechKey, wakeupWords);
        bosTime = context.optString("bosTime", bosTime);
        eosTime = context.optString("eosTime", eosTime);
        recListenerContext = context;
        // Halts any synthesis in progress before recognition starts.
        SpeechService.getInstance().stopSpeaking();
        SpeechService.getInstance().startSpeech(context(), "" + XYLigthModule.bosTime, "" + XYLigthModule.eosTime, mRecognizerListener);
        LogUtil.logd("startRecording 开始说话");
    }

    /**
     * Sends no result to this context; any final recognizerSuccess or recognizerFailure event
     * arrives through mRecognizerListener on the startRecording caller.
     */
    public void jsmethod_stopRecording(final UZModuleContext context) {
        SpeechService.getInstance().stopSpeech();
    }

    /**
     * Per-session scratch state: retspee and mIatResults gather partial recognition results and
     * are reset in onBeginOfSpeech, while recResult is filled, sent and cleared for each event.
     */
    private LinkedHashMap<String, Object> recResult = new LinkedHashMap<>();
    private StringBuffer retspee = null;
    private HashMap<String, String> mIatResults = new LinkedHashMap<>();
    /**
     * Reports eventType values start, recognizerVolume, recognizerProgress, recognizerSuccess and
     * recognizerFailure; status is sent as the strings "true" and "false", not as booleans.
     */
    private RecognizerListener mRecognizerListener = new RecognizerListener() {
        // 开始录音
        public void onBeginOfSpeech() {
            // A fresh buffer and a cleared map keep text from the previous session out of this
            // one.
            retspee = new StringBuffer();
            if (mIatResults != null) {
                mIatResults.clear();
            } else {
                mIatResults = new LinkedHashMap<String, String>();
            }
            recResult.put("eventType", "start");
            recResult.put("status", "true");
            ModuleUtils.successResult(recListenerContext, recResult);
            recResult.clear();
        }

        // 结束录音
        public void onEndOfSpeech() {
            Log.v(TAG, "[mRecognizerListener] End 结束说话");
        }

        // 音量变化
        public void onVolumeChanged(int volume, byte[] data) {
            // Runs on every volume change, so the caller receives a steady stream of
            // recognizerVolume events while recording.
            recResult.put("eventType", "recognizerVolume");
            recResult.put("volume", volume);
            ModuleUtils.successResult(recListenerContext, recResult);
            recResult.clear();
        }

        // 扩展接口
        public void onEvent(int eventType, int isLast, int arg2, Bundle obj) {
        }

        // 语音识别结果
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            Log.v(TAG, "[mRecognizerListener] " + recognizerResult.getResultString());
            String text = JsonParser.parseIatResult(recognizerResult.getResultString());
            String sn = null;
            // 读取json结果中的sn字段
            String pgs = null;
            String rg = null;
            try {
                // If the result string is not valid JSON the exception is only printed and sn, pgs
                // and rg stay null, which sends control down the plain buffer path below.
                JSONObject resultJson = new JSONObject(recognizerResult.getResultString());
                sn = resultJson.optString("sn");
                pgs = resultJson.optString("pgs");
                rg = resultJson.optString("rg");
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
            String resultText = "";
            // A missing pgs field gives an empty string from optString and selects the overload
            // that works on retspee. A present pgs selects the overload that also takes
            // mIatResults, rg, pgs and sn.
            if (TextUtils.isEmpty(pgs)) {
                resultText = JsonParser.printResult(recognizerResult, retspee, text);
            } else {
                resultText = JsonParser.printResult(recognizerResult, mIatResults, text, rg, pgs, sn);
            }
            Log.d(TAG, "[mRecognizerListener] resultText：" + resultText);
            // On the last result recognition is stopped and the caller gets recognizerSuccess;
            // earlier results go out as recognizerProgress under the same resultText key.
            if (isLast) {
                Log.d(TAG, "[mRecognizerListener] 最终内容：" + resultText);
                SpeechService.getInstance().stopSpeech();
                recResult.put("eventType", "recognizerSuccess");
                recResult.put("resultText", resultText);
            } else {
                recResult.put("eventType", "recognizerProgress");
                recResult.put("resultText", resultText);
            }
            ModuleUtils.successResult(recListenerContext, recResult);
            recResult.clear();
        }

        // Stops recognition and reports recognizerFailure with the error code and description,
        // still through successResult, so JavaScript reads the failure from eventType and status.
        public void onError(SpeechError speechError) {
            Log.v(TAG, "[mRecognizerListener] error" + speechError.toString());
            SpeechService.getInstance().stopSpeech();
            recResult.put("status", "false");
            recResult.put("eventType", "recognizerFailure");
            recResult.put("errorCode", speechError.getErrorCode());
            recResult.put("errorDesc", speechError.getErrorDescription());
            ModuleUtils.successResult(recListenerContext, recResult);
            recResult.clear();
        }
    };

    /**
     * Caller of the latest jsmethod_startSpeaking; onCompleted reports to it.
     */
    private UZModuleContext speListenerContext;

    /**
     * With empty text nothing is spoken and this context never gets a result, although it still
     * replaces speListenerContext.
     */
    public void jsmethod_startSpeaking(final UZModuleContext context) {
        String speechKey = IMParamUtils.getMetaDataValue(activity(), "speech_key_android");
        if (TextUtils.isEmpty(speechKey)) {
            speechKey = "YOUR_SPEECH_APP_ID";//默认的语音Key
        }
        SpeechService.getInstance().init(activity(), speechKey, wakeupWords);
        speListenerContext = context;
        String content = context.optString("text");
        LogUtil.logd("[startSpeaking] text===" + content);

        if (!TextUtils.isEmpty(content)) {
            // Stops any current playback before the new text starts.
            SpeechService.getInstance().stopSpeaking();
            SpeechService.getInstance().startSpeaking(context(), content, synthesizerListener);
        }
    }

    public void jsmethod_stopSpeaking(final UZModuleContext context) {
        // No result is sent to this context.
        SpeechService.getInstance().stopSpeaking();
    }

    private LinkedHashMap<String, Object> speResult = new LinkedHashMap<>();
    private SynthesizerListener synthesizerListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {
            Log.d("SynthesizerListener", "onSpeakBegin");
        }

        @Override
        public void onSpeakPaused() {
            Log.d("SynthesizerListener", "onSpeakPaused");
        }

        @Override
        public void onSpeakResumed() {
            Log.d("SynthesizerListener", "onSpeakResumed");

        }

        @Override
        public void onSpeakProgress(int percent, int beginPos, int endPos) {
            Log.d("SynthesizerListener", "onSpeakProgress" + percent + "=========" + beginPos + "=========" + endPos);

        }

        // A null speechError means playback ended normally: the caller gets a plain success, and
        // if an action listener is registered it receives the string "speakEnd". A non-null error
        // goes through errorResult with errorCode and errorDesc instead.
        @Override
        public void onCompleted(SpeechError speechError) {
            if (speechError != null) {
                speResult.put("errorCode", speechError.getErrorCode());
                speResult.put("errorDesc", speechError.getErrorDescription());
                ModuleUtils.errorResult(speListenerContext, speResult);
                speResult.clear();
            } else {
                ModuleUtils.succes(speListenerContext);
                if (XYWebViewActivity.xyActionListener != null) {//说完时的回调
                    XYWebViewActivity.xyActionListener.callback(context(), "speakEnd");
                }
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {
            Log.d("SynthesizerListener", "onEvent");
        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {

        }
    };

    /**
     * Session settings written by jsmethod_initIxvaTra and read by the request methods. They are
     * public and static, so all instances share them; jsmethod_startRecording rewrites bosTime and
     * eosTime, and jsmethod_requestChat rewrites extendAttribute.
     */
    public static String domain;
    public static String appcode;
    public static String bodyDomainId;
    public static String token;
    public static String locale;
    public static String devicetype;
    public static String robotid;
    public static String yht_access_token;
    public static String userid;
    public static String uid;
    public static String enterpriseid;
    public static String tenantid;
    public static String domainid;
    public static String sessionid;
    public static String msgtype;
    public static String location;
    public static String xyLocation;
    public static String robotVersion;
    public static int type;
    public static boolean showModel;
    public static boolean testFlag;
    public static boolean isShowInputBox;
    public static boolean isShowHelpBox;
    public static boolean isDialog;
    /**
     * Boxed Double, so it is null until jsmethod_initIxvaTra sets it, with 0.5 as the default
     * there.
     */
    public static Double dialogHeightRatio;
    /**
     * Defaults used until init or a startRecording override; kept as strings and parsed to int in
     * jsmethod_initIxvaTra.
     */
    public static String bosTime = "3000", eosTime = "1000";
    public static String headUrl = "";
    /**
     * Base directory for downloaded and extracted packages, set by the constructor.
     */
    public static String zipPath;
    public static String extendAttribute;
    public static String bizArgs;
    private String wakeMessage;
    /**
     * Passed to every SpeechService.init call as the wake-up phrase list.
     */
    private String[] wakeupWords = new String[]{"嗨智多星", "智多星你好", "你好智多星"};
    private JSONObject yrcParams;

    //发起对话
    public void jsmethod_requestChat(final UZModuleContext uzContext) {
        // Per-message options: voiceInput defaults to true, and the ask-for fields and
        // customCollectData default to empty strings.
        String text = uzContext.optString("text");
        boolean voiceInput = uzContext.optBoolean("voiceInput", true);
        String askForCanvasNodeId = uzContext.optString("askForCanvasNodeId", "");
        String askForContextId = uzContext.optString("askForContextId", "");
        String customCollectData = uzContext.optString("customCollectData", "");
        String strExtendAttribute = uzContext.optString("extendAttribute", "{}");
        String digitalCode = uzContext.optString("digitalCode");
        // Merges this call's extendAttribute over the stored one and saves the result, so keys
        // build up across calls. Stored {"a":1} plus {"b":2} gives {"a":1,"b":2}, and a later
        // {"a":3} then gives {"a":3,"b":2}. The merge runs even when text is empty, and a parse
        // failure leaves the stored value unchanged.
        try {
            extendAttribute = mergeJson(new JSONObject(extendAttribute), new JSONObject(strExtendAttribute)).toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtil.logd("[requestChat] extendAttribute===" + extendAttribute);
        // Empty text ends the call here, with no request and no result for the caller.
        if (TextUtils.isEmpty(text)) {
            return;
        }

        // domain comes from init, where it defaults to an empty string, and is prefixed to the
        // chat path.
        String url = domain + XYConfig.IXVATRA_CHAT_URL;
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, Object> bodys = new HashMap<>();
        // Headers and some body fields are added only when non-empty, while uid, enterpriseid,
        // sessionid and several others are always put, possibly as null.
        if (!TextUtils.isEmpty(domainid)) {
            headers.put("domainId", domainid);
        }
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        if (!TextUtils.isEmpty(yht_access_token)) {
            headers.put("yht_access_token", yht_access_token);
        }
        bodys.put("msg", text);
        if (!TextUtils.isEmpty(tenantid)) {
            bodys.put("tenantid", tenantid);
        }
        if (!TextUtils.isEmpty(userid)) {
            bodys.put("userid", userid);
        }
        if (!TextUtils.isEmpty(appcode)) {
            bodys.put("appcode", appcode);
        }
        if (!TextUtils.isEmpty(digitalCode)) {
            bodys.put("digitalCode", digitalCode);
        }
        bodys.put("uid", uid);
        bodys.put("enterpriseid", enterpriseid);
        bodys.put("msgtype", msgtype);
        bodys.put("devicetype", devicetype);
        bodys.put("robotVersion", robotVersion);
        bodys.put("locale", locale);
        bodys.put("deviceid", DeviceUtil.getDeviceId(context()));
        bodys.put("voiceInput", voiceInput);
        bodys.put("askForCanvasNodeId", askForCanvasNodeId);
        bodys.put("askForContextId", askForContextId);
        bodys.put("customCollectData", customCollectData);
        bodys.put("showModel", showModel);
        bodys.put("extendAttribute", extendAttribute);
        bodys.put("appVersion", UZCoreUtil.getAppVersionName());
        bodys.put("appName", UZCoreUtil.getAppName());
        if (!TextUtils.isEmpty(robotid)) {
            bodys.put("robotId", robotid);
        }
        if (!TextUtils.isEmpty(yht_access_token)) {
            bodys.put("yht_access_token", yht_access_token);
        }
        bodys.put("sessionid", sessionid);

        LogUtil.logd("[sendMessage] url===" + url);
        // Only header names are logged, so header values stay out of the log.
        LogUtil.logd("[sendMessage] headers===" + headers.keySet().toString());
        // 日志中不输出令牌
        HashMap<String, Object> logBodys = new HashMap<>(bodys);
        logBodys.remove("yht_access_token");
        LogUtil.logd("[sendMessage] body===" + logBodys.toString());

        // On success the raw response first goes to the registered action listener, then is parsed
        // and returned to the caller. A body that is not JSON still reaches the listener but
        // leaves the caller with no result.
        OkHttpUtils.getInstance().post(context(), url, headers, bodys, new MyOkHttpCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logd("[sendMessage] response ======" + response);
                if (XYWebViewActivity.xyActionListener != null) {
                    XYWebViewActivity.xyActionListener.callback(context(), response);
                }
                try {
                    JSONObject jb = new JSONObject(response);
                    ModuleUtils.succes(uzContext, true, jb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                LogUtil.logd("[sendMessage] error:" + message);
                // Failures reach the caller through the error channel with the message string.
                ModuleUtils.error(uzContext, message);
            }
        });
    }


    //获取欢迎语和帮助列表
    public void jsmethod_requestWelcome(final UZModuleContext uzContext) {
        // Sends only devicetype, tenantid and userid. The response is handled as in
        // jsmethod_requestChat, including forwarding the raw text to the action listener.
        String url = domain + XYConfig.IXVATRA_WELCOM_URL;
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, Object> bodys = new HashMap<>();
        if (!TextUtils.isEmpty(domainid)) {
            headers.put("domainId", domainid);
        }
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        if (!TextUtils.isEmpty(yht_access_token)) {
            headers.put("yht_access_token", yht_access_token);
        }
        bodys.put("devicetype", devicetype);
        if (!TextUtils.isEmpty(tenantid)) {
            bodys.put("tenantid", tenantid);
        }
        if (!TextUtils.isEmpty(userid)) {
            bodys.put("userid", userid);
        }
        LogUtil.logd("getWelcomeCommand url===" + url);
        LogUtil.logd("getWelcomeCommand headers===" + headers.keySet().toString());
        LogUtil.logd("getWelcomeCommand body===" + bodys.toString());
        OkHttpUtils.getInstance().post(context(), url, headers, bodys, new MyOkHttpCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logd("response:" + response);
                if (XYWebViewActivity.xyActionListener != null) {
                    XYWebViewActivity.xyActionListener.callback(context(), response);
                }
                try {
                    JSONObject jb = new JSONObject(response);
                    ModuleUtils.succes(uzContext, true, jb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                LogUtil.logd("message:" + message);
                ModuleUtils.error(uzContext, message);
            }
        });
    }

    public void jsmethod_requestCancel(final UZModuleContext uzContext) {
        LogUtil.logd("finishXY----------------userid ====" + userid);
        // Unlike the chat and welcome calls, this response is not forwarded to the action
        // listener; a non-JSON success body leaves the caller without a result.
        String url = domain + XYConfig.IXVATRA_FORGET_URL;
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, Object> bodys = new HashMap<>();
        if (!TextUtils.isEmpty(domainid)) {
            headers.put("domainId", domainid);
        }
        if (!TextUtils.isEmpty(token)) {
            headers.put("token", token);
        }
        if (!TextUtils.isEmpty(yht_access_token)) {
            headers.put("yht_access_token", yht_access_token);
        }
        bodys.put("devicetype", devicetype);
        if (!TextUtils.isEmpty(tenantid)) {
            bodys.put("tenantid", tenantid);
        }
        if (!TextUtils.isEmpty(userid)) {
            bodys.put("userid", userid);
        }
        if (!TextUtils.isEmpty(appcode)) {
            bodys.put("appcode", appcode);
        }
        // locale and deviceid are always sent, in addition to the conditional tenant, user and
        // appcode fields.
        bodys.put("locale", locale);
        bodys.put("deviceid", DeviceUtil.getDeviceId(context()));
        OkHttpUtils.getInstance().post(context(), url, headers, bodys, new MyOkHttpCallBack() {
            @Override
            public void onError(String message) {
                LogUtil.logd("[finishXY] error: " + message);
                ModuleUtils.error(uzContext, message);
            }

            @Override
            public void onSuccess(String response) {
                LogUtil.logd("[finishXY] success:" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    ModuleUtils.succes(uzContext, true, jb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Shared by the open-screen events, jsmethod_closeXY, jsmethod_getInitParams and the notify
     * methods; each user fills it, sends it and clears it.
     */
    private LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();

    public void jsmethod_setNavBarColor(UZModuleContext uzContext) {
        // Applies only while the assistant web screen exists; otherwise the color is dropped. No
        // result is sent either way.
        String barColor = uzContext.optString("color", "#000000");
        if (XYWebViewActivity.xyweb != null) {
            XYWebViewActivity.setNavbarColor(barColor);
        }
    }

    public void jsmethod_executeH5Api(UZModuleContext uzContext) {
        String javaScript = uzContext.optString("jscode");
        // Returns without any result on empty jscode, or when no assistant web view exists.
        if (TextUtils.isEmpty(javaScript)) {
            return;
        }
        if (XYWebViewActivity.xyweb == null) {
            return;
        }
        // The code is prefixed with javascript: before evaluation; its return value is only
        // logged, never sent to the caller.
        javaScript = "javascript:" + javaScript;
        XYWebViewActivity.xyweb.mWebView.evaluateJavascript(javaScript, new ValueCallback() {
            @Override
            public void onReceiveValue(Object value) {
                if (value != null) {
                    LogUtil.logd("excuteH5 onReceiveValue: " + value.toString());
                }
            }
        });
    }

    private LinkedHashMap<String, Object> checkResult = new LinkedHashMap<>();

    public void jsmethod_checkUpdate(UZModuleContext uzContext) {
        // Derives the package-list endpoint from domain. For domain "x/iuap-aip-vpa/api" the part
        // before /iuap-aip-vpa is kept, giving "x/iuap-yonbuilder-mobile/vpa/carlist?". A domain
        // without that segment keeps the fixed default, and any base containing "core" is reset to
        // it. domain must already be set, since contains is called on it.
        String baseUrl = "https://service.example/iuap-yonbuilder-mobile/vpa/carlist?";
        baseUrl = domain.contains("/iuap-aip-vpa") ? domain.substring(0, domain.indexOf("/iuap-aip-vpa")) + "/iuap-yonbuilder-mobile/vpa/carlist?" : baseUrl;
        baseUrl = baseUrl.contains("core") ? "https://service.example/iuap-yonbuilder-mobile/vpa/carlist?" : baseUrl;
        String type = uzContext.optString("type", "1");//默认模式1
        String modelId = uzContext.optString("modelId");//功能包id
        String version = uzContext.optString("version");
        // With type omitted the query becomes type=1&modelId=...&version=..., with modelId and
        // version appended as given.
        String reqUrl = baseUrl + "type=" + type;
        reqUrl += "&modelId=" + modelId;
        reqUrl += "&version=" + version;
        LogUtil.logd("checkUpdate url===" + reqUrl);
        // A JSON body is returned to the caller as success; a non-JSON body leaves the caller
        // without a result.
        OkHttpUtils.getInstance().get(reqUrl, yht_access_token, new MyOkHttpCallBack() {
            @Override
            public void onSuccess(String response) {
                LogUtil.logd("response:" + response);
                try {
                    JSONObject jb = new JSONObject(response);
                    ModuleUtils.succes(uzContext, true, jb);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(String message) {
                // Network failures are reported through successResult with status false and msg,
                // not through the error channel.
                LogUtil.logd("message:" + message);
                checkResult.put("status", false);
                checkResult.put("msg", message);
                ModuleUtils.successResult(uzContext, checkResult);
                checkResult.clear();
            }
        });
    }

    /**
     * Set by each jsmethod_notifyToYouzone call; public and static, so it is readable outside this
     * class.
     */
    public static UZModuleContext yonzoneCallback;

    public void jsmethod_notifyToH5(UZModuleContext uzContext) {
        // Forwards message to the open-screen caller as a vpa-message event; if
        // jsmethod_openIxvaTra was never called, it is dropped and this caller gets no result
        // either.
        String reponseJson = uzContext.optString("message");
        LogUtil.logd("[notifyToH5] message===" + reponseJson);
        if (ixvatraCallback != null) {
            linkedHashMap.put("eventType", "vpa-message");
            linkedHashMap.put("message", reponseJson);
            ModuleUtils.successResult(ixvatraCallback, linkedHashMap);
            linkedHashMap.clear();
        }
    }

    private MessageHandleListenerImp handleListenerImp;

    public void jsmethod_notifyToYouzone(UZModuleContext uzContext) {
        // Closes the web screen when action equals XYConfig.CLOSE_XYWEB, but still dispatches the
        // action afterwards. It goes to the registered message listener with the shared handler,
        // and to the open-screen caller as vpa-action with the data object.
        yonzoneCallback = uzContext;
        String action = uzContext.optString("action");
        JSONObject jsonData = uzContext.optJSONObject("data");
        LogUtil.logd("[notifyToYouzone] action===" + action);
        LogUtil.logd("[notifyToYouzone] jsonData：" + jsonData);
        if (action.equals(XYConfig.CLOSE_XYWEB)) {
            XYWebViewActivity.finishWeb();
        }
        // One handler is created lazily and reused for every later action.
        if (handleListenerImp == null) {
            handleListenerImp = new MessageHandleListenerImp();
        }
        if (XYWebViewActivity.xyMessageListener != null) {
            XYWebViewActivity.xyMessageListener.callback(context(), action, jsonData, handleListenerImp);
        }
        //推入流水回调给apicloud
        if (ixvatraCallback != null) {
            linkedHashMap.put("eventType", "vpa-action");
            linkedHashMap.put("action", action);
            linkedHashMap.put("data", jsonData);
            ModuleUtils.successResult(ixvatraCallback, linkedHashMap);
            linkedHashMap.clear();
        }
    }

    private LinkedHashMap<String, Object> youzonCallbackData = new LinkedHashMap<>();

    @Override
    protected void onClean() {
        // Adds nothing to the base cleanup.
        super.onClean();
    }

    /**
     * Replaced on every jsmethod_getH5Zip call.
     */
    private ExecutorService singleThreadExecutor;

    public void jsmethod_getH5Zip(final UZModuleContext uzContext) {
        // Runs the blocking download on a new single-thread executor created for this call, so the
        // result reaches uzContext from that background thread.
        final String urlpath = uzContext.optString("urlPath");
        LogUtil.logd("[getH5Zip] urlPath===" + urlpath);
        singleThreadExecutor = Executors.newSingleThreadExecutor();
        singleThreadExecutor.execute(new Runnable() {
            @Override
            public void run() {
                startDownLoad2(uzContext, urlpath);
            }
        });
    }

    /**
     * Filled, sent and cleared once per download result.
     */
    private LinkedHashMap<String, Object> zipDownLocadCallback = new LinkedHashMap<>();

    /**
     * Saves under zipPath using the last path segment without its query: "a/b/pkg.zip?v=2" gives
     * pkg.zip, and "a/b/pkg" also gives pkg.zip once the suffix is added. Different URLs with the
     * same last segment map to the same save path.
     */
    private void startDownLoad2(UZModuleContext uzContext, String urlpath) {
        APICloudHttpClient client = APICloudHttpClient.createInstance(context());
        HttpDownload hd = new HttpDownload(urlpath);
        String fileName = urlpath.substring(urlpath.lastIndexOf("/") + 1);
        if (urlpath.contains("?")) {
            fileName = urlpath.substring(urlpath.lastIndexOf("/") + 1, urlpath.indexOf("?"));
        }
        String savePath = zipPath + File.separator + fileName;
        if (!savePath.endsWith(".zip")) {
            savePath += ".zip";
        }
        hd.setSavePath(savePath);
        try {
            // doDownload blocks until done. Success returns status true with the saved path; a
            // failed result or an exception returns status false without a path.
            final HttpResult result = client.doDownload(hd);
            LogUtil.logd("----startDownLoad2----resutl:" + result.success());
            if (result.success()) {
                zipDownLocadCallback.put("status", true);
                zipDownLocadCallback.put("path", savePath);
                ModuleUtils.successResult(uzContext, zipDownLocadCallback);
                zipDownLocadCallback.clear();
            } else {
                zipDownLocadCallback.put("status", false);
                ModuleUtils.successResult(uzContext, zipDownLocadCallback);
                zipDownLocadCallback.clear();
            }
        } catch (Exception e) {
            LogUtil.logd("----startDownLoad2----error:" + e.getMessage());
            zipDownLocadCallback.put("status", false);
            ModuleUtils.successResult(uzContext, zipDownLocadCallback);
            zipDownLocadCallback.clear();
        }
    }

    /**
     * Only the latest unzip caller hears back, because the extraction callbacks report through
     * this field.
     */
    private UZModuleContext unZipCallback;

    public void jsmethod_unZip(UZModuleContext uzContext) {
        unZipCallback = uzContext;
        // This local zipPath is the archive to extract and shadows the static base directory,
        // hence the qualified XYLigthModule.zipPath below.
        String zipPath = uzContext.optString("zipPath");
        String modelId = uzContext.optString("modelId");
        String version = uzContext.optString("version");
        int type = uzContext.optInt("type");//1表示功能包

        LogUtil.logd("[unZip] zipPath==" + zipPath);
        String targetDir = XYLigthModule.zipPath;
        // Type 1 extracts into base/modelId/version, so modelId m1 and version 2 give base/m1/2;
        // any other type extracts straight into the base.
        if (type == 1) {
            targetDir = XYLigthModule.zipPath + File.separator + modelId + File.separator + version;
            // A modelId or version such as ".." that resolves outside the base gets a failure
            // result, and no extraction starts.
            if (!isWithinDir(new File(XYLigthModule.zipPath), new File(targetDir))) {
                LogUtil.logd("[unZip] invalid target path");
                ZipExtraError();
                return;
            }
        }
        // The task reports back through ZipExtraSuccess, ZipExtraError and ZipExtraStatus on this
        // instance.
        ZipExtractorTask zip = new ZipExtractorTask(zipPath, targetDir, context(), true);
        zip.setListener(this);
        zip.execute();
    }

    @Override
    public void ZipExtraSuccess(String path) {
        // Reports status true and the extracted path to the latest unzip caller.
        LogUtil.logd("ZipExtraSuccess path===" + path);
        unZipResult.put("status", true);
        unZipResult.put("path", path);
        ModuleUtils.successResult(unZipCallback, unZipResult);
        unZipResult.clear();
    }

    @Override
    public void ZipExtraError() {
        LogUtil.logd("ZipExtraError");
        unZipResult.put("status", false);
        ModuleUtils.successResult(unZipCallback, unZipResult);
        unZipResult.clear();
    }

    private LinkedHashMap<String, Object> unZipResult = new LinkedHashMap<>();

    @Override
    public void ZipExtraStatus(int progress) {
        // Progress is only logged and never sent to JavaScript.
        LogUtil.logd("ZipExtraStatus progress===" + progress);
    }

    /**
     * Compares canonical paths, which resolve "..", so base/m1/../../x fails while base/m1/2
     * passes. Appending the separator keeps a sibling such as baseX from matching base, and any
     * IOException counts as outside.
     */
    private static boolean isWithinDir(File base, File target) {
        try {
            String basePath = base.getCanonicalPath();
            String targetPath = target.getCanonicalPath();
            return targetPath.equals(basePath) || targetPath.startsWith(basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Copies the first object through its string form so it is left untouched, then copies each
     * key of the second over it. On a shared key the second wins: {"a":1,"b":2} with {"b":3} gives
     * {"a":1,"b":3}. Nested objects are replaced whole, not merged.
     */
    private JSONObject mergeJson(JSONObject unotherJson, JSONObject otherJson) throws JSONException {
        JSONObject mergedJson = new JSONObject(unotherJson.toString());
        Iterator<String> keys = otherJson.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            mergedJson.put(key, otherJson.get(key));
        }
        return mergedJson;
    }
}
