/*
 * Copies an insertion-ordered map into a JSONObject, either delivering it through a module
 * context's success call or returning it. A null or empty map gives an empty object.
 */
package com.dorrobex.mtlmaplib.utils;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class MouleUtils {

    public static void successResult(UZModuleContext moduleContext, LinkedHashMap<String, Object> item) {
        // With no context there is nowhere to deliver the result, so the map is not even
        // converted.
        if (moduleContext == null) return;
        JSONObject result =new JSONObject();
        try {
            if (item != null && item.size() > 0) {
                for (String key : item.keySet()) {
                    // org.json drops a key whose value is null rather than storing it.
                    result.put(key, item.get(key));
                }
            }
            moduleContext.success(result,false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static JSONObject getResultJson(LinkedHashMap<String, Object> item) {
        JSONObject result =new JSONObject();
        try {
            if (item!=null&&item.size()>0){
                for (String key : item.keySet()){
                    result.put(key,item.get(key));
                }
            }
        } catch (JSONException e) {
            // The object is returned partly filled, holding the keys copied before the failure.
            e.printStackTrace();
        }
        return result;
    }

}
