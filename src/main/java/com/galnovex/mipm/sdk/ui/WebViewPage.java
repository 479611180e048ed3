/*
 * Shows web content below the title bar in a bridge-enabled WebView and exposes a JsBridge object
 * to page scripts under the name $mipm. The bridge gets this page as its result callback, and each
 * script it hands back is posted through AppEnv.postTask and then evaluated in the WebView.
 * Showing the page reloads whatever URL is loaded, and destroying the page removes and destroys
 * the WebView.
 */
package com.galnovex.mipm.sdk.ui;

import android.content.Context;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;

import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.web.bridge.BridgeCall;
import com.galnovex.mipm.sdk.web.bridge.BridgeWebView;
import com.galnovex.mipm.sdk.web.bridge.JsBridge;
import com.galnovex.mipm.sdk.web.bridge.JsReturnValue;
import com.galnovex.mipm.sdk.web.bridge.ResultCallback2;

public class WebViewPage extends WebLikePage implements ResultCallback2 {
    private BridgeWebView webView;

    public WebViewPage(Context context, DetectHost host, DetectOptions.DetectCallback config) {
        super(context, host, config);
        initViews(context);
    }

    /**
     * Runs after the base constructor has added the title bar, so the WebView goes below it and
     * takes the remaining height; the listener set here replaces the base one.
     */
    private void initViews(Context context) {
        webView = new BridgeWebView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT);
        webView.setLayoutParams(lp);
        addView(webView);
        setTitleBarListener(new TitleBar.SimpleTitleBarListener() {

            @Override
            public void onLeftClick() {
                // A page that does not handle back itself is closed, as the base listener does.
                if (!isBackable()) {
                    onBackPressed();
                }
            }

            @Override
            public void onRightClick() {
            }
        });
        setRightVisible(false);
        JsBridge mipm = new JsBridge(getHost(), getConfig(), this);
        addJsInterface(mipm, "$mipm");
    }

    @Override
    public void onShow() {
        reloadPage();
    }

    @Override
    public void onResult(Object data) {

    }

    public final void loadUrl(String url) {
        webView.loadUrl(url);
    }

    /**
     * Does nothing before the first loadUrl or after destroyWebView.
     */
    public final void reloadPage() {
        if (webView != null && webView.getUrl() != null) {
            webView.reload();
        }
    }

    public final void setSwipeEnabled(boolean enabled) {
        webView.setSwipeEnabled(enabled);
    }

    public final void setWideViewport(boolean enabled) {
        webView.setWideViewport(enabled);
    }

    @Override
    public void onDestroy() {
        destroyWebView();
    }

    public final void addJsInterface(Object object, String name) {
        webView.addJavascriptInterface(object, name);
    }

    /**
     * A second call does nothing because the field is cleared; the other WebView methods here must
     * not be called after this.
     */
    public final void destroyWebView() {
        if (webView != null) {
            removeView(webView);
            webView.destroy();
            webView = null;
        }
    }

    public final void setWebViewClient(WebViewClient client) {
        webView.setWebViewClient(client);
    }

    @Override
    public JsReturnValue handleAction(String action, BridgeCall call) {
        return null;
    }

    /**
     * The bridge passes a script to run here. Evaluation is posted, so webView is checked when the
     * task runs, because the page may have been destroyed in between.
     */
    @Override
    public final void onResult(final String script) {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                if (webView != null) {
                    webView.evaluateJavascript(script, null);
                }
            }
        };
        AppEnv.postTask(task);
    }
}
