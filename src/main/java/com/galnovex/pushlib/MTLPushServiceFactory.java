/*
 * Sets up vendor push for the current device and links it to a push server account. init reads
 * manifest meta-data into an AppCertificate for the brand found from Build.MANUFACTURER or
 * Build.BRAND, and picks the matching IPushManager. Given a userId, registerPush then fetches a
 * user token on a worker thread, stores it in the certificate and turns vendor push on. Results
 * are posted as Messages to PushHandler, which passes them to the IPushServerCallBack and uploads
 * device tokens through setDeviceToken. The certificate, manager, handler and device type are
 * static fields shared by the singleton and these callbacks, so init must come before the other
 * calls.
 */
package com.galnovex.pushlib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.galnovex.pushlib.honor.HonorPushMangerImpl;
import com.galnovex.pushlib.http.HttpUtils;
import com.galnovex.pushlib.http.model.AppCertificate;
import com.galnovex.pushlib.http.response.TokenResponse;
import com.galnovex.pushlib.hw.HWPushMangerImpl;
import com.galnovex.pushlib.meizu.MEIZUPushManagerImpl;
import com.galnovex.pushlib.message.BuildMessage;
import com.galnovex.pushlib.message.IntentMessage;
import com.galnovex.pushlib.mi.MIPushManagerImpl;
import com.galnovex.pushlib.oppo.OPPOPushManagerImpl;
import com.galnovex.pushlib.vivo.VIVOPushManagerImpl;

public class MTLPushServiceFactory {

    private static MTLPushServiceFactory mInstance = null;
    private static final String TAG = "MTL_MTLPushServiceFactory";
    /**
     * Static and replaced on each init; PushHandler, setDeviceToken and the HTTP callbacks read
     * these directly rather than through the instance.
     */
    public static IPushManager mPushManager;
    public static PushHandler mHandler;
    private static TokenResponse mUserTokenResponse;
    public static AppCertificate mMetaCertificate;
    public Context mContext;
    /**
     * Set only by the five-argument init; while still empty, getMetaTCertificate fills them from
     * meta-data, and once filled they are kept for every later load on this singleton.
     */
    private String appKey;
    private String appSecret;
    /**
     * Set by getMetaTCertificate together with the certificate and handed to onResultToken; if no
     * brand matches, it keeps its previous value, which is null on first use.
     */
    private static DeviceType mDeviceType;

    private MTLPushServiceFactory() {
    }

    /**
     * 推送相关结果的消息处理：2 设备Token、3 请求失败、4 注销成功、5 通知消息
     */
    public static class PushHandler extends Handler {

        /**
         * Fixed at construction; device tokens are appended to this certificate and uploaded with
         * it. It is the certificate init held when it created the handler.
         */
        private final AppCertificate certificate;
        /**
         * Null until set; each init builds a new PushHandler, so a callback registered before init
         * is lost and must be set again afterwards.
         */
        private IPushServerCallBack pushServerCallBack;

        /**
         * The implicit no-argument Handler constructor binds to the looper of the calling thread,
         * so init must run on a thread that has a looper, and messages are handled on that thread.
         */
        public PushHandler(AppCertificate certificate) {
            this.certificate = certificate;
        }

        /**
         * 设置获取到Token后的回调
         *
         * @param pushServerCallBack 回调
         */
        public void setPushServerCallBack(IPushServerCallBack pushServerCallBack) {
            this.pushServerCallBack = pushServerCallBack;
        }

