/*
 * Shows short or long toasts from text or string resources, at the default position, centered, or
 * at a caller-chosen spot. Every method returns silently when the context is null, the text is
 * null or empty, or the resource id is 0.
 */
package com.galnovex.yzone.util;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {
    public static void showShortToast(final Context context, final String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showShortToast(final Context context, final int resId) {
        if (context == null || resId == 0) {
            return;
        }
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    /**
     * The only long-duration toast; every other method uses LENGTH_SHORT.
     */
    public static void showLongToast(final Context context, final int resId) {
        if (context == null || resId == 0) {
            return;
        }
        Toast.makeText(context, resId, Toast.LENGTH_LONG).show();
    }

    public static void showToast(final Context context, final String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }

        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Gravity.CENTER with zero offsets places the toast in the middle of the screen instead of
        // the default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    public static void showLowToast(final Context context, final String text) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }

        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        // Still centered horizontally, but pushed 200 pixels down from the center.
        toast.setGravity(Gravity.CENTER, 0, 200);
        toast.show();
    }

    public static void showToast(final Context context, final int resId) {
        if (context == null || resId == 0) {
            return;
        }

        Toast toast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * The caller chooses gravity and offsets freely, while the duration stays short.
     */
    public static void showToast(Context context, String text, int gravity, int offsetX,
            int offsetY) {
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }

        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, offsetX, offsetY);
        toast.show();
    }
}
