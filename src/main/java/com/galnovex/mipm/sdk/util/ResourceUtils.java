/*
 * Static helpers. The bar heights are read by name from the framework's own "android" dimension
 * resources. The window helper opts into cutout layout on newer releases, and hideKeyboard closes
 * the soft input for a view's window.
 */
package com.galnovex.mipm.sdk.util;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

/**
 * System bar sizes from the framework's dimensions, window layout and keyboard helpers.
 */
public final class ResourceUtils {

    /**
     * 0 when the framework has no such dimension.
     */
    private static int systemDimen(Context context, String name) {
        Resources res = context.getResources();
        // getIdentifier answers 0 when no resource has that name, which is why only positive ids
        // are looked up.
        int id = res.getIdentifier(name, "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    public static int getStatusBarHeight(Context context) {
        return systemDimen(context, "status_bar_height");
    }

    public static int getNavigationBarHeight(Context context) {
        return systemDimen(context, "navigation_bar_height");
    }

    /**
     * Lets the window lay out into the display cutout area from API 28 on.
     */
    public static void adjustWindowLayout(WindowManager.LayoutParams params) {
        // The field and its constant exist only from API 28, so older releases keep their default
        // cutout behavior.
        if (Build.VERSION.SDK_INT >= 28) {
            params.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
        }
    }

    public static void hideKeyboard(View view) {
        if (view == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
