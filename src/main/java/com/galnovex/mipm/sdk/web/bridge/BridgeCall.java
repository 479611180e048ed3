/*
 * Wraps one JavaScript-to-native call. The constructor parses a JSON string of the form
 * {"cbId":n,"arg":{...}}, and the opt and get accessors read fields from the "arg" object. respond
 * turns a result into a callback script and hands it to the listener, but only when the call
 * carried a positive callback id.
 */
package com.galnovex.mipm.sdk.web.bridge;

import com.galnovex.mipm.sdk.util.JsonBuilder;

import org.json.JSONArray;
import org.json.JSONObject;

public class BridgeCall {

    private final ResultCallback2 listener;

    private JSONObject args;

    private int callbackId = -1;

    public BridgeCall(String arg, ResultCallback2 listener) {
        this.listener = listener;
        parseArgs(arg);
    }

    protected void dispatchResult(String result) {
        if (hasCallbackId()) {
            listener.onResult(result);
        }
    }

    /**
     * Unparsable input leaves callbackId at -1 and args null, so every accessor then returns its
     * default; a missing "arg" object has the same effect on the accessors.
     */
    private void parseArgs(String arg) {
        JSONObject json = JsonBuilder.parseJsonObject(arg);
        if (json == null) {
            return;
        }
        callbackId = json.optInt("cbId", -1);
        args = json.optJSONObject("arg");
    }

    public final boolean optBoolean(String name, boolean def) {
        return args != null ? args.optBoolean(name, def) : def;
    }

    public final int optInt(String name, int def) {
        return args != null ? args.optInt(name, def) : def;
    }

    public final long optLong(String name, long def) {
        return args != null ? args.optLong(name, def) : def;
    }

    public final String optString(String name, String def) {
        return args != null ? args.optString(name, def) : def;
    }

    public final void respond(JSONObject result, boolean complete) {
        String jsRslt = JsScriptBuilder.buildCallScript(result, callbackId, complete);
        dispatchResult(jsRslt);
    }

    public final void respondWith(JSONObject json) {
        respond(json, true);
    }

    /**
     * Ids of zero or below count as absent, so a call carrying "cbId":0 never gets a response.
     */
    public boolean hasCallbackId() {
        return callbackId > 0;
    }

    public final long getLong(String key) {
        return optLong(key, 0);
    }

    public final String getString(String key) {
        return optString(key, "");
    }

    public final JSONArray getJSONArray(String key) {
        return args != null ? args.optJSONArray(key) : null;
    }
}
