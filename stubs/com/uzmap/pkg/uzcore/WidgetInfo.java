/*
 * Stand-in for the host program's widget description: where the widget's own files (widget://),
 * the app's files (fs://) and its cache (cache://) live on this device.
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

import java.io.File;

public class WidgetInfo {

    /** widget:// is the "widget" folder of the app's assets. */
    public static final String WIDGET_ROOT = "file:///android_asset/widget/";

    public final String fsRoot;
    public final String cacheRoot;

    public WidgetInfo(Context context) {
        File fs = context.getExternalFilesDir(null);
        fsRoot = (fs != null ? fs : context.getFilesDir()).getAbsolutePath() + "/";
        cacheRoot = context.getCacheDir().getAbsolutePath() + "/";
    }
}
