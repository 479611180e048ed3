/*
 * Resolves a raw resource id from its file name in the context's package; getIdentifier returns 0
 * when no such resource exists.
 */
package com.player.util;

import android.content.Context;

/**
 * Looks up the app's resources by name, since the player ships inside the host app's package.
 */
public class ResourceUtil {
    public static int getRaw(Context context, String name) {
        return context.getResources().getIdentifier(name, "raw", context.getPackageName());
    }
}
