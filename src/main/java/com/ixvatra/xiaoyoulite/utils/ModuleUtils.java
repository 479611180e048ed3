/*
 * Sends results back to a UZModuleContext as JSON objects. Every method returns silently when the
 * context is null. Despite its name, error reports through the success channel, with status false.
 */
package com.ixvatra.xiaoyoulite.utils;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns ordered key/value maps into JSON results for script callbacks. Every reply keeps the
 * callback, so event callbacks can receive more.
 */
public class ModuleUtils {

    public static void successResult(UZModuleContext moduleContext, LinkedHashMap<String, Object> linkedHashMap) {
        if (moduleContext == null)
            return;
        moduleContext.success(getResultJson(linkedHashMap), false);
    }

    public static void errorResult(UZModuleContext moduleContext, LinkedHashMap<String, Object> linkedHashMap) {
        if (moduleContext == null)
            return;
        moduleContext.error(getResultJson(linkedHashMap), false);
    }

    /**
     * Sends data (or an empty object) with "status" set.
     */
    public static void succes(UZModuleContext moduleContext, boolean status, JSONObject data) {
        if (moduleContext == null)
            return;
        try {
            // The status key is put on the caller's own data object, so that object is changed
            // after this call.
            JSONObject ret = data == null ? new JSONObject() : data;
            ret.put("status", status);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static void succes(UZModuleContext moduleContext) {
        succes(moduleContext, true, null);
    }

    public static void error(UZModuleContext moduleContext, String msg) {
        LinkedHashMap<String, Object> result = new LinkedHashMap<>();
        // Example: error(ctx, "timeout") delivers {"status":false,"msg":"timeout"}.
        result.put("status", false);
        result.put("msg", msg);
        successResult(moduleContext, result);
    }

    /**
     * A null map gives an empty object. On a JSONException, the keys copied before it stay and the
     * rest are dropped.
     */
    private static JSONObject getResultJson(LinkedHashMap<String, Object> linkedHashMap) {
        JSONObject jsonObject = new JSONObject();
        try {
            if (linkedHashMap != null) {
                for (String key : linkedHashMap.keySet()) {
                    jsonObject.put(key, linkedHashMap.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }
}
