/*
 * Exposes native calls to page JavaScript through @JavascriptInterface methods, which the WebView
 * invokes off the main thread. callMethod wraps the arguments in a BridgeCall, lets the host run
 * it synchronously and returns an encoded JsReturnValue. open and close are posted to the main
 * looper through mainHandler before they reach the host.
 */
package com.galnovex.mipm.sdk.web.bridge;

import android.os.Handler;
import android.os.Looper;
import android.webkit.JavascriptInterface;

import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.JsonBuilder;

import org.json.JSONObject;

public final class JsBridge {

    private final DetectHost host;

    private final DetectOptions.DetectCallback names;

    private ResultCallback2 listener;

    private Handler mainHandler;

    public JsBridge(DetectHost host, DetectOptions.DetectCallback names, ResultCallback2 listener) {
        this.host = host;
        this.names = names;
        this.listener = listener;
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @JavascriptInterface
    public String callMethod(String name, String args) {
        // The same listener receives any later respond() output of this call, so a reply can
        // arrive after callMethod has already returned.
        BridgeCall call = new BridgeCall(args, listener);
        boolean ready = true;
        JsReturnValue rslt = null;
        try {
            rslt = host.dispatch(names.key, name, call);
        } catch (Exception e) {
            ready = false;
            e.printStackTrace();
        }
        // An exception from dispatch, or a null result, gives the page null; otherwise the page
        // gets a tagged string such as "[sok".
        return ready && rslt != null ? rslt.encode() : null;
    }

    @JavascriptInterface
    public boolean debug() {
        return false;
    }

    @JavascriptInterface
    public String getDeviceInfo() {
        return AppEnv.getSystemInfo();
    }

    @JavascriptInterface
    public String getViewData(String viewName, String args) {
        JSONObject arg = JsonBuilder.parseObjectValue(args);
        // A null or empty view name falls back to names.key, the same key callMethod dispatches
        // under.
        if(viewName == null || viewName.length() == 0) {
            viewName = names.key;
        }
        return host.dataJson(viewName, arg);
    }

    @JavascriptInterface
    public void open(final String name, String args) {
        final Object arg = JsonBuilder.parseObjectValue(args);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                host.open(name, arg);
            }
        });
    }

    @JavascriptInterface
    public void close(final String name, String args) {
        final Object arg = JsonBuilder.parseObjectValue(args);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                host.close(name, arg);
            }
        });
    }
}
