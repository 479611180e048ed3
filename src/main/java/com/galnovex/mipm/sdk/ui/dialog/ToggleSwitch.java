/*
 * A CompoundButton with no button drawable or background that paints its own track and thumb.
 * position runs from 0 (thumb at left) to 1 (thumb at right). setChecked moves it to the new
 * state, animated over 150 ms when animation is enabled and the view is attached, and at once
 * otherwise. onDraw reads position on every frame.
 */
package com.galnovex.mipm.sdk.ui.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.widget.CompoundButton;

/**
 * An on/off switch drawn as a rounded track with a round thumb: the thumb sits right and the
 * track takes the checked colour when on, left and the unchecked colour when off.
 */
public class ToggleSwitch extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private int checkedColor = 0xFF4CD964;
    private int uncheckedColor = 0xFFE5E5E5;
    private boolean animationEnabled = true;
    private float position;

    public ToggleSwitch(Context context) {
        super(context);
        setClickable(true);
        // With the default drawable and background removed, onDraw does all the painting.
        setButtonDrawable(null);
        setBackground(null);
    }

    public void setAnimationEnabled(boolean enabled) {
        this.animationEnabled = enabled;
    }

    public void setCheckedColor(int color) {
        this.checkedColor = color;
        invalidate();
    }

    public void setUncheckedColor(int color) {
        this.uncheckedColor = color;
        invalidate();
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        float target = checked ? 1f : 0f;
        if (animationEnabled && isAttachedToWindow()) {
            // Starting from the current position lets a toggle made mid-animation move on from
            // wherever the thumb is.
            ValueAnimator animator = ValueAnimator.ofFloat(position, target).setDuration(150);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    position = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            position = target;
            invalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth();
        float h = getHeight();
        float r = h / 2;
        rect.set(0, 0, w, h);
        // The track colour follows the state at once; only the thumb moves.
        paint.setColor(isChecked() ? checkedColor : uncheckedColor);
        canvas.drawRoundRect(rect, r, r, paint);
        float inset = h / 12;
        // The thumb centre runs from r to w - r, and its radius is r - h/12, which leaves a rim of
        // track around it. For example, with w 84 and h 52 the centre is at 26 when off and 58
        // when on.
        float cx = r + position * (w - h);
        paint.setColor(Color.WHITE);
        canvas.drawCircle(cx, r, r - inset, paint);
    }
}
