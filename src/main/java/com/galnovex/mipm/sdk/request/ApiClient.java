/*
 * Sends the two report-server calls, configuration lookup and artifact upload, through the shared
 * APICloudHttpClient, and parses configuration JSON into ApiResponse. Both calls read the host,
 * extra headers and user profile from ConfigStore, so ConfigStore.setConfig must run first;
 * otherwise they answer ApiResponse.DEFAULT without network traffic. Each call builds the endpoint
 * as host plus a fixed path. When useDownload is set it adds an '_s' suffix and an AES body, and
 * it attaches the caller's callback or a logging one.
 */
package com.galnovex.mipm.sdk.request;

import android.os.Build;
import android.text.TextUtils;

import com.uzmap.pkg.uzkit.fineHttp.RequestParam;
import com.uzmap.pkg.uzkit.request.APICloudHttpClient;
import com.uzmap.pkg.uzkit.request.HttpParams;
import com.uzmap.pkg.uzkit.request.HttpResult;
import com.uzmap.pkg.uzkit.request.Request;
import com.uzmap.pkg.uzkit.request.RequestCallback;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.HashUtils;
import com.galnovex.mipm.sdk.util.JsonBuilder;
import com.galnovex.mipm.sdk.util.LocaleStrings;
import com.galnovex.mipm.sdk.util.Logger;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * APiCloud统一API请求客户端.
 */
public class ApiClient {

    /**
     * Fallback callback used when the caller passes null, so every request has a listener; it only
     * writes the outcome to the debug log.
     */
    private static class LoggingCallback extends RequestCallback {

        @Override
        public void onFinish(HttpResult result) {
            Logger.debug("mipm request " + (result.success() ? "success" : "faild") + ". detail: " + result);
        }

    }

    /**
     * Builds an ApiResponse from a body shaped like {code, data:{debugEnable, funcSetting:{...}}};
     * ApiCallback calls it for every successful HTTP result.
     */
    public static ApiResponse parseConfig(String json) {
        JSONObject result = JsonBuilder.parseJsonObject(json);
        // A body that does not parse as a JSON object yields status -1 with the auth-failed
        // message and no raw text.
        if (result == null) {
            ApiResponse response = new ApiResponse();
            response.setName(LocaleStrings.userAuthFailed);
            return response;
        }
        // The status comes from the body's code field, not the HTTP status, so isSuccessful later
        // needs code 200 in the JSON; a missing code becomes 0.
        int code = result.optInt("code");
        ApiResponse response = new ApiResponse(code);
        response.setRaw(json);
        JSONObject data = result.optJSONObject("data");
        // Without a data object every flag keeps its false default.
        if (data == null) {
            response.dataPresent = false;
        } else {
            response.dataPresent = true;
            // Debugging stays on unless the server explicitly sends debugEnable false, while each
            // feature flag below is false when its key is absent. For example, funcSetting
            // {"aiEnable": true} enables only appInfoEnabled.
            response.debugEnabled = data.optBoolean("debugEnable", true);
            data = data.optJSONObject("funcSetting");
            if (data != null) {
                response.appInfoEnabled = data.optBoolean("aiEnable");
                response.deviceInfoEnabled = data.optBoolean("diEnable");
                response.devOptionEnabled = data.optBoolean("doEnable");
                response.languageOptionEnabled = data.optBoolean("llEnable");
                response.boxExplorerEnabled = data.optBoolean("sbEnable");
                response.actionRecordEnabled = data.optBoolean("arEnable");
                response.cacheCleanEnabled = data.optBoolean("ccEnable");
                response.logInfoEnabled = data.optBoolean("logEnable");
                response.h5HelperEnabled = data.optBoolean("h5Enable");
                response.frameHistEnabled = data.optBoolean("frEnable");
                response.cpuInfoEnabled = data.optBoolean("cpuEnable");
                response.memInfoEnabled = data.optBoolean("mmEnable");
                response.networkInfoEnabled = data.optBoolean("nwEnable");
                response.crashInfoEnabled = data.optBoolean("csEnable");
                response.blockMonitorEnabled = data.optBoolean("bkEnable");
                response.largePictureEnabled = data.optBoolean("liEnable");
                response.weakNetworkEnabled = data.optBoolean("snEnable");
                response.launcherCostEnabled = data.optBoolean("stEnable");
                response.appScoreEnabled = data.optBoolean("asEnable");
                response.powerCostEnabled = data.optBoolean("powEnable");
            }
        }
        return response;
    }

