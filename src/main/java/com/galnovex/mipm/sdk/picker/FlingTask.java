/*
 * Drives a fling on a WheelColumn from the column's scheduler every 10 ms. Each tick moves
 * scrollOffset by one hundredth of the current velocity, bounces off the list ends when the wheel
 * is not cyclic, slows by 20 px/s and posts message 1000 to redraw. Once the speed is 20 or less,
 * it cancels itself and posts message 2000 so the handler snaps to a row.
 */
package com.galnovex.mipm.sdk.picker;

import java.util.TimerTask;

final class FlingTask extends TimerTask {
    final WheelColumn wheel;
    final float startVelocity;
    float velocity;

    FlingTask(WheelColumn widget, float startVelocity) {
        this.wheel = widget;
        this.startVelocity = startVelocity;
        // Marks that the start velocity has not been clamped yet
        this.velocity = 2.1474836E09F;
    }

    @Override
    public final void run() {
        // Clamped to ±2000 px/s on the first tick, so one tick moves the offset at most 20 px.
        if (this.velocity == 2.1474836E09F) {
            if (Math.abs(this.startVelocity) > 2000.0f) {
                if (this.startVelocity > 0.0f) {
                    this.velocity = 2000.0f;
                } else {
                    this.velocity = -2000.0f;
                }
            } else {
                this.velocity = this.startVelocity;
            }
        }
        if (Math.abs(this.velocity) >= 0.0f && Math.abs(this.velocity) <= 20.0f) {
            this.wheel.cancelScroll();
            this.wheel.handler.sendEmptyMessage(2000);
            return;
        }
        // Computed as (10 ms × velocity px/s) / 1000, so at 2000 px/s the offset drops 20 px; a
        // positive (downward) velocity lowers the offset.
        this.wheel.scrollOffset -= (int) ((10.0f * this.velocity) / 1000.0f);
        if (!this.wheel.cyclic) {
            float itemHeight = this.wheel.lineSpacing * ((float) this.wheel.itemHeight);
            if (this.wheel.scrollOffset <= ((int) (((float) (-this.wheel.baseIndex)) * itemHeight))) {
                // Hitting an end pins the offset there; the 40 decays to 20 below, so the next
                // tick stops the fling and snaps.
                this.velocity = 40.0f;
                this.wheel.scrollOffset = (int) (((float) (-this.wheel.baseIndex)) * itemHeight);
            } else if (this.wheel.scrollOffset >= ((int) (((float) ((this.wheel.items.size() - 1) - this.wheel.baseIndex)) * itemHeight))) {
                this.wheel.scrollOffset = (int) (((float) ((this.wheel.items.size() - 1) - this.wheel.baseIndex)) * itemHeight);
                this.velocity = -40.0f;
            }
        }
        if (this.velocity < 0.0f) {
            this.velocity += 20.0f;
        } else {
            this.velocity -= 20.0f;
        }
        this.wheel.handler.sendEmptyMessage(1000);
    }
}