        @Override
        public void handleMessage(Message msg) {
            LogUtils.logd("[MTLPushServiceFactory] handleMessage msg.what============" + msg.what);
            // Other codes are ignored.
            switch (msg.what) {
                // The callback always receives the token, but the upload needs a userId. For
                // example, after init(ctx, "", "") the token only reaches the callback.
                case BasePushManager.TOKEN_TAG:
                    String userToken = (String) msg.obj;
                    if (pushServerCallBack != null) {
                        pushServerCallBack.onResultToken(userToken, mDeviceType);
                    }
                    LogUtils.logd("[MTLPushServiceFactory] handleMessage certificate.getUserId()============" + certificate.getUserId());
                    if (TextUtils.isEmpty(certificate.getUserId())) {
                        return;
                    }
                    LogUtils.logd("[MTLPushServiceFactory] handleMessage appCertificate.getmUserTokenResponse() ====" + certificate.getmUserTokenResponse());
                    // appendDeviceToken returns the certificate to upload; setDeviceToken then
                    // still skips the upload when no user token has been stored by getUserToken.
                    setDeviceToken(certificate.appendDeviceToken(userToken));
                    LogUtils.logd("[MTLPushServiceFactory] handleMessage certificate.appendDeviceToken============" + userToken);
                    break;
                case BasePushManager.ERROR_TAG:
                    String errorMsg = (String) msg.obj;
                    if (pushServerCallBack != null) {
                        pushServerCallBack.onResultError(errorMsg);
                    }
                    break;
                case BasePushManager.UN_REGISTER_TAG:
                    String deleteDeviceMsg = (String) msg.obj;
                    if (pushServerCallBack != null) {
                        pushServerCallBack.unRegistPush(deleteDeviceMsg);
                    }
                    break;
                case BasePushManager.NOTIFICATION_TAG:
                    if (pushServerCallBack != null) {
                        pushServerCallBack.onNoticeMessage(msg.obj);
                    }
                    break;
            }
        }
    }

    /**
     * Loads the certificate from meta-data only when none is held yet, then sets its userId. No
     * manager or handler is created here, so init must still have run for registration to work.
     */
    public void setMetaCertificate(Context context, String userId, String baseUrl) {
        LogUtils.logd("[setMetaCertificate]  userId === " + userId);
        if (null == mMetaCertificate) {
            LogUtils.logd("[setMetaCertificate]  mMetaCertificate === " + userId);
            mMetaCertificate = getMetaTCertificate(context);
        }
        if (null == mMetaCertificate) {
            LogUtils.logd("[setMetaCertificate] 请检查 androidManifest meta-data 文件配置");
            return;
        }
        mMetaCertificate.setUserId(userId);
        LogUtils.logd("[setMetaCertificate]  mMetaCertificate === " + mMetaCertificate.toString());
    }

    /**
     * Lazy double-checked creation. The lock is taken on PushManagerPlugin.class and only while
     * the instance is still null.
     */
    public static MTLPushServiceFactory instance() {
        if (null == mInstance) {
            synchronized (PushManagerPlugin.class) {
                if (null == mInstance) {
                    mInstance = new MTLPushServiceFactory();
                }
            }
        }
        return mInstance;
    }

    /**
     * Loads the certificate here first, so the four-argument init receives a non-null certificate
     * and uses it as is.
     */
    public void init(Context context, String userId, String baseUrl) {
        mContext = context;
        mMetaCertificate = getMetaTCertificate(context);
        init(context, userId, baseUrl, mMetaCertificate);
    }

    /**
     * 应用初始化
     *
     * @param context        上下文
     * @param userId         用户id
     * @param baseUrl        请求的域名地址
     * @param appKey         app key
     * @param appSecret      app secret
     */
    public void init(Context context, String userId, String baseUrl, String appKey, String appSecret) {
        mContext = context;
        this.appKey = appKey;
        // Stored before the load so that getMetaTCertificate uses these values instead of
        // push_appKey and push_appSecret from meta-data.
        this.appSecret = appSecret;
        mMetaCertificate = getMetaTCertificate(context);
        init(context, userId, baseUrl, mMetaCertificate);
    }

    /**
     * 应用初始化
     *
     * @param context           上下文
     * @param userId            用户Id
     * @param baseUrl           请求的域名地址
     * @param appCertificate    metaData 信息
     */
    public void init(Context context, String userId, String baseUrl, AppCertificate appCertificate) {
        // Steps run in this order: certificate, handler, vendor manager, vendor init, base URL,
        // then registration. Each of the null or empty checks below ends the sequence early.
        mContext = context;
        //获取 m-T-L  开发者信息
        mMetaCertificate = appCertificate == null ? getMetaTCertificate(context) : appCertificate;
        // Created before the null check, so even without a certificate unRegisterPush can still
        // report the configuration error through this handler.
        mHandler = new PushHandler(mMetaCertificate);
        // A missing certificate is logged and init stops here.
        if (null == mMetaCertificate) {
            try {
                throw new Error("请检查 androidManifest meta-data 文件配置");
            } catch (Error er) {
                er.printStackTrace();
            }
            return;
        }
        //获取推送管理类
        mPushManager = getPushManager(mMetaCertificate);
        // getPushManager keeps the previous static manager for an unknown type, so this returns
        // early only when no manager was ever chosen.
        if (null == mPushManager) {
            return;
        }
        mPushManager.init(mContext, appCertificate);
        // Without a userId the vendor manager is initialised but nothing is registered;
        // registerPush has to be called later.
        if (TextUtils.isEmpty(userId)) {
            return;
        }
        // Set before registerPush so the user token request already goes to this base URL.
        if (!TextUtils.isEmpty(baseUrl)) {
            //设置 base Url
            setBaseUrl(baseUrl);
        }
        registerPush(userId);
    }

