/*
 * Sends a module call's success result: every map entry becomes a key of one JSON object, in the
 * map's insertion order, and that object goes to moduleContext.success.
 */
package com.dorrobex.imagetools;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.LinkedHashMap;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a key/value map into a JSON object for module callbacks. Lists become JSON arrays.
 */
public class MouleUtil {

    public static void successResult(UZModuleContext moduleContext, LinkedHashMap<String, Object> linkedHashMap) {
        if (moduleContext==null) {
            return;
        }
        JSONObject retJson = new JSONObject();
        try {
            if (linkedHashMap!=null) {
                Set<String> keys = linkedHashMap.keySet();
                for (String key : keys) {
                    // JSONObject.wrap also turns a null value into JSONObject.NULL, so the key is
                    // kept in the result.
                    retJson.put(key, JSONObject.wrap(linkedHashMap.get(key)));
                }
            }
            moduleContext.success(retJson, false);
        } catch (JSONException e) {
            // On a JSONException no callback is sent at all.
            e.printStackTrace();
        }
    }
}
