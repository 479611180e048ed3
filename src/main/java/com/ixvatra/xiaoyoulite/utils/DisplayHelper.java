/*
 * Reads the platform's navigation_bar_height dimension by name, in pixels. getIdentifier returns 0
 * when no such resource exists, and that yields 0.
 */
package com.ixvatra.xiaoyoulite.utils;

import android.content.Context;
import android.content.res.Resources;

public class DisplayHelper {

    public static int getNavigationBarHeight(Context context) {
        Resources resources = context.getResources();
        int id = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? resources.getDimensionPixelSize(id) : 0;
    }
}
