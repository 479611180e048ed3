/*
 * Stand-in for the host program's web view (the host is not in this tree and no registry serves
 * it). It ties the modules to the host Activity; it holds no page, so a script
 * run in it goes nowhere.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;

public class UZWebView {

    private final Activity activity;
    private final WidgetInfo widgetInfo;

    public UZWebView(Activity activity) {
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
