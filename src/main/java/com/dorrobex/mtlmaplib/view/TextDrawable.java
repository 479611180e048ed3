/*
 * Draws a coloured rounded tile with one white letter centred on it, sized to whatever bounds it
 * gets. builder().roundRect(r).build(text, color) is the only way to make one, and the two
 * interfaces force roundRect before build.
 */
package com.dorrobex.mtlmaplib.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.text.TextUtils;

import java.util.Arrays;

/**
 * A tile in one colour with the first letter of a text on it.
 */
public class TextDrawable extends ShapeDrawable {

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;

    private TextDrawable(RoundRectShape shape, String text, int color) {
        super(shape);
        getPaint().setColor(color);
        // No size of its own: it fills the view it is drawn in.
        setIntrinsicWidth(-1);
        setIntrinsicHeight(-1);
        // Only the first character is kept; null or empty text draws a bare tile.
        this.text = TextUtils.isEmpty(text) ? "" : text.substring(0, 1);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
    }

    public static IShapeBuilder builder() {
        return new Builder();
    }

    @Override
    public void draw(Canvas canvas) {
        // The filled shape is drawn first so the letter lands on top.
        super.draw(canvas);
        Rect bounds = getBounds();
        // Half the shorter side: 100×60 bounds give 30 px text.
        textPaint.setTextSize(Math.min(bounds.width(), bounds.height()) / 2f);
        // ascent is negative, so this puts the baseline below the centre by half the glyph height;
        // ascent −22 and descent 6 put it 8 px down.
        float y = bounds.centerY() - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(text, bounds.centerX(), y, textPaint);
    }

    public interface IShapeBuilder {
        IBuilder roundRect(int radius);
    }

    public interface IBuilder {
        TextDrawable build(String text, int color);
    }

    private static class Builder implements IShapeBuilder, IBuilder {

        private RoundRectShape shape = new RoundRectShape(null, null, null);

        @Override
        public IBuilder roundRect(int radius) {
            // Eight values are the x and y radius of each of the four corners, all the same here.
            float[] radii = new float[8];
            Arrays.fill(radii, radius);
            shape = new RoundRectShape(radii, null, null);
            return this;
        }

        @Override
        public TextDrawable build(String text, int color) {
            return new TextDrawable(shape, text, color);
        }
    }
}
