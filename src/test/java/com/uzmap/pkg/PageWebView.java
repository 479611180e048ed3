/*
 * Extends Robolectric's WebView shadow so test output shows page traffic. loadUrl prints the URL,
 * asks the WebView client's shouldInterceptRequest for it, and prints the body of any response as
 * UTF-8 text. evaluateJavascript prints the script. Each method calls super first, so the state
 * the shadow records stays as Robolectric keeps it.
 */
package com.uzmap.pkg;

import android.webkit.ValueCallback;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Robolectric's WebView, which runs no page: prints what the app hands to a page, each URL that it
 * loads (with what the WebView's client answers for it, as the engine would ask) and each script
 * that it runs there. Use with {@code @Config(shadows = PageWebView.class)}.
 */
@Implements(WebView.class)
public class PageWebView extends ShadowWebView {

    /**
     * The real WebView, which is passed to the client as the requesting view.
     */
    @RealObject
    private WebView page;

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        System.out.println("page load " + url);
        // With no client, or a null response or body, only the load line is printed.
        WebResourceResponse answer = getWebViewClient() == null ? null : getWebViewClient().shouldInterceptRequest(page, url);
        if (answer != null && answer.getData() != null) {
            System.out.println("page got " + read(answer.getData()));
        }
    }

    @Implementation
    @Override
    protected void evaluateJavascript(String script, ValueCallback<String> callback) {
        super.evaluateJavascript(script, callback);
        System.out.println("page script " + script);
    }

    private static String read(InputStream in) {
        // try-with-resources closes the response stream once it has been read.
        try (InputStream data = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until read returns -1 at the end of the stream.
            for (int n; (n = data.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // An IOException's text is printed in place of the body.
            return e.toString();
        }
    }
}
