/*
 * Holds one app's push configuration and its registration state: vendor push id, key and secret,
 * app key and secret, user id, device token and the token responses from the server. It is built
 * with build() and filled by chained append() and appendDeviceToken() calls plus setters; isOk()
 * checks the vendor settings and isRegister() tells HttpUtils whether a removal can be sent. The
 * user token lives in a static field, so every instance reads and writes the same one.
 */
package com.galnovex.pushlib.http.model;

import android.text.TextUtils;

import com.galnovex.pushlib.LogUtils;
import com.galnovex.pushlib.http.response.TokenResponse;

public class AppCertificate {

    /*****************     push配置     ************************/
    /** 应用appkey */
    private String appkey;
    /**
     * Defaults to "def" and is overwritten by append(), which sets it to the push id;
     * DeviceToken.buildAddRequest sends it as certificateName.
     */
    private String certificateName = "def"; // append 时与 androidPushId 赋同值
    private String topic;
    private String androidType;


    private String androidPushId;

    private String androidPushAppkey;
    private String androidPushSecret;

    private String appName; // 应用名称
    private boolean production; // 是否是生产环境


    /**
     * Static: setUserToken on any instance replaces the value every instance sees, and it stays
     * until overwritten.
     */
    private static TokenResponse mUserTokenResponse;
    private TokenResponse mAppToken;

    private String userId;

    private String mAppSecret;

    //推送ID
    private String deviceToken;

    /**
     * Sets only name, topic and type; the push settings come later from append() and the setters.
     */
    public AppCertificate(String name, String topic, String androidType) {
        this.appName = name;
        this.topic = topic;
        this.androidType = androidType;
    }
    public static AppCertificate build(String name, String topic, String androidType) {
        return new AppCertificate(name, topic, androidType);
    }

    /**
     * Returns this for chaining after build(); the push id is also copied into certificateName.
     */
    public AppCertificate append(String androidPushId, String androidPushAppkey, String androidPushSecret) {
        this.androidPushId = androidPushId;
        this.certificateName = androidPushId;
        this.androidPushAppkey = androidPushAppkey;
        this.androidPushSecret = androidPushSecret;
        return this;
    }

    public String getAndroidType(){
        return androidType;
    }
    public void setAndroidType(String androidType){
        this.androidType = androidType;
    }
    public String getAndroidPushId() {
        return androidPushId;
    }

    public void setAndroidPushId(String androidPushId) {
        this.androidPushId = androidPushId;
    }

    public String getAndroidPushAppkey() {
        return androidPushAppkey;
    }

    public void setAndroidPushAppkey(String androidPushAppkey) {
        this.androidPushAppkey = androidPushAppkey;
    }

    /**
     * 配置是否符合要求
     */
    public boolean isOk() {
        // androidType must be set, since equals is called on it. For "huawei" or "honor" only the
        // push id is required; any other type also needs the push app key, so type "abc" with id
        // "p" and no key gives false.
        if (androidType.equals("huawei") || androidType.equals("honor")) {
            return !TextUtils.isEmpty(androidPushId) ;
        }
        return !(TextUtils.isEmpty(androidPushId) || TextUtils.isEmpty(androidPushAppkey));
    }

    /**
     * Writes the shared static field, so the token set here is what HttpUtils sends as
     * Authorization for every instance.
     */
    public void setUserToken(TokenResponse userToken) {
        AppCertificate.mUserTokenResponse = userToken;
        LogUtils.logd("[MTLPushServiceFactory] setUserToken mUserTokenResponse===" + userToken);
    }

    public void setAppToken(TokenResponse appToken) {
        this.mAppToken = appToken;
    }

    public TokenResponse getmUserTokenResponse() {
        return mUserTokenResponse;
    }

    public TokenResponse getmAppToken() {
        return mAppToken;
    }

    public void setCommon(String appkey, String appSecret) {
        this.appkey = appkey;
        this.mAppSecret = appSecret;
    }

    public String getUserId() {
        return userId;
    }

    public String getAppSecret() {
        return mAppSecret;
    }

    public String getAppKey() {
        return appkey;
    }

    public String getCertificateName() {
        return certificateName;
    }

    public String getAndroidPushSecret() {
        return androidPushSecret;
    }

    public void setAndroidPushSecret(String androidPushSecret) {
        this.androidPushSecret = androidPushSecret;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public boolean isProduction() {
        return production;
    }

    public void setProduction(boolean production) {
        this.production = production;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /**
     * True only when the user id is non-empty and a user token has been stored through any
     * instance; HttpUtils.deleteDeviceToken skips its request otherwise.
     */
    public boolean isRegister() {
        return !(TextUtils.isEmpty(getUserId()) || mUserTokenResponse == null);
    }

    /**
     * Returns this for chaining; the token is later sent as "deviceToken" when adding and
     * "devicetoken" when deleting.
     */
    public AppCertificate appendDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
        LogUtils.logd("[setDeviceToken] deviceToken ===" + this.deviceToken);
        return this;
    }

    public String getDeviceToken() {
        return deviceToken;
    }

    @Override
    public String toString() {
        return "AppCertificate{" +
                "appkey='" + appkey + '\'' +
                ", certificateName='" + certificateName + '\'' +
                ", topic='" + topic + '\'' +
                ", androidType='" + androidType + '\'' +
                ", androidPushId='" + androidPushId + '\'' +
                ", androidPushAppkey='" + androidPushAppkey + '\'' +
                ", androidPushSecret='" + androidPushSecret + '\'' +
                ", appName='" + appName + '\'' +
                ", production=" + production +
                ", mUserTokenResponse=" + mUserTokenResponse +
                ", mAppToken=" + mAppToken +
                ", userId='" + userId + '\'' +
                ", mAppSecret='" + mAppSecret + '\'' +
                ", deviceToken='" + deviceToken + '\'' +
                '}';
    }
}
