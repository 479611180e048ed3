/*
 * Holds the result codes shared across the program as String constants, so they must be compared
 * with equals and not ==. The values follow no single numeric scheme. They mix small success and
 * failure codes (0, 1, 2), negative codes for timeout, unknown error and missing method, 4xx and
 * 5xx request codes, and a 100x run for parse, cancel and network errors.
 */
package com.galnovex.yzone.bean;

/**
 * 定义通用错误码
 *
 */
public class YZoneErrorCode {
    /**
     * 处理成功
     */
    public static final String SUCCESS = "0";
    /**
     * 处理失败
     */
    public static final String FAILED = "1";
    /**
     * 处理被取消
     */
    public static final String CANCEL = "2";
    /**
     * 处理超时
     */
    public static final String TIMEOUT = "-2";
    /**
     * 未知异常
     */
    public static final String UNKNOWN = "-1";
    /**
     * 方法不存在
     */
    public static final String NO_SUCH_METHOD = "-1000";


    /**
     * HTTP 错误码，请求出错
     */
    public static final String HTTP_REQUEST_ERROR = "500";

    /**
     * HTTP 错误码，服务器内部错误
     */
    public static final String HTTP_SERVER_ERROR = "501";

    /**
     * 参数解析失败
     */
    public static final String PARSE_ERROR = "1002";
    /**
     * 用户取消
     */
    public static final String USER_CANCEL = "1003";
    /**
     * 网络不可用
     */
    public static final String NET_INVALID = "1001";

    /**
     * 参数无效
     */
    public static final String PARAM_INVALID = "400";


    /**
     * 用户无权限
     */
    public static final String USER_NO_PERMISSION = "401";

    /**
     * 应用无权限
     */
    public static final String APP_NO_PERMISSION = "405";


    /**
     * These two have no description and continue the 4xx run after 405, ending at 407.
     */
    public static final String SIZE_EXCEED_LIMIT = "406";
    public static final String DOUBLE_CLICK = "407";
}
