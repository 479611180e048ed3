/*
 * Stand-in for the host program's listener of a SuperWebview's page events (the host is not in
 * this tree and no registry serves it). A true or non-null answer means the listener handled the
 * event; otherwise the web view does its default.
 */
package com.uzmap.pkg.openapi;

import android.net.Uri;
import android.net.http.SslError;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;

import com.deepe.sdk.OptResult;
import com.deepe.sdk.RESResponse;
import com.deepe.sdk.ViewEntity;

public interface ChromeListener {

    void onReceivedTitle(String title);

    void onProgressChanged(int progress);

    boolean onJsAlert(String url, String message, JsResult result);

    boolean onHideCustomView();

    boolean onShowCustomView(View view, int orientation, WebChromeClient.CustomViewCallback callback);

    View getVideoLoadingProgressView();

    boolean onCreateWindow(ViewEntity entity, OptResult optResult);

    boolean onRequestOrientation(int orientation);

    void onPageStarted(String url, String title);

    void onPageFinished(String url, String title);

    boolean onReceivedSslError(SslErrorHandler handler, SslError error);

    void onRequestFocus(View view);

    boolean onShowFileChooser(ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);

    void onLoadResource(String url);

    RESResponse shouldInterceptRequest(String url, String userAgent);

    boolean shouldOverrideUrlLoading(String url, String userAgent);

    boolean onReceivedError(int errorCode, String message, String failingUrl);

    boolean onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength);

    boolean onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback);
}
