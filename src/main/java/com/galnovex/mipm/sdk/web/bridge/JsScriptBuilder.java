/*
 * Builds the JavaScript that delivers a bridge result back to the page through
 * api$dispatcher.callback, escaping the JSON so it survives inside the single-quoted literal that
 * JSON.parse reads.
 */
package com.galnovex.mipm.sdk.web.bridge;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Js脚本生成器
 *
 */
final class JsScriptBuilder {
    private static String dispatcherName = "api$dispatcher";
    private static String callbackName = dispatcherName + ".callback";
    static StringBuilder sharedBuilder = new StringBuilder();
    static String emptyJson = "{}";
    static String jsonParsePrefix = "JSON.parse('";
    static String jsonParseSuffix = "')";
    static String windowPrefix = "if(window.";
    static String ifOpen = "){";
    static String callStart = "('";
    static String argSeparator = "',";
    static String argTail = ", '',";
    static String callEnd = ");}";

    /**
     * Example: callbackId 3, result {"a":1} and complete true give
     * if(window.api$dispatcher){api$dispatcher.callback('3',JSON.parse('{\"a\":1}'), '',true);},
     * which does nothing if the page defines no dispatcher.
     */
    static String buildCallScript(JSONObject result, int callbackId, boolean complete) {
        StringBuilder scriptBuilder = new StringBuilder();
        scriptBuilder.append(windowPrefix);
        scriptBuilder.append(dispatcherName);
        scriptBuilder.append(ifOpen);
        scriptBuilder.append(callbackName);
        scriptBuilder.append(callStart);
        scriptBuilder.append(callbackId);
        scriptBuilder.append(argSeparator);
        scriptBuilder.append(jsonParsePrefix);
        if (result != null) {
            String data = result.toString();
            scriptBuilder.append(escapeJs(data));
        }
        else {
            // A null result becomes JSON.parse('{}'), so the callback still receives an object.
            scriptBuilder.append(emptyJson);
        }
        scriptBuilder.append(jsonParseSuffix);
        scriptBuilder.append(argTail);
        scriptBuilder.append(complete);
        scriptBuilder.append(callEnd);
        return scriptBuilder.toString();
    }

    /**
     * Backslash-escapes quotes, backslashes and slashes, and writes form feed, newline, carriage
     * return, backspace and tab as escapes, so the text cannot end the surrounding string literal;
     * null or empty input gives an empty builder.
     */
    static synchronized StringBuilder escapeJs(String data) {
        StringBuilder sb = new StringBuilder();
        if (TextUtils.isEmpty(data)) {
            return sb;
        }

        int len = data.length();
        for (int i = 0; i < len; i++) {
            char ch = data.charAt(i);
            String escape;
            switch (ch) {
            case '\f':
                escape = "\\f";
                break;
            case '\n':
                escape = "\\n";
                break;
            case '\r':
                escape = "\\r";
                break;
            case '\'':
            case '"':
            case '\\':
            case '/':
                sb.append('\\').append(ch);
                continue;
            case '\b':
                escape = "\\b";
                break;
            case '\t':
                escape = "\\t";
                break;
            default:
                if (ch <= '\u001F') {
                    escape = String.format("\\u%04x", (int) ch);
                }
                else {
                    sb.append(ch);
                    continue;
                }
            }
            sb.append(escape);
        }
        return sb;
    }
}