    /**
     * 查询APP配置信息, 如各模块开启情况.
     *
     * @param callback    回调.
     * @param useDownload 是否使用加密接口(AES请求体).
     */
    public static final void fetchConfig(final ApiCallback callback, boolean useDownload) {
        // Without a report host no request is sent and the callback runs synchronously on the
        // caller's thread with the shared DEFAULT.
        String appUrl = ConfigStore.getReportHost();
        if (TextUtils.isEmpty(appUrl)) {
            if (callback != null) {
                callback.onResponse(ApiResponse.DEFAULT);
            }
            return;
        } else if (!appUrl.endsWith("/")) {
            appUrl = appUrl + "/";
        }
        appUrl += "rest/v2/mobile/app/mipm/getConfig";
        // The encrypted variant of each endpoint is the same path with '_s' appended, paired with
        // transToAESBody below.
        if (useDownload) {
            appUrl += "_s";
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setUrl(appUrl);
        requestParam.setMethod(1);
        requestParam.setResultDataType(0);
        requestParam.setEscape(false);

        // Device and app identity sent as a JSON body; di carries a hash of the configured user
        // profile rather than the profile itself.
        JSONObject json = new JSONObject();
        try {
            json.put("st", "android");
            json.put("sv", Build.VERSION.RELEASE);
            json.put("an", AppEnv.getAppName());
            json.put("av", AppEnv.getVersionName());
            json.put("vs", "" + AppEnv.getVersionCode());
            json.put("pk", AppEnv.getPackageName2());
            json.put("md", Build.MODEL);
            json.put("di", HashUtils.md5Hash16(ConfigStore.getUserProfile()));
        } catch (JSONException e) {
            // unreachable
        }
        requestParam.setRqBody(json);
        // Called after setRqBody, once the JSON body is complete.
        if (useDownload) {
            requestParam.transToAESBody();
        }
        requestParam.setRqHeads("Content-Type", "application/json");
        // Extra headers from ConfigStore are added after Content-Type; when the config has no
        // requestHeader entry none are added.
        Map<String, String> headers = ConfigStore.getRequestHeaders();
        if (headers != null) {
            requestParam.setRqHeads(headers);
        }

        Request req = HttpParams.toRequest(requestParam, APICloudHttpClient.instance());
        // A null callback is replaced with LoggingCallback, so the result is still logged.
        req.addCallback(callback == null ? new LoggingCallback() : callback);
        // 发送请求
        APICloudHttpClient.instance().request(req);
    }

    /**
     * 上传APP运行产物.
     *
     * @param uploadRequest 请求参数.
     * @param callback      回调.
     * @param useDownload   是否使用加密接口(AES请求体).
     */
    public static final void upload(final UploadRequest uploadRequest, final ApiCallback callback, boolean useDownload) {
        // Same host check and URL building as fetchConfig, but the fields go in as individual
        // request values with the file attached under 'file', and progress reporting is enabled.
        String appUrl = ConfigStore.getReportHost();
        if (TextUtils.isEmpty(appUrl)) {
            if (callback != null) {
                callback.onResponse(ApiResponse.DEFAULT);
            }
            return;
        } else if (!appUrl.endsWith("/")) {
            appUrl = appUrl + "/";
        }
        appUrl += "rest/v2/mobile/app/mipm/upload";
        if (useDownload) {
            appUrl += "_s";
        }

        RequestParam requestParam = new RequestParam();
        requestParam.setUrl(appUrl);
        requestParam.setMethod(1);
        requestParam.setResultDataType(0);
        requestParam.setEscape(false);
        requestParam.setWillReportProgress(true);

        requestParam.setRqValue("st", "android");
        requestParam.setRqValue("sv", Build.VERSION.RELEASE);
        requestParam.setRqValue("an", AppEnv.getAppName());
        requestParam.setRqValue("av", AppEnv.getVersionName());
        requestParam.setRqValue("vs", "" + AppEnv.getVersionCode());
        requestParam.setRqValue("pk", AppEnv.getPackageName2());
        requestParam.setRqValue("md", Build.MODEL);
        requestParam.setRqValue("di", HashUtils.md5Hash16(ConfigStore.getUserProfile()));
        // uploadRequest must be non-null once a host is configured; its source, timestamp and
        // filePath are read here without checks.
        requestParam.setRqValue("source", uploadRequest.source);
        requestParam.setRqValue("ts", Long.valueOf(uploadRequest.timestamp));
        requestParam.setRqFile("file", uploadRequest.filePath);
        if (useDownload) {
            requestParam.transToAESBody();
        }

        Map<String, String> headers = ConfigStore.getRequestHeaders();
        if (headers != null) {
            requestParam.setRqHeads(headers);
        }

        Request req = HttpParams.toRequest(requestParam, APICloudHttpClient.instance());
        // 设置最小时间间隔
        req.setMinGapTime(8);
        req.addCallback(callback == null ? new LoggingCallback() : callback);
        // 发送请求
        APICloudHttpClient.instance().request(req);
    }
}
