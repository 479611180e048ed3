/*
 * Factory for the state-dependent text colors and rounded backgrounds used by the log viewer.
 * Corner arrays hold four radii clockwise from top-left; createCornerDrawable expands each into
 * the x/y pair that GradientDrawable and PaintDrawable expect, and the public helpers choose a
 * side and palette. Pressed, checked or focused states show the fill color; any other state shows
 * a white shape with a 2 px outline.
 */
package com.galnovex.mipm.sdk.h.logview;

import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;

import com.galnovex.mipm.sdk.ui.ThemeColors;
import com.galnovex.mipm.sdk.util.AppEnv;

/**
 * 日志列表样式
 */
public final class LogStyles {

    /**
     * Computed once at class load through dpToPx, so every radius array below uses the density at
     * that moment.
     */
    static final float cornerRadius = AppEnv.dpToPx(4.0F);
    /**
     * Order is top-left, top-right, bottom-right, bottom-left, so this rounds only the top two
     * corners.
     */
    public static final float[] topCornerRadii = { cornerRadius, cornerRadius, 0, 0 };
    public static final float[] bottomCornerRadii = { 0, 0, cornerRadius, cornerRadius };
    public static final float[] leftCornerRadii = { cornerRadius, 0, 0, cornerRadius };
    public static final float[] rightCornerRadii = { 0, cornerRadius, cornerRadius, 0 };
    public static final float[] noCornerRadii = { 0, 0, 0, 0 };
    public static final float[] allCornerRadii = { cornerRadius, cornerRadius, cornerRadius, cornerRadius };

    /**
     * 创建文本颜色状态列表
     */
    public static ColorStateList createTextColors() {
        return createColorStates(ThemeColors.charcoal(), ThemeColors.white());
    }

    /**
     * 创建颜色状态列表
     *
     * @param fgColor 普通状态颜色
     * @param bgColor 按下或选中状态颜色
     */
    static ColorStateList createColorStates(int fgColor, int bgColor) {
        // ColorStateList takes the first row whose states all match, so order matters: pressed
        // comes first, then the checked rows, and the empty row last matches anything.
        int[][] states = new int[][] {
                new int[] { android.R.attr.state_pressed },
                new int[] { android.R.attr.state_focused, android.R.attr.state_checked },
                new int[] { android.R.attr.state_enabled, android.R.attr.state_checked },
                new int[] { android.R.attr.state_checked },
                new int[] { android.R.attr.state_window_focused },
                new int[] { }
        };

        // colors[i] pairs with states[i]: the four pressed or checked rows get bgColor, the
        // window-focused and fallback rows get fgColor. Example: createTextColors gives charcoal
        // text normally and white when pressed or checked.
        int[] colors = new int[] {
                bgColor, bgColor, bgColor, bgColor, fgColor, fgColor
        };

        return new ColorStateList(states, colors);
    }

    /**
     * 创建圆角背景
     *
     * @param cornerRadii 圆角值
     * @param strokeColor 线条颜色
     * @param fillColor 填充颜色
     */
    static StateListDrawable createCornerDrawable(float[] cornerRadii, int strokeColor, int fillColor) {
        // Example: leftCornerRadii {r,0,0,r} becomes {r,r,0,0,0,0,r,r}, rounding only top-left and
        // bottom-left.
        float[] radii = new float[] { cornerRadii[0], cornerRadii[0], cornerRadii[1], cornerRadii[1], cornerRadii[2], cornerRadii[2], cornerRadii[3], cornerRadii[3] };

        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(ThemeColors.white());
        // The outline is 2 px (not dp) and solid, since a dash width of 0 draws no dashes.
        drawable.setStroke(2, strokeColor, 0.0f, 0.0f);
        drawable.setCornerRadii(radii);

        PaintDrawable cornerDrawable = new PaintDrawable(fillColor);
        cornerDrawable.setCornerRadii(radii);

        // StateListDrawable picks the first matching entry, so the empty state set must be added
        // last or it would hide the pressed, checked and focused entries.
        StateListDrawable listDrawable = new StateListDrawable();
        listDrawable.addState(new int[] { android.R.attr.state_pressed }, cornerDrawable);
        listDrawable.addState(new int[] { android.R.attr.state_checked }, cornerDrawable);
        listDrawable.addState(new int[] { android.R.attr.state_focused }, cornerDrawable);
        listDrawable.addState(new int[] { }, drawable);

        return listDrawable;
    }

    static StateListDrawable createRoundedBackground() {
        // Uses paleGray for both outline and fill, whereas the side variants below fill with
        // lightGray.
        return createCornerDrawable(allCornerRadii, ThemeColors.paleGray(), ThemeColors.paleGray());
    }

    public static StateListDrawable createLeftBackground() {
        return createCornerDrawable(leftCornerRadii, ThemeColors.paleGray(), ThemeColors.lightGray());
    }

    public static StateListDrawable createPlainBackground() {
        return createCornerDrawable(noCornerRadii, ThemeColors.paleGray(), ThemeColors.lightGray());
    }

    public static StateListDrawable createRightBackground() {
        return createCornerDrawable(rightCornerRadii, ThemeColors.paleGray(), ThemeColors.lightGray());
    }

}
