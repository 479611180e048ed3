/*
 * Stand-in for the host program's resource look-up: a resource's id by its name, in the app's
 * package (0 when there is none).
 */
package com.uzmap.pkg.uzcore;

import android.content.Context;

import com.uzmap.pkg.uzkit.UZUtility;

public class UZResourcesIDFinder {

    private static int find(String name, String type) {
        Context context = UZUtility.getBaseContext();
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getResLayoutID(String name) {
        return find(name, "layout");
    }

    public static int getResIdID(String name) {
        return find(name, "id");
    }
}
