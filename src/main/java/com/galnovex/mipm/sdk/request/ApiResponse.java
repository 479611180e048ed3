/*
 * Holds the result of a report-server call: a status code, a message, the raw body or HTTP result,
 * and one boolean per feature switch filled by ApiClient.parseConfig. Package-private setters let
 * only the request package populate it. Callers read the public flags directly or by label through
 * isFeatureEnabled, and check isSuccessful for a 200 status.
 */
package com.galnovex.mipm.sdk.request;

import com.uzmap.pkg.uzkit.request.HttpResult;
import com.galnovex.mipm.sdk.util.LocaleStrings;

import java.net.HttpURLConnection;

/**
 * API 响应结果.
 */
public class ApiResponse {

    /**
     * 是否获取到了数据.<br><br>
     * <b>false</b>表示此对象为空对象.
     */
    public boolean dataPresent = false;

    /***
     * 状态码. -1 表示未知错误
     */
    private int statusCode = -1;

    /**
     * 提示信息.
     */
    private String name;

    /***
     * 原始响应数据.
     */
    private Object raw;

    /**
     * 原始Http响应.
     */
    private HttpResult httpResult;

    // 是否开启调试.
    public boolean debugEnabled;

    /**
     * Feature switches default to false and stay false unless funcSetting enables them.
     */
    public boolean appInfoEnabled;
    public boolean deviceInfoEnabled;
    public boolean devOptionEnabled;

    public boolean languageOptionEnabled;
    public boolean boxExplorerEnabled;

    public boolean actionRecordEnabled;
    public boolean cacheCleanEnabled;
    public boolean logInfoEnabled;
    public boolean h5HelperEnabled;
    public boolean frameHistEnabled;
    public boolean cpuInfoEnabled;
    public boolean memInfoEnabled;
    public boolean networkInfoEnabled;
    public boolean crashInfoEnabled;
    public boolean blockMonitorEnabled;
    public boolean largePictureEnabled;
    public boolean weakNetworkEnabled;
    public boolean launcherCostEnabled;
    public boolean appScoreEnabled;
    public boolean powerCostEnabled;

    /**
     * Status -1 marks a response that never received a usable code, so isSuccessful is false.
     */
    ApiResponse() {
        this(-1);
    }

    ApiResponse(int statusCode) {
        this.statusCode = statusCode;
    }

    public final Object getRaw() {
        return raw;
    }

    final void setHttpResult(HttpResult httpResult) {
        this.httpResult = httpResult;
    }

    final void setRaw(Object raw) {
        this.raw = raw;
    }

    final void setName(String name) {
        this.name = name;
    }

    public final String getName() {
        return name;
    }

    /**
     * Maps a lowercase label to its flag, and any unrecognised label reports true, so only the
     * twenty listed features can be switched off. For example, 'cpu_info' returns cpuInfoEnabled
     * while 'foo' returns true. A null label throws NullPointerException from the String switch.
     */
    public boolean isFeatureEnabled(String label) {
        switch (label) {
            default:
                return true;
            case "app_info":
                return appInfoEnabled;
            case "device_info":
                return deviceInfoEnabled;
            case "dev_option":
                return devOptionEnabled;
            case "language_option":
                return languageOptionEnabled;
            case "box_explorer":
                return boxExplorerEnabled;
            case "action_record":
                return actionRecordEnabled;
            case "cache_clean":
                return cacheCleanEnabled;
            case "log_info":
                return logInfoEnabled;
            case "h5_helper":
                return h5HelperEnabled;
            case "frame_hist":
                return frameHistEnabled;
            case "cpu_info":
                return cpuInfoEnabled;
            case "mem_info":
                return memInfoEnabled;
            case "network_info":
                return networkInfoEnabled;
            case "crash_info":
                return crashInfoEnabled;
            case "block_monitor":
                return blockMonitorEnabled;
            case "large_picture":
                return largePictureEnabled;
            case "weak_network":
                return weakNetworkEnabled;
            case "launcher_cost":
                return launcherCostEnabled;
            case "app_score":
                return appScoreEnabled;
            case "power_cost":
                return powerCostEnabled;
        }
    }

    /**
     * 判断响应是否有效.
     *
     * @return <b>true</b>:访问成功;<b>false</b>:访问失败.
     */
    public boolean isSuccessful() {
        // Only a status of exactly 200 counts, whether it came from the HTTP layer on failure or
        // from the body's code field.
        return statusCode == HttpURLConnection.HTTP_OK;
    }

    @Override
    public String toString() {
        // Prefers the raw body, then the HTTP result, then the default Object form.
        if (raw != null) {
            return raw.toString();
        }
        if (httpResult != null) {
            return httpResult.toString();
        }
        return super.toString();
    }

    /**
     * Shared response returned when no report host is set: status -1, no data, every flag false,
     * carrying the empty-user-info message.
     */
    public static ApiResponse DEFAULT;

    static {
        DEFAULT = new ApiResponse();
        DEFAULT.setName(LocaleStrings.userInfoEmpty);
    }

}
