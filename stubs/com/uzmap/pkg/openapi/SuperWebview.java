/*
 * Stand-in for the host program's embeddable web view (the host is not in this tree and no
 * registry serves it): an android.webkit.WebView with scripts on, that starts at a URL, appends to
 * its user agent and hands its page events to a ChromeListener. It holds one window, so there is
 * no window to go back to, and it opens no chooser whose result onActivityResult_2 would carry.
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
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.deepe.sdk.RESResponse;

public class SuperWebview extends WebView {

    private ChromeListener listener;

    public SuperWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true);
    }

    public void start(String url) {
        loadUrl(url);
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
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                RESResponse response = listener.shouldInterceptRequest(url, getSettings().getUserAgentString());
                return response == null ? null : response.toWebResponse();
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
