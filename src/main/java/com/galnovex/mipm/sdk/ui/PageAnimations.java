/*
 * Four shared TranslateAnimation instances, each lasting 250 ms, that move horizontally by
 * fractions of the view's own width and never vertically.
 */
package com.galnovex.mipm.sdk.ui;

import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slide animations shared by every page switch: a page opens from the right and closes to the
 * right, and the page below moves a little the other way.
 */
public final class PageAnimations {
    public static final Animation openEnter = slide(1f, 0f);
    /**
     * -0.3 moves the lower page left by 30% of its width while the new page slides in over it;
     * closeEnter brings it back from there.
     */
    public static final Animation openExit = slide(0f, -0.3f);
    public static final Animation closeEnter = slide(-0.3f, 0f);
    public static final Animation closeExit = slide(0f, 1f);

    private static Animation slide(float fromX, float toX) {
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, fromX, Animation.RELATIVE_TO_SELF, toX,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        animation.setDuration(250);
        return animation;
    }
}
