/*
 * Sends a success result built from a map, passing delete through to the context's success call.
 */
package com.dorrobex.uzuibdface.Utils;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Turns a key/value map into a JSON object for module callbacks. With no context it returns
 * silently.
 */
public class MouleUtil {

    public static void succes(UZModuleContext moduleContext, HashMap<String, Object> hashMap, boolean delete) {
        if (moduleContext == null) {
            return;
        }
        JSONObject retJson = new JSONObject();
        try {
            if (hashMap != null) {
                // HashMap gives no key order; a null value is stored as JSONObject.NULL so its key
                // still appears.
                for (Map.Entry<String, Object> entry : hashMap.entrySet()) {
                    retJson.put(entry.getKey(), entry.getValue() == null ? JSONObject.NULL : entry.getValue());
                }
            }
            moduleContext.success(retJson, delete);
        } catch (JSONException e) {
            // A non-finite number makes put throw, and then no result is sent.
            e.printStackTrace();
        }
    }
}
