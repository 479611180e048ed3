/*
 * Turns messages, such as those FlingTask sends from the scheduler thread, into calls on the
 * handler's thread: 1000 redraws the column, 2000 starts the FLING snap through startScroll, and
 * 3000 calls notifySelected; other codes are ignored.
 */
package com.galnovex.mipm.sdk.picker;

import android.os.Handler;
import android.os.Message;

final class WheelHandler extends Handler {

    final WheelColumn wheel;

    WheelHandler(WheelColumn widget) {
        this.wheel = widget;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 1000:
                this.wheel.invalidate();
                return;
            case 2000:
                this.wheel.startScroll(WheelColumn.ScrollType.FLING);
                return;
            case 3000:
                this.wheel.notifySelected();
                return;
            default:
                return;
        }
    }
}
