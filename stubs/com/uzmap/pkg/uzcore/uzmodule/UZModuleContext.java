/*
 * Stand-in for the host program's call context: the JSON object that the page passed to a
 * jsmethod, and the way back to the page's callback. success/error with delete = false keep the
 * callback for later answers; true drops it, and later answers are not delivered.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.content.Context;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzkit.UZUtility;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UZModuleContext {

    /** Where the host delivers the answers: to the page's callback function. */
    public interface Callback {
        void onResult(boolean success, Object ret, Object err);
    }

    private final JSONObject params;
    private final UZWebView webView;
    private final Callback callback;
    private boolean active = true;

    public UZModuleContext(JSONObject params, UZWebView webView, Callback callback) {
        this.params = params == null ? new JSONObject() : params;
        this.webView = webView;
        this.callback = callback;
    }

    public JSONObject get() {
        return params;
    }

    public Context getContext() {
        return webView.getActivity();
    }

    public boolean has(String name) {
        return params.has(name);
    }

    public Object opt(String name) {
        return params.opt(name);
    }

    public String optString(String name) {
        return params.optString(name);
    }

    public String optString(String name, String fallback) {
        return params.optString(name, fallback);
    }

    public int optInt(String name) {
        return params.optInt(name);
    }

    public int optInt(String name, int fallback) {
        return params.optInt(name, fallback);
    }

    public double optDouble(String name) {
        return params.optDouble(name);
    }

    public double optDouble(String name, double fallback) {
        return params.optDouble(name, fallback);
    }

    public boolean optBoolean(String name) {
        return params.optBoolean(name);
    }

    public boolean optBoolean(String name, boolean fallback) {
        return params.optBoolean(name, fallback);
    }

    public JSONObject optJSONObject(String name) {
        return params.optJSONObject(name);
    }

    public JSONArray optJSONArray(String name) {
        return params.optJSONArray(name);
    }

    public String makeRealPath(String path) {
        return UZUtility.makeRealPath(path, webView.getWidgetInfo());
    }

    public void success(JSONObject ret) {
        success(ret, true);
    }

    public void success(JSONObject ret, boolean delete) {
        deliver(true, ret, null, delete);
    }

    /** A string answer: JSON text is handed on as JSON, anything else as the plain string. */
    public void success(String ret, boolean isJson, boolean delete) {
        Object value = ret;
        if (isJson && ret != null) {
            try {
                value = new JSONObject(ret);
            } catch (JSONException e) {
                value = ret;
            }
        }
        deliver(true, value, null, delete);
    }

    public void error(JSONObject err, boolean delete) {
        deliver(false, null, err, delete);
    }

    public void error(JSONObject ret, JSONObject err, boolean delete) {
        deliver(false, ret, err, delete);
    }

    private synchronized void deliver(boolean success, Object ret, Object err, boolean delete) {
        if (!active) {
            return;
        }
        if (delete) {
            active = false;
        }
        if (callback != null) {
            callback.onResult(success, ret, err);
        }
    }
}
