/*
 * Adapts Animation.AnimationListener so that callers override only onFinished, which runs when the
 * animation ends; start and repeat events are ignored.
 */
package com.galnovex.mipm.sdk.ui;

import android.view.animation.Animation;

public abstract class AnimationEndListener implements Animation.AnimationListener {
    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        onFinished();
    }

    public abstract void onFinished();
}
