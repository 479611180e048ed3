/*
 * Turns remote debugging of WebView contents on or off for every WebView in the app process.
 */
package com.galnovex.mipm.sdk.debug;

import android.content.Context;
import android.webkit.WebView;

public class WebDebug {
    public static void setDebugEnabled(Context context, boolean enabled) {
        context.getApplicationContext();
        WebView.setWebContentsDebuggingEnabled(enabled);
    }
}
