/*
 * Stand-in for the lock pattern library's indicator (com.star.lockpattern, not served): a small
 * 3x3 grid that shows which dots a pattern holds.
 */
package com.star.lockpattern.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.List;

public class LockPatternIndicator extends View {

    private final boolean[] selected = new boolean[9];
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public LockPatternIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDefaultIndicator() {
        setIndicator(null);
    }

    public void setIndicator(List<LockPatternView.Cell> pattern) {
        for (int i = 0; i < 9; i++) {
            selected[i] = false;
        }
        if (pattern != null) {
            for (LockPatternView.Cell cell : pattern) {
                selected[cell.getIndex()] = true;
            }
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cellW = getWidth() / 3f, cellH = getHeight() / 3f;
        float radius = Math.min(cellW, cellH) * 0.3f;
        for (int i = 0; i < 9; i++) {
            paint.setStyle(selected[i] ? Paint.Style.FILL : Paint.Style.STROKE);
            paint.setColor(selected[i] ? Color.rgb(0x00, 0xaa, 0xee) : Color.rgb(0xb2, 0xb2, 0xb2));
            canvas.drawCircle((i % 3 + 0.5f) * cellW, (i / 3 + 0.5f) * cellH, radius, paint);
        }
    }
}
