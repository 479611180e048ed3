/*
 * Shows one metric as a small chart. start clears the history and posts poll, which reads the
 * provider, appends the value to a window of the last 30 readings, keeps its text and redraws.
 * poll posts itself again after interval only while repeating is set; stop clears both flags and
 * removes any queued poll. onDraw writes the title and latest text on two lines and joins the
 * stored values with line segments scaled to the largest value.
 */
package com.galnovex.mipm.sdk.monitor.view.chart;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.galnovex.mipm.sdk.monitor.view.model.MetricValue;
import com.galnovex.mipm.sdk.perf.metric.MetricProvider;
import com.galnovex.mipm.sdk.util.AppEnv;

/**
 * A small live chart: polls its provider every interval and draws the title, the latest text
 * and a line of the recent values.
 */
public class ChartItemView extends View {

    /**
     * Window size: once the window is full, the oldest value is dropped for each new one.
     */
    private static final int POINTS = 30;
    private final float[] values = new float[POINTS];
    private int count;
    /**
     * -1 until setType is called.
     */
    private int type = -1;
    private long interval = 1000L;
    private boolean active;
    private boolean repeating;
    private String title;
    private String text;
    private MetricProvider provider;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            // With no provider, or after stop, a run records nothing and does not reschedule.
            if (!active || provider == null) {
                return;
            }
            MetricValue metric = provider.getMetric();
            // When the window is full, slots 1..29 move to 0..28, so the new value lands in slot
            // 29.
            if (count == POINTS) {
                System.arraycopy(values, 1, values, 0, POINTS - 1);
                count--;
            }
            values[count++] = metric.value;
            text = metric.text;
            invalidate();
            // Unless repeating is set, start gives one reading only.
            if (repeating) {
                postDelayed(this, interval);
            }
        }
    };

    public ChartItemView(Context context) {
        super(context);
        setBackgroundColor(0xB0000000);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(AppEnv.dpToPx(10));
        linePaint.setColor(0xFF4CD964);
        linePaint.setStrokeWidth(AppEnv.dpToPx(1));
    }

    public boolean isActive() {
        return active;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setProvider(MetricProvider provider) {
        this.provider = provider;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }

    public void setRepeating(boolean repeating) {
        this.repeating = repeating;
    }

    public void start() {
        active = true;
        count = 0;
        text = null;
        // Removing any queued poll first keeps a restart to a single poll chain.
        removeCallbacks(poll);
        post(poll);
    }

    public void stop() {
        active = false;
        repeating = false;
        removeCallbacks(poll);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width takes the spec's size, or 80dp when the spec is unspecified; height is always
        // 48dp.
        setMeasuredDimension(getDefaultSize(AppEnv.dpToPx(80), widthMeasureSpec), AppEnv.dpToPx(48));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float pad = AppEnv.dpToPx(4);
        float line = textPaint.getTextSize();
        canvas.drawText(title == null ? "" : title, pad, pad + line, textPaint);
        canvas.drawText(text == null ? "" : text, pad, pad + 2 * line, textPaint);
        float max = 0f;
        for (int i = 0; i < count; i++) {
            max = Math.max(max, values[i]);
        }
        float top = pad + 2 * line + pad;
        float bottom = getHeight() - pad;
        // The step always divides the width into 29 gaps, so a window that is not yet full draws
        // from the left only; for example, 10 values span 9 steps.
        float step = (getWidth() - 2 * pad) / (POINTS - 1);
        for (int i = 1; i < count; i++) {
            // Scaling puts the largest value at top and 0 at bottom; if max is 0 or less, the line
            // lies flat on bottom, which also avoids dividing by zero. For example, top 30, bottom
            // 90, max 50 and value 25 give y 60.
            float y0 = max <= 0 ? bottom : bottom - (bottom - top) * values[i - 1] / max;
            float y1 = max <= 0 ? bottom : bottom - (bottom - top) * values[i] / max;
            canvas.drawLine(pad + (i - 1) * step, y0, pad + i * step, y1, linePaint);
        }
    }
}
