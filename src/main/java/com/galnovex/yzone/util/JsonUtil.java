/*
 * Parses JSON text into org.json objects and arrays and reads single fields, turning empty input
 * into null or a caller default instead of an exception. The object overload first serializes
 * through GsonUtils and then reuses the string parser. mergeJSONArray appends one array's object
 * entries onto another.
 */
package com.galnovex.yzone.util;

import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {

    /**
     * Empty or null text returns null without parsing; malformed text prints the stack trace and
     * also returns null, so callers can't tell the two cases apart.
     */
    public static JSONObject getJsonObject(String json)  {
        if(TextUtils.isEmpty(json))
            return null;
        JSONObject obj = null;
        try {
            obj = new JSONObject(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    /**
     * Serializes with GsonUtils.toJson and passes the text to the string overload, so an empty or
     * unparsable serialization also ends as null.
     */
    public static JSONObject getJsonObject(Object object)  {
        if(object == null)
            return null;
        String json = GsonUtils.toJson(object);
        return getJsonObject(json);
    }

    public static String getFieldStringValue(String json, String key) {
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(key)) {
            return null;
        }
        JSONObject info;
        try {
            info = new JSONObject(json);
            // optString yields an empty string, not null, when the key is missing; null comes only
            // from empty input or a parse failure.
            return info.optString(key);
        } catch (JSONException e) {
            return null;
        }
    }

    public static int getFieldIntValue(String json, String key, int defValue) {
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(key)) {
            return defValue;
        }
        JSONObject info;
        try {
            info = new JSONObject(json);
            // optInt returns defValue when the key is missing or its value can't be coerced to a
            // number.
            return info.optInt(key, defValue);
        } catch (JSONException e) {
            return defValue;
        }
    }

    public static long getFieldLongValue(String json, String key, long defValue) {
        if (TextUtils.isEmpty(json) || TextUtils.isEmpty(key)) {
            return defValue;
        }
        JSONObject info;
        try {
            info = new JSONObject(json);
            return info.optLong(key, defValue);
        } catch (JSONException e) {
            return defValue;
        }
    }

    public static JSONArray getJsonArray(String json)  {
        if(TextUtils.isEmpty(json))
            return null;
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(json);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonArray;
    }

    /**
     * Mutates and returns targetArray itself; when either argument is null, the other one is
     * returned as is.
     */
    public static JSONArray mergeJSONArray(JSONArray targetArray, JSONArray sourceArray) {
        if (targetArray == null) {
            return sourceArray;
        }
        if (sourceArray == null) {
            return targetArray;
        }
        for (int i = 0; i < sourceArray.length(); i++) {
            JSONObject obj = null;
            try {
                // Entries that aren't JSON objects make getJSONObject throw, so they are skipped;
                // e.g. merging [1, {"a":2}] adds only {"a":2}.
                obj = sourceArray.getJSONObject(i);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (obj != null) {
                targetArray.put(obj);
            }
        }
        return targetArray;
    }
}
