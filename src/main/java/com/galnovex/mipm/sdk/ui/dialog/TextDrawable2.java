/*
 * Draws a filled rounded rectangle over its bounds with one line of text centred on it. Each
 * setter updates a paint or a field and then calls invalidateSelf so the owner redraws. Corner
 * radius and text size are given in dp and converted to pixels once, when they are set.
 */
package com.galnovex.mipm.sdk.ui.dialog;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import com.galnovex.mipm.sdk.util.AppEnv;

/**
 * A rounded rectangle filled with one colour and a short text centred in it; sizes are in dp.
 */
public class TextDrawable2 extends Drawable {
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private String text = "";
    private float cornerRadius;

    public TextDrawable2() {
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setText(String text) {
        // Null becomes an empty string, so draw never receives a null text.
        this.text = text == null ? "" : text;
        invalidateSelf();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidateSelf();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        invalidateSelf();
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = AppEnv.dpToPx(radius);
        invalidateSelf();
    }

    public void setTextSize(float size) {
        textPaint.setTextSize(AppEnv.dpToPx(size));
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        rect.set(bounds);
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, fillPaint);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Sets the baseline so the middle of the text meets the centre; ascent is negative. For
        // example, ascent -20 and descent 6 at centre 50 give a baseline of 57.
        float y = rect.centerY() - (fm.ascent + fm.descent) / 2;
        canvas.drawText(text, rect.centerX(), y, textPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        fillPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        // Only the fill is filtered; the text keeps its colour.
        fillPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Always reported as translucent, because the rounded corners leave pixels uncovered.
        return PixelFormat.TRANSLUCENT;
    }
}