    /**
     * Loads the certificate and creates a handler only. No vendor manager is chosen and nothing is
     * registered, so mPushManager stays as it was.
     */
    public void init(Context context) {
        mContext = context;
        //获取 m-T-L  开发者信息
        mMetaCertificate = getMetaTCertificate(context);
        mHandler = new PushHandler(mMetaCertificate);
        if (null == mMetaCertificate) {
            try {
                throw new Error("请检查 androidManifest meta-data 文件配置");
            } catch (Error er) {
                er.printStackTrace();
            }
        }
    }

    /**
     * 注册推送服务，默认注册商户自所属的品牌厂商
     *
     * @param userId 用户名
     */
    public void registerPush(final String userId) {
        // checkInitFinish only logs, so without init the calls below still run against a null
        // mPushManager.
        checkInitFinish();
        // With an empty userId, vendor push is turned on without fetching a user token. The
        // certificate keeps whatever userId it already had, so device tokens are uploaded only if
        // one was set earlier.
        if (TextUtils.isEmpty(userId)) {
            mPushManager.turnOnPush();
            return;
        }
        // Set before the token request because getUserToken reads it, and PushHandler checks it
        // before uploading device tokens.
        mMetaCertificate.setUserId(userId);
        //获取用户Token
        ThreadPool.getInstance().execRunnable(() -> {
            try {
                getUserToken();
            } catch (Exception e) {
                LogUtils.logd("[registerPush] get token failed: " + e);
            }
        });
    }

    /**
     * 停止推送消息接收
     */
    public void turnOffPush() {
        checkInitFinish();
        mPushManager.turnOffPush();
    }

