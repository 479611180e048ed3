/*
 * Script module that exposes SDK entry points to the host's web view: init, opening the panel,
 * setting client info, and reporting or clearing cached user data. Each jsmethod reads its
 * parameters from the module context and forwards them to MIPM or CacheManager. The cache calls
 * answer through the same context from inside their callbacks.
 */
package com.galnovex.mipm.sdk;

import android.webkit.JavascriptInterface;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.galnovex.mipm.sdk.h.cache.CacheManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class YonMIPM extends UZModule {

    public YonMIPM(UZWebView webView) {
        super(webView);
    }

    @JavascriptInterface
    public void jsmethod_init(UZModuleContext moduleContext) {
        // Passes the module's activity as the context; after the first call, init does nothing.
        MIPM.init(activity());
    }

    @JavascriptInterface
    public void jsmethod_openUI(UZModuleContext moduleContext) {
        // A missing viewId gives null, the same as calling openUI with no selection.
        String id = moduleContext.optString("viewId", null);
        MIPM.openUI(activity(), id);
    }

    @JavascriptInterface
    public void jsmethod_setClientInfo(UZModuleContext moduleContext) {
        String reportHost = moduleContext.optString("reportHost");
        String userProfile = moduleContext.optString("userProfile");
        JSONObject requestHeader = moduleContext.optJSONObject("requestHeader");
        // Always put into the client info, and left empty when the script passes no requestHeader.
        Hashtable<String, Object> requestHeaderMap = new Hashtable<String, Object>();
        if (requestHeader != null) {
            // Only these two keys are copied; optString gives an empty string for an absent key,
            // so the Hashtable never receives a null value from them.
            String yht_access_token = requestHeader.optString("yht_access_token");
            String tenantId = requestHeader.optString("tenantId");
            requestHeaderMap.put("yht_access_token", yht_access_token);
            requestHeaderMap.put("tenantId", tenantId);
        }

        Hashtable<String, Object> clientInfo = new Hashtable<String, Object>();
        clientInfo.put("reportHost", reportHost);
        clientInfo.put("userProfile", userProfile);
        clientInfo.put("requestHeader", requestHeaderMap);
        MIPM.setClientInfo(clientInfo);
    }

    @JavascriptInterface
    public void jsmethod_getUserDataSize(final UZModuleContext moduleContext) {
        // The size arrives through a callback, and the JSON is sent to the script only then.
        CacheManager.computeSize(context(), new CacheManager.CacheResultCallback() {
            @Override
            public void onResult(CacheManager.CacheSize size) {
                JSONObject json = toJsonObject(size);
                moduleContext.success(json);
            }
        });
    }

    @JavascriptInterface
    public void jsmethod_clearUserData(final UZModuleContext moduleContext) {
        List<String> caches = new ArrayList<String>();
        // Only the "shared-prefs" cache kind is requested for clearing.
        caches.add("shared-prefs");
        CacheManager.clearCaches(context(), new CacheManager.ClearProgressListener() {
            @Override
            public void onProgress(int state, long clearKb, double percentage, String what) {
                // Progress with a state of zero or less is not reported; each positive state sends
                // a success with null data.
                if (state > 0) {
                    moduleContext.success(null, false, true);
                }
            }
        }, caches);
    }

    final JSONObject toJsonObject(CacheManager.CacheSize size) {
        // Maps the size's text and byte count to "des" and "capacity"; if a put throws, the object
        // is returned with whatever was set before.
        JSONObject obj = new JSONObject();
        try {
            obj.put("des", size.text);
            obj.put("capacity", size.bytes);
        } catch (JSONException unused) {

        }
        return obj;
    }
}
