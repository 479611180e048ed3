/*
 * One shared OkHttp client sends requests asynchronously and hands the outcome to a
 * MyOkHttpCallBack on the main thread. post serializes the body map as a JSON object and copies
 * every header; get adds only the yht_access_token header. Both pass the built request to enqueue,
 * which reports a 2xx status as onSuccess and any other status, or a network failure, as onError.
 * A malformed URL is instead reported at once, on the calling thread.
 */
package com.ixvatra.xiaoyoulite.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixvatra.xiaoyoulite.MyOkHttpCallBack;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 网络请求：POST 以 JSON 发送 body，结果在主线程回调
 */
public class OkHttpUtils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    private static OkHttpUtils instance;

    /**
     * One client for all requests lets OkHttp reuse its connection pool. Connecting waits up to 15
     * s and reading up to 30 s.
     */
    private final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(30, TimeUnit.SECONDS)
            .build();
    /**
     * Posting through this handler moves every asynchronous callback from OkHttp's worker thread
     * onto the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static synchronized OkHttpUtils getInstance() {
        if (instance == null) {
            instance = new OkHttpUtils();
        }
        return instance;
    }

    public void post(Context context, String url, HashMap<String, String> headers, HashMap<String, Object> bodys, MyOkHttpCallBack callBack) {
        Request.Builder builder;
        try {
            // Request.Builder.url throws IllegalArgumentException for an unparseable URL. It is
            // caught and turned into onError before any request starts.
            builder = new Request.Builder().url(url)
                    .post(RequestBody.create(new JSONObject(bodys).toString(), JSON));
        } catch (IllegalArgumentException e) {
            callBack.onError(e.getMessage());
            return;
        }
        // headers must not be null; an empty map adds nothing. header() replaces any earlier value
        // with the same name.
        for (Map.Entry<String, String> header : headers.entrySet()) {
            builder.header(header.getKey(), header.getValue());
        }
        enqueue(builder.build(), callBack);
    }

    public void get(String url, String yhtAccessToken, MyOkHttpCallBack callBack) {
        Request.Builder builder;
        try {
            builder = new Request.Builder().url(url).get();
        } catch (IllegalArgumentException e) {
            callBack.onError(e.getMessage());
            return;
        }
        if (yhtAccessToken != null && !yhtAccessToken.isEmpty()) {
            builder.header("yht_access_token", yhtAccessToken);
        }
        enqueue(builder.build(), callBack);
    }

    private void enqueue(Request request, final MyOkHttpCallBack callBack) {
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // String.valueOf turns a null exception message into the text "null".
                        callBack.onError(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                final int code = response.code();
                final String body;
                try {
                    // The body is read in full on OkHttp's thread. If reading fails, the response
                    // is closed and the failure goes through onFailure, so the caller gets
                    // onError.
                    body = response.body().string();
                } catch (IOException e) {
                    response.close();
                    onFailure(call, e);
                    return;
                }
                response.close();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Example: a 204 calls onSuccess with the body, which may be empty; a 404
                        // calls onError("HTTP 404") and the body is dropped.
                        if (code >= 200 && code < 300) {
                            callBack.onSuccess(body);
                        } else {
                            callBack.onError("HTTP " + code);
                        }
                    }
                });
            }
        });
    }
}