    /**
     * 注销推送服务
     */
    public void unRegisterPush() {
        // Without a certificate or a vendor manager there is nothing to unregister; the error goes
        // to the server callback as code 3.
        if (null == mMetaCertificate || null == mPushManager) {
            // Called only for its log output here; the error itself is posted as a message below
            // when a handler exists.
            checkInitFinish();
            if (mHandler != null) {
                mHandler.sendMessage(Message.obtain(mHandler, BasePushManager.ERROR_TAG, "请检查 androidManifest meta-data 文件配置"));
            }
            return;
        }
        LogUtils.logd("[unRegisterPush] mMetaCertificate ==========="+mMetaCertificate.toString());
        checkInitFinish();
        mPushManager.unRegisterPush();
        LogUtils.logd("[unRegisterPush] mMetaCertificate ==="+mMetaCertificate.toString());
        // After the vendor unregister, the server is asked to delete the device token. A failure
        // is posted as ERROR_TAG and success as UN_REGISTER_TAG, each carrying the raw response
        // text.
        HttpUtils.getInstance().deleteDeviceToken(mMetaCertificate, new HttpUtils.RequestCallback() {
            @Override
            public void onError(String error) {
                Log.v(TAG, "deleteDeviceToken: 请求： " + error);
                if (mHandler != null) {
                    Message msg = Message.obtain(mHandler);
                    msg.what = BasePushManager.ERROR_TAG;
                    msg.obj = error;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onResponse(String response) {
                Log.v(TAG, "deleteDeviceToken: ： 请求" + response);
                if (mHandler != null) {
                    Message msg = Message.obtain(mHandler);
                    msg.what = BasePushManager.UN_REGISTER_TAG;
                    msg.obj = response;
                    mHandler.sendMessage(msg);
                }
            }
        });
    }

    public void setIPushServerCallBack(IPushServerCallBack pushServerCallBack) {
        checkInitFinish();
        // Requires a handler from an earlier init. A later init replaces mHandler, dropping the
        // callback set here.
        mHandler.setPushServerCallBack(pushServerCallBack);
    }

    /**
     * 检查 是否初始化成功
     */
    private void checkInitFinish() {
        // Only prints a stack trace and returns normally. Callers are not stopped, so this is a
        // log signal, not a guard.
        if (null == mPushManager || null == mHandler) {
            try {
                throw new Error("------------------>>>>请先初始化 PushManagerPlugin.init<<<<<<<----------- ");
            } catch (Error er) {
                er.printStackTrace();
            }
        }
    }

    private void setAppCertificate() {
        // Only turns vendor push on; getUserToken calls it once the user token is stored.
        mPushManager.turnOnPush();
    }

    public IntentMessage parseMessage(Object message) {
        checkInitFinish();
        // The certificate's android type, one of the PHONE_ values when loaded from meta-data,
        // selects how BuildMessage reads the vendor payload.
        return BuildMessage.parseMessage(message, mMetaCertificate.getAndroidType());
    }

    public void setBaseUrl(String baseUrl) {
        HttpUtils.getInstance().setBaseUrl(baseUrl);
    }

    /**
     * 获取用户Token
     */
    private void getUserToken() {
        // App key, secret and userId all come from the current certificate, so registerPush must
        // have set the userId before this runs.
        HttpUtils.getInstance().getUserToken(mMetaCertificate.getAppKey(), mMetaCertificate.getAppSecret(), mMetaCertificate.getUserId(), new HttpUtils.RequestCallback() {
            @Override
            public void onError(String error) {
                LogUtils.logd("[MTLPushServiceFactory] getUserToken  获取失败： " + error);

                if (mHandler != null) {
                    Message msg = Message.obtain(mHandler);
                    msg.what = BasePushManager.ERROR_TAG;
                    msg.obj = error;
                    mHandler.sendMessage(msg);
                }
            }

            @Override
            public void onResponse(String response) {
                LogUtils.logd("[MTLPushServiceFactory] getUserToken  response ===" + response);
                // Kept in a static field and also stored into the certificate below when the
                // request succeeded.
                mUserTokenResponse = new Gson().fromJson(response, TokenResponse.class);
                if (mUserTokenResponse.isSuccess()) {
                    LogUtils.logd("[MTLPushServiceFactory] getUserToken user_token: 获取成功");
                    // A successful token is still discarded when the certificate is missing or
                    // fails isOk, and vendor push is then not turned on.
                    if (null == mMetaCertificate || !mMetaCertificate.isOk()) {
                        LogUtils.logd("[MTLPushServiceFactory] Certificate: 获取失败");
                        return;
                    }
                    LogUtils.logd("[MTLPushServiceFactory] user_token ---->");
                    // Stored before turnOnPush, so setDeviceToken's null check passes for any
                    // device token handled afterwards.
                    mMetaCertificate.setUserToken(mUserTokenResponse);
                    setAppCertificate();
                } else {
                    LogUtils.logd("[MTLPushServiceFactory] getUserToken： " + mUserTokenResponse.errorMsg);
                }
            }
        });
    }

    /**
     * 获取所在平台的     推送管理器
     *
     * @param certificate 认证信息
     * @return IPushManager
     */
    public IPushManager getPushManager(AppCertificate certificate) {
        // For an unknown type the default branch leaves the previous static manager in place and
        // returns it. A null type string throws NullPointerException in the String switch.
        String type = certificate.getAndroidType();
        switch (type) {
            case PHONE_HUAWEI:
                mPushManager = new HWPushMangerImpl();
                break;
            case PHONE_HONOR:
                mPushManager = new HonorPushMangerImpl();
                break;
            case PHONE_VIVO:
                mPushManager = new VIVOPushManagerImpl();
                break;
            case PHONE_MEIZU:
                mPushManager = new MEIZUPushManagerImpl();
                break;
            case PHONE_OPPO:
                mPushManager = new OPPOPushManagerImpl();
                break;
            case PHONE_XIAOMI:
                mPushManager = new MIPushManagerImpl();
                break;

            default:
                break;
        }
        return mPushManager;
    }

    /**
     * These strings are matched against lower-cased brand names in getPlatform and also serve as
     * the android type stored in each certificate.
     */
    public static final String PHONE_HUAWEI = "huawei";
    public static final String PHONE_HONOR = "honor";
    public static final String PHONE_XIAOMI = "xiaomi";
    public static final String PHONE_OPPO = "oppo";
    /**
     * Alias only: getPlatform maps it to PHONE_OPPO. PHONE_NOVA below likewise maps to
     * PHONE_HUAWEI.
     */
    public static final String PHONE_OPPO1 = "oneplus";
    public static final String PHONE_VIVO = "vivo";

    public static final String PHONE_MEIZU = "meizu";
    public static final String PHONE_NOVA = "nova";

    /**
     * Builds the certificate from manifest meta-data for the detected brand. Any exception, such
     * as a missing key hitting trim(), is caught and yields null. It reads resources through
     * the given context.
     */
    private AppCertificate getMetaTCertificate(Context context) {
        AppCertificate appCertificate = null;
        try {
            String packageName = context.getPackageName();
            PackageManager packageManager = context.getPackageManager();
            // When the application label is a literal string rather than a resource, labelRes is
            // 0, getString throws, and the whole load returns null.
            int labelRes = packageManager.getPackageInfo(context.getPackageName(), 0).applicationInfo.labelRes;
            String app_name = context.getResources().getString(labelRes);
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (TextUtils.isEmpty(appKey)) {
                // Bundle.getString returns null for a missing key or a non-string value, and trim
                // then throws into the catch below.
                appKey = applicationInfo.metaData.getString("push_appKey").trim();
            }
            if (TextUtils.isEmpty(appSecret)) {
                appSecret = applicationInfo.metaData.getString("push_appSecret").trim();
            }
            // An unmatched platform ("") leaves appCertificate null. setCommon then throws, the
            // catch logs it, and null is returned with mDeviceType unchanged.
            switch (checkCurrentPlatform()) {
                case PHONE_HUAWEI:
                    appCertificate = getHWCertificate(packageName, app_name, applicationInfo);
                    mDeviceType = DeviceType.huawei;
                    break;
                case PHONE_HONOR:
                    appCertificate = getHNCertificate(packageName, app_name, applicationInfo);
                    mDeviceType = DeviceType.honor;
                    break;
                case PHONE_VIVO:
                    mDeviceType = DeviceType.vivo;
                    appCertificate = getViVoCertificate(packageName, app_name, applicationInfo);
                    break;
                case PHONE_MEIZU:
                    mDeviceType = DeviceType.meizu;
                    appCertificate = getMeiZuCertificate(packageName, app_name, applicationInfo);
                    break;
                case PHONE_OPPO:
                    mDeviceType = DeviceType.oppo;
                    appCertificate = getOPPOCertificate(packageName, app_name, applicationInfo);
                    break;
                case PHONE_XIAOMI:
                    mDeviceType = DeviceType.xiaomi;
                    appCertificate = getXMCertificate(packageName, app_name, applicationInfo);
                    break;
            }
            appCertificate.setCommon(appKey, appSecret);
        } catch (Exception e) {
            Log.v(TAG, "初始化平台信息：  " + e.getMessage());
            LogUtils.logd("[MTLPushServiceFactory] getMetaTCertificate error == 未获取到当前平台信息 ");
        }
        return appCertificate;
    }

    /**
     * meizu
     */
    private AppCertificate getMeiZuCertificate(String packageName, String app_name, ApplicationInfo applicationInfo) {
        // get(...).toString() accepts numeric meta-data values, while a missing key throws and
        // makes getMetaTCertificate return null.
        String appId = applicationInfo.metaData.get("meizu_push_id").toString().trim();
        String appKey = applicationInfo.metaData.getString("meizu_push_key").trim();
        return AppCertificate.build(app_name, packageName, PHONE_MEIZU).append(appId, appKey, "");
    }

    private AppCertificate getViVoCertificate(String packageName, String app_name, ApplicationInfo applicationInfo) {
        String appId = applicationInfo.metaData.get("com.vivo.push.app_id").toString().trim();
        String appKey = applicationInfo.metaData.get("com.vivo.push.api_key").toString().trim();
        return AppCertificate.build(app_name, packageName, PHONE_VIVO).append(appId, appKey, "");
    }

    private AppCertificate getOPPOCertificate(String packageName, String app_name, ApplicationInfo applicationInfo) {
        String appId = applicationInfo.metaData.get("oppo_push_id").toString().trim();
        String appKey = applicationInfo.metaData.get("oppo_push_key").toString().trim();
        String appsecret = applicationInfo.metaData.get("oppo_push_secret").toString().trim();
        return AppCertificate.build(app_name, packageName, PHONE_OPPO).append(appId, appKey, appsecret);
    }

    /**
     * xiaomi
     */
    private AppCertificate getXMCertificate(String packageName, String app_name, ApplicationInfo applicationInfo) {
        // The key name is stripped from the value itself. For example, a value "mi_push_id12345"
        // becomes "12345", and a plain "12345" is left unchanged.
        String appId = applicationInfo.metaData.get("mi_push_id").toString().replace("mi_push_id","").trim();
        String appKey = applicationInfo.metaData.get("mi_push_key").toString().replace("mi_push_key","").trim();
        LogUtils.logd("[MTLPushServiceFactory] getXMCertificate miPid==="+appId);
        LogUtils.logd("[MTLPushServiceFactory] getXMCertificate miPk==="+appKey);
        return AppCertificate.build(app_name, packageName, PHONE_XIAOMI).append(appId, appKey, "");
    }

    /**
     * huawei
     */
    private AppCertificate getHWCertificate(String packageName, String app_name, ApplicationInfo applicationInfo) {
        String appId = applicationInfo.metaData.get("com.huawei.hms.client.appid").toString().trim();
        return AppCertificate.build(app_name, packageName, PHONE_HUAWEI).append(appId, "", "");
    }

    /**
     * honor
     */
    private AppCertificate getHNCertificate(String packageName, String app_name, ApplicationInfo applicationInfo) {
        String appId = applicationInfo.metaData.get("com.hihonor.push.app_id").toString().trim();
        return AppCertificate.build(app_name, packageName, PHONE_HONOR).append(appId, "", "");
    }

    /**
     * 检查 当前平台信息
     *
     * @return 平台标识
     */
    private String checkCurrentPlatform() {
        // The manufacturer is tried first and the brand only when it matches nothing. For example,
        // MANUFACTURER "OnePlus" gives "oneplus" and so PHONE_OPPO.
        String brand = Build.MANUFACTURER;
        String brand1 = Build.BRAND;
        Log.v(TAG, "------------------------------------------------- ");
        Log.v(TAG, "--------当前平台的系统标识brand： " + brand + "-------------");
        Log.v(TAG, "--------当前平台的系统标识brand1： " + brand1 + "-------------");
        Log.v(TAG, "-------------------------------------------------");
        String platform = getPlatform(brand);
        if (TextUtils.isEmpty(platform)) {
            return getPlatform(brand1);
        }
        return platform;
    }

    /**
     * 通过品牌 获取具体平台
     *
     * @param brand
     * @return
     */
    private String getPlatform(String brand) {
        // The input is lower-cased before matching, and anything unmatched yields "". For example,
        // "NOVA" gives PHONE_HUAWEI, and an unknown brand makes checkCurrentPlatform fall back to
        // Build.BRAND.
        String result = "";
        switch (brand.toLowerCase()) {
            case PHONE_MEIZU: {
                result = PHONE_MEIZU;
                break;
            }
            case PHONE_HUAWEI: {
                result = PHONE_HUAWEI;
                break;
            }
            case PHONE_NOVA: {
                result = PHONE_HUAWEI;
                break;
            }
            case PHONE_HONOR: {
                result = PHONE_HONOR;
                break;
            }
            case PHONE_XIAOMI: {
                result = PHONE_XIAOMI;
                break;
            }
            case PHONE_OPPO: {
                result = PHONE_OPPO;
                break;
            }
            case PHONE_VIVO: {
                result = PHONE_VIVO;
                break;
            }
            case PHONE_OPPO1: {
                result = PHONE_OPPO;
                break;
            }
        }
        return result;
    }

    /**
     * 上报设备Token
     */
    public static void setDeviceToken(AppCertificate appCertificate) {
        // The user token response is stored only by getUserToken's success path, so tokens
        // arriving before that finishes are not uploaded.
        if (null == appCertificate.getmUserTokenResponse()) {
            LogUtils.logd("[MTLPushServiceFactory] setDeviceToken userToken----> 为空请先去注册 PushManagerPlugin.registerPush ");
            return;
        }
        LogUtils.logd("[MTLPushServiceFactory] setDeviceToken userToken---->");
        // Both outcomes are only logged; unlike the other requests, nothing is posted to the
        // handler or the callback.
        HttpUtils.getInstance().setDeviceToken(appCertificate, new HttpUtils.RequestCallback() {
            @Override
            public void onError(String error) {
                LogUtils.logd("[MTLPushServiceFactory] setDeviceToken" + appCertificate.getAndroidType() + "平台 setDeviceToken error=" + error);
            }

            @Override
            public void onResponse(String response) {
                LogUtils.logd("[MTLPushServiceFactory] setDeviceToken " + appCertificate.getAndroidType() + " 平台 setDeviceToken response=" + response);
            }
        });
    }

}
