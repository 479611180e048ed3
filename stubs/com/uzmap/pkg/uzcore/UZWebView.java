/*
 * Stand-in for the host program's web view (the host is not in this tree and no registry serves
 * it). It ties the modules to the host Activity and records the scripts that modules run in it.
 */
package com.uzmap.pkg.uzcore;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class UZWebView {

    private final Activity activity;
    private final WidgetInfo widgetInfo;
    private final List<String> scripts = new ArrayList<>();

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
        scripts.add(script);
    }

    /** The scripts run in this page, in order. */
    public List<String> getScripts() {
        return scripts;
    }
}
