/*
 * Exposes push features to scripts. Each jsmethod_ reads its parameters from a UZModuleContext,
 * then answers by filling the static linkedHashMap, passing it to MouleUtils.successResult and
 * clearing it. setDeviceToken stores its context and starts registration through MtlPushUtils.init
 * with the shared pushServerCallBack, which later reports the token or the error to that stored
 * context. receiveNotice stores a context that incoming messages are forwarded to; until one is
 * set, messages are appended to the AppCache list that getNotice drains. All state is static, so
 * every module instance shares it.
 */
package com.galnovex.mtlpush;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.galnovex.pushlib.DeviceType;
import com.galnovex.pushlib.LogUtils;
import com.galnovex.pushlib.MTLPushServiceFactory;
import com.galnovex.pushlib.PushManagerPlugin;

import java.util.LinkedHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MtlPushInvoker extends UZModule {

    private  static final String TAG = "MtlPushInvoker";
    /**
     * Set on every constructor call, and used by the static callback to cache messages when no
     * receiver is registered.
     */
    private static Context mContext;
    /**
     * Context from the latest receiveNotice call. While it is non-null, incoming messages go to it
     * instead of the cache.
     */
    private static UZModuleContext receiveNoticeCallback;
    /**
     * Context from the latest setDeviceToken call, which receives the token and error results. A
     * later call replaces the earlier recipient.
     */
    private static UZModuleContext setDeviceTokenCallback;
    /**
     * Name given by receiveNotice, sent back as mtl_callname in each forwarded message.
     */
    private static String handlerName;
    /**
     * Reply scratch map shared by every method and callback. Each path puts its keys, sends, then
     * clears the map, so one reply's keys never reach the next.
     */
    private static LinkedHashMap<String, Object> linkedHashMap = new LinkedHashMap<>();

    /**
     * Shared listener handed to the push library at registration. It overrides the token, error
     * and message callbacks and leaves unRegistPush empty.
     */
    private static PushServerCallBack pushServerCallBack = new PushServerCallBack() {
        @Override
        public void onResultToken(String token, DeviceType type) {
              Log.v(TAG, "PushServerCallBack onResultToken:  ID == " + token + "; TYPE == " + type);

            // On success, status true plus the token and its device type go to the setDeviceToken
            // caller. If that context is null, successResult drops the reply but the map is still
            // cleared.
            linkedHashMap.put("status",true);
            linkedHashMap.put("token", token);
            linkedHashMap.put("type", type);

            MouleUtils.successResult(setDeviceTokenCallback, linkedHashMap);
            linkedHashMap.clear();
        }

        @Override
        public void onResultError(String msg) {
            LogUtils.logd("PushServerCallBack onResultError:  msg == " + msg);
            // Failures also go through the success channel, with status false and the library
            // message after a fixed prefix, so scripts must check status.
            linkedHashMap.put("status", false);
            linkedHashMap.put("message", "注册失败：" + msg);
            MouleUtils.successResult(setDeviceTokenCallback, linkedHashMap);
            linkedHashMap.clear();
        }

        @Override
        public void onNoticeMessage(Object message) {
            LogUtils.logd("[onNoticeMessage] message ======" + message);
            if (receiveNoticeCallback != null) {
                try {
                    LogUtils.logd("[onNoticeMessage] message ===" + message);
                    JSONObject jsonObject = new JSONObject();
                    JSONObject mtlContentObject = new JSONObject();
                    JSONArray jsonArray = new JSONArray();
                    // The library parses the raw message, Gson serialises the result, and the
                    // string is parsed back into a JSONObject. It is wrapped as a one-element
                    // notice array, giving {mtl_content:{notice:[msg]}, mtl_callname:handlerName}.
                    JSONObject messageObject = new JSONObject(GsonUtils.toJson(PushManagerPlugin.parseMessage(message)));
                    jsonArray.put(messageObject);

                    mtlContentObject.put("notice", jsonArray);
                    jsonObject.put("mtl_content", mtlContentObject);
                    jsonObject.put("mtl_callname", handlerName);

                    LogUtils.logd("[onNoticeMessage] jsonObject ===" + jsonObject);

                    linkedHashMap.put("status",true);
                    linkedHashMap.put("result",jsonObject);

                    // The context is kept afterwards, so every later message goes to the same
                    // receiver.
                    MouleUtils.successResult(receiveNoticeCallback, linkedHashMap);
                    linkedHashMap.clear();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }else{
                // With no receiver yet, the parsed message is appended to the PUSH_MESSAGE list in
                // AppCache for jsmethod_getNotice to fetch later.
                try {
                    Gson gson = new Gson();
                    String json = GsonUtils.toJson(PushManagerPlugin.parseMessage(message));
                    LogUtils.logd("[onNoticeMessage] json ===" + json);

                    JSONObject jsonObject = new JSONObject(json);
                    PushMessageSpConfiger.saveOffLineData(mContext, jsonObject, PushMessageSpConfiger.PUSH_MESSAGE);

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }
    };


    public MtlPushInvoker(UZWebView webView) {
        super(webView);
        mContext = context();
    }

    /**
     * Creates a notification channel from channelId and channelName at default importance, with
     * badges shown. The context is answered only on API 26 and above, and only when a
     * NotificationManager is obtained.
     */
    public void jsmethod_setChannel(UZModuleContext moduleContext) {
        String notificationChannelId = moduleContext.optString("channelId");
        String id = notificationChannelId;
        // The user-visible name of the channel.
        String name = moduleContext.optString("channelName");
        NotificationManager mNotificationManager =
                (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        if (mNotificationManager != null) {
            try {
                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    int importance = NotificationManager.IMPORTANCE_DEFAULT;

                    NotificationChannel mChannel = new NotificationChannel(id, name, importance);

                    mChannel.setShowBadge(true);

                    mNotificationManager.createNotificationChannel(mChannel);

                    linkedHashMap.put("status",true);
                    MouleUtils.successResult(moduleContext,  linkedHashMap);
                    linkedHashMap.clear();
                }
            } catch (Exception e) {
                linkedHashMap.put("status",false);
                linkedHashMap.put("message",e.getMessage());
                MouleUtils.successResult(moduleContext, linkedHashMap);
                linkedHashMap.clear();
            }
        }
    }

    /**
     * The context is saved before any check, so the asynchronous token or error callback can reach
     * it. userid is trimmed, so a value of only spaces counts as empty.
     */
    public void jsmethod_setDeviceToken(final UZModuleContext moduleContext) {
        setDeviceTokenCallback = moduleContext;

        String appKey = moduleContext.optString("appkey");
        String appSecret = moduleContext.optString("appSecret");
        String userID = moduleContext.optString("userid").trim();
        String certificateName = moduleContext.optString("certificateName");
        String baseUrl = moduleContext.optString("baseUrl");
        LogUtils.logd("[setDeviceToken] baseUrl == "  + baseUrl);

        // When the script gives no baseUrl, the "baseUrl" meta-data entry in the manifest is used.
        // A missing entry there leaves baseUrl empty, which the check below reports.
        if (TextUtils.isEmpty(baseUrl)) {
            try {
                ApplicationInfo appInfo = context().getPackageManager()
                        .getApplicationInfo(context().getPackageName(), PackageManager.GET_META_DATA);
                // A present metaData bundle gives the trimmed entry or an empty string, while a
                // missing bundle gives null. Both fail the baseUrl check below.
                baseUrl = appInfo.metaData == null ? null : appInfo.metaData.getString("baseUrl", "").trim();
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                linkedHashMap.put("status",false);
                linkedHashMap.put("message",e.getMessage());
                MouleUtils.successResult(moduleContext,linkedHashMap);
                linkedHashMap.clear();
                return;
            }
        }

        // userid is checked before baseUrl, so a call missing both reports only the userid
        // message.
        if(TextUtils.isEmpty(userID)){
            linkedHashMap.put("status",false);
            linkedHashMap.put("message","userid不能为空");
            MouleUtils.successResult(moduleContext, linkedHashMap);
            linkedHashMap.clear();
            return;
        }

        LogUtils.logd("[jsmethod_setDeviceToken] baseUrl ===" + baseUrl);

        if(TextUtils.isEmpty(baseUrl)){
            linkedHashMap.put("status",false);
            linkedHashMap.put("message","baseUrl不能为空");
            MouleUtils.successResult(moduleContext, linkedHashMap);
            linkedHashMap.clear();
            return;
        }

        // Reached only when both values are non-empty. The outcome arrives later through
        // pushServerCallBack, not from this call.
        MtlPushUtils.init(context(), userID, baseUrl, pushServerCallBack);
    }



    public void jsmethod_getNotice(UZModuleContext moduleContext) {
        // type chooses what to drain from the cache: 1 (the default) takes the message list, 2 the
        // notify list, and any other value both. Fetched lists are removed, so a repeat call
        // returns an empty object until new data arrives.
        int type = moduleContext.optInt("type", 1);
        JSONObject jsonObject = PushMessageSpConfiger.getOffLinePush(context(), type);
        LogUtils.logd("[jsmethod_getNotice] jsonObject ===" + jsonObject);
        linkedHashMap.put("status",true);
        linkedHashMap.put("notice",jsonObject);
        MouleUtils.successResult(moduleContext, linkedHashMap);
        linkedHashMap.clear();
    }

    /**
     * Unregisters from push. Here baseUrl comes only from manifest meta-data, and the factory is
     * given the context, user id, appkey and baseUrl before unRegisterPush runs.
     */
    public void jsmethod_removePush(final UZModuleContext moduleContext){
        String appKey = moduleContext.optString("appkey");
        String userID = moduleContext.optString("userid");
        String baseUrl =  null;
        try {
            ApplicationInfo appInfo = context().getPackageManager()
                    .getApplicationInfo(context().getPackageName(), PackageManager.GET_META_DATA);
            baseUrl = appInfo.metaData == null ? null : appInfo.metaData.getString("baseUrl", "").trim();
            // An empty or missing baseUrl is answered with status false, and the method returns
            // before unregistering.
            if (TextUtils.isEmpty(baseUrl)) {
                linkedHashMap.put("status",false);
                linkedHashMap.put("message","baseUrl不能为空");
                MouleUtils.successResult(moduleContext, linkedHashMap);
                linkedHashMap.clear();
                return;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            linkedHashMap.put("status",false);
            linkedHashMap.put("message","baseUrl获取失败："+e.getMessage());
            MouleUtils.successResult(moduleContext,linkedHashMap);
            linkedHashMap.clear();
        }

        MTLPushServiceFactory.instance().mContext = context();
        MTLPushServiceFactory.instance().setMetaCertificate(context(), userID, appKey);
        MTLPushServiceFactory.instance().setBaseUrl(baseUrl);
        PushManagerPlugin.unRegisterPush();
        // This listener reports to this call's context under the notice key: status true when
        // unregistration succeeds, status false with the library message when it fails.
        PushManagerPlugin.registerServerCallBack(new PushServerCallBack(){
            @Override
            public void unRegistPush(String msg) {
                Log.v(TAG, "PushServerCallBack unRegistPush:  msg == " + msg);
                linkedHashMap.put("status",true);
                linkedHashMap.put("notice","取消注册成功");
                MouleUtils.successResult(moduleContext, linkedHashMap);
                linkedHashMap.clear();
            }

            @Override
            public void onResultError(String msg) {
                Log.v(TAG, "PushServerCallBack onResultError:  msg == " + msg);
                linkedHashMap.put("status",false);
                linkedHashMap.put("notice","取消注册失败："+msg);
                MouleUtils.successResult(moduleContext, linkedHashMap);
                linkedHashMap.clear();
            }
        });

    }

    /**
     * 注册接收推送消息的回调，并记录回调名称
     */
    public void jsmethod_receiveNotice(UZModuleContext moduleContext) {
        // Replaces any earlier receiver. From now on onNoticeMessage forwards messages here
        // instead of caching them, and messages already cached stay for getNotice.
        receiveNoticeCallback = moduleContext;
        // The key is read as callbaseName, and its value becomes mtl_callname in each forwarded
        // message.
        handlerName = moduleContext.optString("callbaseName");
    }


    public void jsmethod_setBadgeNumber(UZModuleContext moduleContext) {
        // The count is passed to AppShortCutUtil.setCount with the app context, and this method
        // sends no reply.
        int moduleNumber = moduleContext.optInt("count");
        AppShortCutUtil.setCount(moduleNumber, context());
    }

    /**
     * 处理推送过来的离线数据
     */
    public void jsmethod_saveOffLineData(UZModuleContext moduleContext) {
        // The script's message object is appended to the same PUSH_MESSAGE list that undelivered
        // push messages go to. No reply is sent.
        JSONObject messageObject  = moduleContext.optJSONObject("message");
        LogUtils.logd("[saveOffLineData] message ==" + messageObject);
        PushMessageSpConfiger.saveOffLineData(context(), messageObject, PushMessageSpConfiger.PUSH_MESSAGE);
    }
}
