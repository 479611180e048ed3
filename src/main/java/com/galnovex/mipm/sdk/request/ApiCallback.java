/*
 * Turns a finished HTTP result into an ApiResponse and passes it to the subclass's onResponse.
 * Successful bodies are parsed by ApiClient.parseConfig, and failures keep the HTTP status code
 * and a description. When mainThread is set, delivery is posted through AppEnv.postTask; otherwise
 * it runs on the thread that reported the result.
 */
package com.galnovex.mipm.sdk.request;

import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.RequestCallback;
import com.galnovex.mipm.sdk.util.AppEnv;

/**
 * 请求响应回调.
 */
public abstract class ApiCallback extends RequestCallback {

    private final boolean mainThread;

    public ApiCallback(boolean mainThread) {
        this.mainThread = mainThread;
    }

    public abstract void onResponse(ApiResponse response);

    @Override
    public final void onFinish(HttpResult result) {
        ApiResponse response;
        if (result.success()) {
            response = ApiClient.parseConfig(result.data);
        } else {
            response = new ApiResponse(result.statusCode);
            String des = result.getDes();
            // An empty or missing description falls back to a fixed server-error message, so a
            // failed response always carries a non-empty name.
            if (des == null || des.length() == 0) {
                des = "服务器错误";
            }
            response.setName(des);
        }
        response.setHttpResult(result);
        if (!mainThread) {
            onResponse(response);
        } else {
            final ApiResponse finalResponse = response;
            AppEnv.postTask(new Runnable() {
                @Override
                public void run() {
                    onResponse(finalResponse);
                }
            });
        }
    }


}
