/*
 * Setters store style or progress and call postInvalidate, which can be called from any thread.
 * onDraw then draws the track circle, the progress arc starting at the top, and the integer
 * percentage, all taken from the current fields.
 */
package com.player.util.barview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

/**
 * A ring that fills clockwise with the progress, with the percentage in its middle.
 */
public class RoundProgressBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int cricleColor = 0xFF444444;
    private int progressColor = 0xFFFFFFFF;
    private float textSize = 15;
    private float roundWidth = 5;
    private int max = 100;
    private int progress;

    public RoundProgressBar(Context context) {
        super(context);
    }

    public void setCricleColor(int cricleColor) {
        this.cricleColor = cricleColor;
        postInvalidate();
    }

    public void setTextSize(float textSize) {
        this.textSize = textSize;
        postInvalidate();
    }

    public void setRoundWidth(float roundWidth) {
        this.roundWidth = roundWidth;
        postInvalidate();
    }

    public synchronized void setMax(int max) {
        // Values of zero or below are ignored, so onDraw never divides by zero.
        if (max > 0) {
            this.max = max;
        }
    }

    public synchronized void setProgress(int progress) {
        // Clamped to 0..max: with max 100, 150 becomes 100 and -5 becomes 0.
        this.progress = Math.max(0, Math.min(progress, max));
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Both centre coordinates use half the width, so the ring sits in a square as wide as the
        // view. The radius is inset by half the stroke so the stroke stays inside.
        float cx = getWidth() / 2f;
        float radius = cx - roundWidth / 2;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(roundWidth);
        paint.setColor(cricleColor);
        canvas.drawCircle(cx, cx, radius, paint);
        paint.setColor(progressColor);
        RectF oval = new RectF(cx - radius, cx - radius, cx + radius, cx + radius);
        canvas.drawArc(oval, -90, 360f * progress / max, false, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setStrokeWidth(0);
        paint.setTextSize(textSize);
        // Integer division truncates, so progress 1 of max 3 shows 33%.
        String text = (100 * progress / max) + "%";
        canvas.drawText(text, cx - paint.measureText(text) / 2, cx + textSize / 2, paint);
    }
}
