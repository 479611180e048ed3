/*
 * Stand-in for the host program's module base class. The host creates a module with
 * new Module(UZWebView) and calls its jsmethod_x(UZModuleContext). This stand-in does the host's
 * work that the modules rely on: Activity results and new intents routed back to the module,
 * views inserted into and removed from the host window, scripts run in the page.
 */
package com.uzmap.pkg.uzcore.uzmodule;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.webkit.WebSettings;
import android.widget.RelativeLayout;

import com.uzmap.pkg.EntranceActivity;
import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.WidgetInfo;
import com.uzmap.pkg.uzkit.UZUtility;

public class UZModule {

    private final UZWebView webView;
    protected Context mContext;

    public UZModule(UZWebView webView) {
        this.webView = webView;
        this.mContext = webView.getActivity();
    }

    public final Context context() {
        return webView.getActivity();
    }

    public final Context getContext() {
        return context();
    }

    public final Activity activity() {
        return webView.getActivity();
    }

    public final WidgetInfo getWidgetInfo() {
        return webView.getWidgetInfo();
    }

    /** A host path (widget://, fs://, cache://, ...) as a real path on this device. */
    public final String makeRealPath(String path) {
        return UZUtility.makeRealPath(path, getWidgetInfo());
    }

    public void startActivity(Intent intent) {
        activity().startActivity(intent);
    }

    /** The result comes back to this module's onActivityResult. */
    public void startActivityForResult(Intent intent, int requestCode) {
        startActivityForResult(new ActivityResult() {
            @Override
            public void onActivityResult(int request, int resultCode, Intent data) {
                UZModule.this.onActivityResult(request, resultCode, data);
            }
        }, intent, requestCode);
    }

    /** The result comes back to the given ActivityResult. */
    public void startActivityForResult(ActivityResult result, Intent intent, int requestCode) {
        host().addResultTarget(requestCode, result);
        activity().startActivityForResult(intent, requestCode);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /** With true, the host hands the Activity's new intents to onNewIntent. */
    public final void setIntentResult(boolean enable) {
        host().setNewIntentTarget(this, enable);
    }

    public void onNewIntent(Intent intent) {
    }

    /** Called by the host when the page that holds the module closes. */
    protected void onClean() {
    }

    public final void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params) {
        host().getWindowLayout().addView(view, params);
    }

    /**
     * This stub ignores fixedOn and fixed and always adds the view to the host window layout,
     * whereas the host attaches the view to the frame named by fixedOn and, when fixed is false,
     * lets it scroll with that page.
     */
    public final void insertViewToCurWindow(View view, RelativeLayout.LayoutParams params, String fixedOn, boolean fixed) {
        insertViewToCurWindow(view, params);
    }

    public final void removeViewFromCurWindow(View view) {
        host().getWindowLayout().removeView(view);
    }

    public final void execScript(String script, String windowName) {
        if (script != null) {
            webView.execScript(windowName, script);
        }
    }

    /** The user agent of the page's web view: the given one, or the one it had and the given one. */
    public final void setUserAgent(String userAgent, boolean replace) {
        WebSettings settings = webView.getSettings();
        settings.setUserAgentString(replace ? userAgent : settings.getUserAgentString() + " " + userAgent);
    }

    /** The module's feature values come from the app's config: meta-data named module.key. */
    public final String getFeatureValue(String module, String key) {
        return host().getFeatureValue(module + "." + key);
    }

    private EntranceActivity host() {
        return (EntranceActivity) activity();
    }
}
