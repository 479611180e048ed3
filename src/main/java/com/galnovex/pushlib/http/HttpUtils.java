/*
 * Sends the push library's HTTP calls through one shared OkHttp client: it fetches a user token,
 * registers a device's push id and removes it, all against a base URL that must be set first. The
 * public methods build a URL under BASE_URL and a body, then hand both to request(), which picks a
 * POST or DELETE builder, enqueues the call and reports back through RequestCallback. Registration
 * and removal read the user token stored in AppCertificate, so getUserToken's result has to be
 * stored there before either one runs. destroy() cancels pending calls and drops the client, which
 * the next request rebuilds.
 */
package com.galnovex.pushlib.http;

import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.galnovex.pushlib.LogUtils;
import com.galnovex.pushlib.http.model.AppCertificate;
import com.galnovex.pushlib.http.model.DeviceToken;
import com.galnovex.pushlib.http.model.TokenModel;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    private final static String TAG = "MTL_HttpUtils";
    /**
     * Holder idiom: the single instance is created only when getInstance first touches this nested
     * class.
     */
    private static class SingletonHolder {
        private final static HttpUtils mSington = new HttpUtils();
    }
    private HttpUtils() {
    }
    /**
     * Empty until setBaseUrl runs; each endpoint is this value plus a path such as "/token", so it
     * must be set before any request is built.
     */
    private String BASE_URL = ""; // 外部需要设置baseUrl

    public void setBaseUrl(String baseUrl) {
        BASE_URL = baseUrl;
    }
    public static HttpUtils getInstance() {
        return SingletonHolder.mSington;
    }

    /**
     * Created on the first request and set back to null by destroy, so one client serves every
     * call between those two points.
     */
    private OkHttpClient okHttpClient;
    /**
     * Both methods are called from an OkHttp worker thread, not from the thread that started the
     * request.
     */
    public interface RequestCallback {
        void onError(String error);

        void onResponse(String Json);
    }

    /**
     * Throws an Error instead of calling back when BASE_URL is empty. The credentials, the user id
     * and the current time in milliseconds go into a TokenModel, which Gson serializes and posts
     * to BASE_URL + "/token".
     */
    public void getUserToken(String appkey, String appSecret, String userId, final RequestCallback callback) {
        if(TextUtils.isEmpty(BASE_URL)){
            throw new Error("------------------>>>>请先设置PushBaseURL PushManagerPlugin.setPushBaseUrl <<<<<<<----------- ");
        }
        String requestUrl = BASE_URL+"/token" ;
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        TokenModel tokenModel = new TokenModel();
        tokenModel.appkey = appkey;
        tokenModel.appSecret = appSecret;
        tokenModel.timestamp = System.currentTimeMillis();
        tokenModel.userid = userId;
        String requestBody = new Gson().toJson(tokenModel);
        LogUtils.logd("getUserToken  userid === " + userId);
        // An empty token makes getRequestPost leave out the Authorization header, since no user
        // token exists at this stage.
        request(requestUrl, requestBody, JSON, "", "post",callback);
    }

    /**
     * 绑定推送id
     */
    public void setDeviceToken(AppCertificate appCertificate, final RequestCallback callback) {
        String requestUrl = BASE_URL+"/client/pushinfo";
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        LogUtils.logd("[setDeviceToken] requestUrl === " + requestUrl);
        // Needs a user token stored through AppCertificate.setUserToken with non-null data;
        // otherwise this line throws a NullPointerException before any request is made.
        request(requestUrl,DeviceToken.buildAddRequest(appCertificate), JSON, appCertificate.getmUserTokenResponse().data.token, "post",callback);
    }

    /**
     * 删除推送id
     */
    public void deleteDeviceToken(AppCertificate appCertificate, final RequestCallback callback) {
        // Returns without calling back when no user id or no user token is set, so in that case
        // the callback never fires.
        if(!appCertificate.isRegister()) return;
        // requestUrl  不要设置'/' 符号
        String requestUrl = BASE_URL+"/client/pushinfo";
        MediaType JSON = MediaType.parse("application/json; charset=utf-8");
        LogUtils.logd("[deleteDeviceToken] requestUrl === " + requestUrl );
        LogUtils.logd("[deleteDeviceToken] userId === " + appCertificate.getUserId());
        request(requestUrl,DeviceToken.buildDeleteRequest(appCertificate), JSON, appCertificate.getmUserTokenResponse().data.token, "delete",callback);
    }

    /**
     * method must be "post" or "delete"; any other string throws IllegalStateException before a
     * call is built or sent.
     */
    private void request(String url, String requestBody, MediaType JSON, String token, String method, final RequestCallback callback) {
        Request request;
        switch (method) {
            case "post":
                request = getRequestPost(url, requestBody, JSON, token);
                break;
            case "delete":
                try {
                    // A DELETE here carries no body, so the JSON built by
                    // DeviceToken.buildDeleteRequest is parsed back and its three values are moved
                    // into the query string.
                    JSONObject tokenModel = new JSONObject(requestBody);
                    request = getRequestDelete(url, tokenModel.get("userid").toString(), tokenModel.get("appkey").toString(), tokenModel.get("devicetoken").toString(), token);
                } catch (JSONException e) {
                    // Reached when a key is absent, for example when no device token was set,
                    // because JSONObject drops keys put with null; the URL then carries the text
                    // "null" for all three values.
                    request = getRequestDelete(url, null,null,null, token);
                    e.printStackTrace();
                }
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + method);
        }
        Log.d(TAG, url + "----->method:  " + method);

        if (okHttpClient == null) {
            okHttpClient = new OkHttpClient().newBuilder()
                    .build();
        }
        // enqueue returns at once; the outcome arrives later through onFailure or onResponse on
        // OkHttp's thread.
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback!=null) {
                    callback.onError(e.getMessage());
                }
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Only status 200 reaches the callback; the body must parse as a JSON object, and
                // the callback receives it re-serialized by JSONObject rather than as the raw
                // text.
                if (response.code() == 200) {
                    String str = "";
                    try {
                        str = response.body().string();
                        JSONObject jsonObject = new JSONObject(str);
                        if (callback != null) {
                            callback.onResponse(jsonObject.toString());
                        }
                    } catch (IOException | JSONException e) {
                        Log.e(TAG, "网络请求异常 url： " + url);
                        Log.e(TAG, "异常返回： " + str);
                        e.printStackTrace();
                        // A body that could not be read is reported as a failure.
                        if (e instanceof IOException && callback != null) {
                            callback.onError(e.getMessage());
                        }
                    }
                }
            }
        });
    }

    private Request getRequestDelete(String url, String param, MediaType JSON, String token) {
        return new Request.Builder()
                    .url("" + url)
                    .delete()
                    .addHeader("Authorization", token)
                    .build();
    }
    /**
     * Example: url "X/client/pushinfo", userid "u1", appkey "k" and devicetoken "d" give
     * "X/client/pushinfo?userid=u1&appkey=k&devicetoken=d".
     */
    private Request getRequestDelete(String url, String userid, String appkey, String devicetoken, String token) {
        // requestUrl  不要设置'/' 符号
        String requestUrl = url + "?userid=" + userid + "&appkey=" + appkey + "&devicetoken="+devicetoken;
        LogUtils.logd("[deleteDeviceToken] deteteParam === "+requestUrl);
        return new Request.Builder()
                .url(requestUrl)
                .delete()
                .addHeader("Authorization", token)
                .build();
    }
    /**
     * The Authorization header carries the raw token with no scheme prefix and is left out when
     * the token is null or empty.
     */
    private Request getRequestPost(String url, String requestBody, MediaType JSON, String token) {
        Request request;
        if (TextUtils.isEmpty(token)) {
            request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(JSON, requestBody))
                    .build();
        } else {
            request = new Request.Builder()
                    .url(url)
                    .post(RequestBody.create(JSON, requestBody))
                    .addHeader("Authorization", token)
                    .build();
        }
        return request;
    }

    /**
     * Cancels queued and running calls and drops the client; a later request builds a new one.
     */
    public void destroy() {
        if (okHttpClient != null) {
            okHttpClient.dispatcher().cancelAll();
            okHttpClient = null;
        }
    }
}
