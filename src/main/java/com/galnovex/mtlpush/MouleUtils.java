/*
 * Turns an ordered map of result fields into a JSONObject and gives it to a script-side context.
 * successResult and errorResult send it through the context's success or error call, and
 * getResultJson only returns it. The map is read fully before each method returns, so callers that
 * clear a shared map right afterwards lose nothing.
 */
package com.galnovex.mtlpush;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public  class MouleUtils {
    public static void successResult(UZModuleContext moduleContext , LinkedHashMap<String, Object> linkedHashMap) {
        // With a null context there is no one to answer, so nothing is built or sent.
        if(moduleContext==null)
            return;

        JSONObject jsonObject = new JSONObject();

        try {
            if (linkedHashMap != null && linkedHashMap.size()>0) {
                for (String key : linkedHashMap.keySet()) {
                    jsonObject.put(key, linkedHashMap.get(key));
                }
            }

            moduleContext.success(jsonObject, false);

        } catch (JSONException e) {
            // The send sits inside the try, so a JSONException from put means the context gets no
            // reply at all.
            e.printStackTrace();
        }
    }

    public static JSONObject getResultJson(LinkedHashMap<String, Object> linkedHashMap) {
        JSONObject jsonObject = new JSONObject();

        try {
            if (linkedHashMap != null && linkedHashMap.size()>0) {
                for (String key : linkedHashMap.keySet()) {
                    jsonObject.put(key, linkedHashMap.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return jsonObject;
    }

    public static void errorResult(UZModuleContext moduleContext , LinkedHashMap<String, Object> linkedHashMap) {
        if(moduleContext==null)
            return;
        JSONObject jsonObject = new JSONObject();
        try {
            if (linkedHashMap != null && linkedHashMap.size()>0) {
                for (String key : linkedHashMap.keySet()) {
                    jsonObject.put(key, linkedHashMap.get(key));
                }
            }
            moduleContext.error(jsonObject, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



}
