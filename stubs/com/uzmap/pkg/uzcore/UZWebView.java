/*
 * Stand-in for the host program's web view (the host is not in this tree and no registry serves
 * it): a WebView that ties the modules to the host Activity and carries the user agent that they
 * set; it holds no page, so a script run in it goes nowhere.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;
import android.webkit.WebView;

public class UZWebView extends WebView {

    private final Activity activity;
    private final WidgetInfo widgetInfo;

    public UZWebView(Activity activity) {
        super(activity);
        this.activity = activity;
        this.widgetInfo = new WidgetInfo(activity);
    }

    public Activity getActivity() {
        return activity;
    }

    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    public void execScript(String frameName, String script) {
    }
}
