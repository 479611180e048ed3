/*
 * Copies a key/value map into a JSONObject, then either sends it as a success result on a script
 * call context or returns it. Both methods walk the map in insertion order and copy every entry. A
 * null or empty map yields an empty object.
 */
package com.dorrobex.apkcheck;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class MouleUtil {

    public static void successResult(UZModuleContext moduleContext, LinkedHashMap<String, Object> linkedHashMap) {
        // With no context there is nowhere to send the result, so nothing happens.
        if (moduleContext==null) {
            return;
        }
        JSONObject retJson = new JSONObject();
        try {
            if (linkedHashMap!=null) {
                if (linkedHashMap.size() > 0) {
                    Set<String> keys = linkedHashMap.keySet();
                    for (String key : keys) {
                        Object value = linkedHashMap.get(key);
                        // If put throws JSONException, for example for a NaN Double, success is
                        // never called and the exception is only printed.
                        retJson.put(key, value);
                    }
                }
            }
            moduleContext.success(retJson, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Does the same conversion without sending anything. If put throws, the partly filled object
     * is returned.
     */
    public static JSONObject getResultJson(LinkedHashMap<String, Object> linkedHashMap){
        JSONObject retJson = new JSONObject();
        try {
            if (linkedHashMap != null) {
                if (linkedHashMap.size() > 0) {
                    Set<String> keys = linkedHashMap.keySet();
                    for (String key : keys) {
                        Object value = linkedHashMap.get(key);
                        retJson.put(key, value);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return retJson;
    }
}
