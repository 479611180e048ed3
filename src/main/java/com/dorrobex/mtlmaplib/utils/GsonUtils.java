/*
 * One shared Gson instance, which is thread-safe, does all JSON conversion to and from objects.
 */
package com.dorrobex.mtlmaplib.utils;

import com.google.gson.Gson;

public class GsonUtils {

    private static final Gson gson = new Gson();

    public static <T> T fromJson(String json, Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
