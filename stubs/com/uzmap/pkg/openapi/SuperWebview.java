/*
 * Stand-in for the host program's embeddable web view: a WebView that carries the engine's user
 * agent, loads host paths (widget://, fs://, plain file paths) and lets the engine's path handlers
 * answer the page's resource requests.
 */
package com.uzmap.pkg.openapi;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.deepe.sdk.RESRequest;
import com.deepe.sdk.RESResponse;
import com.deepe.sdk.WebShare;
import com.uzmap.pkg.uzkit.UZUtility;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public class SuperWebview extends WebView {

    /** Tags of the resources that the handlers gave to the current page. */
    private final Set<String> loadedTags = Collections.synchronizedSet(new HashSet<String>());

    public SuperWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        String agent = WebShare.getUserAgent();
        if (!agent.isEmpty()) {
            getSettings().setUserAgentString(getSettings().getUserAgentString() + " " + agent);
        }
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadedTags.clear();
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return intercept(request.getUrl().toString(), request.isForMainFrame());
            }
        });
    }

    /** Loads a host path or a URL. */
    public void start(String url) {
        String real = UZUtility.makeRealPath(url, null);
        loadUrl(real.startsWith("/") ? "file://" + real : real);
    }

    private WebResourceResponse intercept(String url, boolean forMainFrame) {
        RESResponse response = WebShare.handle(new RESRequest(url, forMainFrame, loadedTags));
        if (response == null) {
            return null;
        }
        loadedTags.addAll(response.getResTags());
        return new WebResourceResponse(response.getStream().getMimeType(), "UTF-8", response.getStream());
    }
}
