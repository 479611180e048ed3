/*
 * Stand-in for the host program's embeddable web view (the host is not in this tree and no
 * registry serves it): an android.webkit.WebView with scripts on, that carries the engine's user
 * agent, starts at a host path or URL, lets a ChromeListener and then the engine's path handlers
 * answer the page's resource requests, and hands its page events to the ChromeListener. It holds
 * one window, so there is no window to go back to, and it opens no chooser whose result
 * onActivityResult_2 would carry.
 */
package com.uzmap.pkg.openapi;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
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

    private ChromeListener listener;
    /** Tags of the resources that the handlers gave to the current page. */
    private final Set<String> loadedTags = Collections.synchronizedSet(new HashSet<String>());

    public SuperWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true);
        String agent = WebShare.getUserAgent();
        if (!agent.isEmpty()) {
            appendUserAgent(agent);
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
        RESResponse response = listener == null ? null : listener.shouldInterceptRequest(url, getSettings().getUserAgentString());
        if (response == null) {
            response = WebShare.handle(new RESRequest(url, forMainFrame, loadedTags));
        }
        if (response == null) {
            return null;
        }
        loadedTags.addAll(response.getResTags());
        return new WebResourceResponse(response.getStream().getMimeType(), "UTF-8", response.getStream());
    }

    public void appendUserAgent(String userAgent) {
        getSettings().setUserAgentString(getSettings().getUserAgentString() + " " + userAgent);
    }

    public boolean windowCanBack() {
        return false;
    }

    public void windowBack() {
    }

    public void onActivityResult_2(int requestCode, int resultCode, Intent data) {
    }

    public void setChromeListener(final ChromeListener chromeListener) {
        listener = chromeListener;
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                listener.onReceivedTitle(title);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                listener.onProgressChanged(newProgress);
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return listener.onJsAlert(url, message, result);
            }

            @Override
            public void onShowCustomView(View view, CustomViewCallback callback) {
                listener.onShowCustomView(view, -1, callback);
            }

            @Override
            public void onHideCustomView() {
                listener.onHideCustomView();
            }

            @Override
            public void onRequestFocus(WebView view) {
                listener.onRequestFocus(view);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                return listener.onShowFileChooser(filePathCallback, fileChooserParams);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                if (!listener.onGeolocationPermissionsShowPrompt(origin, callback)) {
                    callback.invoke(origin, false, false);
                }
            }
        });
        setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                loadedTags.clear();
                listener.onPageStarted(url, view.getTitle());
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(url, view.getTitle());
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                if (!listener.onReceivedSslError(handler, error)) {
                    handler.cancel();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                listener.onLoadResource(url);
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                return intercept(request.getUrl().toString(), request.isForMainFrame());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return listener.shouldOverrideUrlLoading(url, getSettings().getUserAgentString());
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onReceivedError(errorCode, description, failingUrl);
            }
        });
        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                listener.onDownloadStart(url, userAgent, contentDisposition, mimetype, contentLength);
            }
        });
    }
}
