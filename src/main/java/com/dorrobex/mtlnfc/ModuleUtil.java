/*
 * Turns results into a JSONObject and hands it to a JavaScript callback through
 * UZModuleContext.success. Failures are also sent through success(), marked only by "status" being
 * false. A null context makes every sender return without doing anything.
 */
package com.dorrobex.mtlnfc;

import android.text.TextUtils;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ModuleUtil {
    /**
     * 利用map 回调	(status为true)
     */
    public static void successResult(UZModuleContext moduleContext, LinkedHashMap<String, Object> map) {
        if (null == moduleContext) {
            return;
        }
        JSONObject resultJson = new JSONObject();
        try {
            // A null or empty map still sends an empty JSON object.
            if (map != null && map.size() > 0) {
                for (String key : map.keySet()) {
                    // Keys are copied in the map's insertion order. JSONObject.put throws for NaN
                    // or infinite numbers, and that aborts the whole callback.
                    resultJson.put(key, map.get(key));
                }
            }
            moduleContext.success(resultJson, false);
        } catch (JSONException e) {
            // When put fails, success() is never reached, so the JavaScript side receives nothing.
            e.printStackTrace();
        }
    }


    /**
     * 返回json
     */
    public static JSONObject getResultJson(LinkedHashMap<String, Object> map) {
        JSONObject resultJson = new JSONObject();
        if (map != null && map.size() > 0) {
            try {
                for (String key : map.keySet()) {
                    resultJson.put(key, map.get(key));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return resultJson;
    }

	/**
	 * 回调(status为true)
	 */
	public static void succes(UZModuleContext moduleContext) {
		if (null == moduleContext) {
			return;
		}
		JSONObject resultJson = new JSONObject();
		try {
			resultJson.put("status", true);
			moduleContext.success(resultJson, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}


	/**
	 * 回调失败(失败status为false)
	 *
	 * @param msg           带无message的失败回调
	 */
	public static void error(UZModuleContext moduleContext, String msg) {
		if (null == moduleContext) {
			return;
		}
		JSONObject resultJson = new JSONObject();
		try {
			resultJson.put("status", false);
			// A null or empty msg leaves the "msg" key out entirely.
			if (!TextUtils.isEmpty(msg)) {
				resultJson.put("msg", msg);
			}
			moduleContext.success(resultJson, false);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
