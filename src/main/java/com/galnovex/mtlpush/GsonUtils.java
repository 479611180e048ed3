/*
 * Serializes any object to JSON with one shared default Gson instance.
 */
package com.galnovex.mtlpush;

import com.google.gson.Gson;

public class GsonUtils {
    private static final Gson gson = new Gson();

    public static String toJson(Object object) {
        return gson.toJson(object);
    }
}
