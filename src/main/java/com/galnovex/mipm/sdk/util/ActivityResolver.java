/*
 * Walks a Context's chain of base contexts to find the Activity behind it; resolveActivity and
 * isSupported both build on findActivity.
 */
package com.galnovex.mipm.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

/**
 * Finds the Activity behind a Context, unwrapping ContextWrappers.
 */
public final class ActivityResolver {

    /**
     * Null when the context is not, and does not wrap, an Activity.
     */
    public static Activity findActivity(Context context) {
        // Activity is itself a ContextWrapper, so it is caught inside the loop; for example, a
        // ContextThemeWrapper around an Activity is unwrapped once. A context that is neither,
        // including null, ends the walk with null.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }

    /**
     * Like findActivity, but throws when there is no Activity.
     */
    public static Activity resolveActivity(Context context) {
        Activity activity = findActivity(context);
        if (activity == null) {
            throw new IllegalArgumentException("no Activity behind " + context);
        }
        return activity;
    }

    /**
     * True when the context belongs to an Activity.
     */
    public static boolean isSupported(Context context) {
        return findActivity(context) != null;
    }
}
