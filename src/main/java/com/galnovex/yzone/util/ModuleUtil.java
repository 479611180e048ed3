/*
 * Builds JSON replies for a UZModuleContext callback and sends them through its success or error
 * method. The success helpers either copy a caller's ordered map into the reply or send only a
 * true status. error sends a false status with an optional message.
 */
package com.galnovex.yzone.util;

import android.text.TextUtils;

import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;

import java.util.LinkedHashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 这个类是提供给插件使用的辅助类。
 */
public class ModuleUtil {

    /**
     * @param moduleContext：插件回调上下文
     * @param param：返回的参数集合
     *
     */
    public static void successResult(UZModuleContext moduleContext, LinkedHashMap<String, Object> param) {
        // A null context makes the call a no-op. Keys are copied in the map's insertion order, and
        // no "status" key is added, unlike succes and error.
        if (moduleContext == null)
            return;
        JSONObject ret = new JSONObject();
        try {
            if (null != param && param.size() > 0) {
                for(String key: param.keySet()) {
                    ret.put(key, param.get(key));
                }
            }
            // If put rejects any entry, the exception is caught before this line runs, so no
            // callback is sent at all.
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies entries the same way as successResult but sends no callback. An empty or null map
     * gives an empty object, and a rejected entry leaves only the entries copied before it.
     */
    public static JSONObject getResultJson(LinkedHashMap<String, Object> param) {
        JSONObject ret = new JSONObject();
        try {
            if (null != param && param.size() > 0) {
                for(String key: param.keySet()) {
                    ret.put(key, param.get(key));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ret;
    }

    public static void succes(UZModuleContext moduleContext) {
        if (moduleContext == null)
            return;
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", true);
            moduleContext.success(ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * @param moduleContext：插件回调上下文
     * @param msg： 错误信息
     */
    public static void error(UZModuleContext moduleContext, String msg) {
        if (moduleContext == null)
            return;
        JSONObject ret = new JSONObject();
        try {
            ret.put("status", false);
            // The "msg" key is left out entirely when msg is null or empty.
            if (!TextUtils.isEmpty(msg))
                ret.put("msg", "" + msg);
            moduleContext.error(ret, ret, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
