/*
 * Passes the vertical fling speed of a WheelColumn's touches to startFling and returns true, which
 * keeps the column's release handling from also snapping to a row.
 */
package com.galnovex.mipm.sdk.picker;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class WheelGestureListener  extends GestureDetector.SimpleOnGestureListener {

    final WheelColumn wheel;

    WheelGestureListener(WheelColumn widget) {
        this.wheel = widget;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        this.wheel.startFling(velocityY);
        return true;
    }
}
