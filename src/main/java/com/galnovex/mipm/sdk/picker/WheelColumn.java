/*
 * Draws a list of labels as a vertical 3D wheel and lets the user drag, fling or tap to choose
 * one. Position is kept as scrollOffset, the pixels away from baseIndex, which is the item
 * centered at offset 0. onTouchEvent changes the offset directly while dragging. Flings and snaps
 * are scheduled by startFling and startScroll on a single-thread scheduler every 10 ms, and
 * FlingTask posts to handler so redraws and the follow-up snap run on the handler's thread. onDraw
 * maps the offset back to the visible labels, projects them onto a half circle and records the
 * label between the two divider lines as the selection. The wheel gets no height and draws nothing
 * until setItems supplies a list.
 */
package com.galnovex.mipm.sdk.picker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import com.galnovex.mipm.sdk.util.AppEnv;

public class WheelColumn extends View {
    enum ScrollType {
        CLICK,
        FLING,
        DRAG
    }

    private int bottomLine;
    /**
     * The item shown on the center line when scrollOffset is 0. The value -1 means none is chosen
     * yet, and computeGeometry then picks the middle item for cyclic wheels or item 0 otherwise.
     */
    int baseIndex;
    private int circumference;
    private int currentIndex;
    private Paint dividerPaint;
    private GestureDetector gestureDetector;
    Handler handler;
    int itemHeight;
    List<String> items;
    private float lastTouchY;
    private long lastTouchTime = 0;
    /**
     * Row height as a multiple of itemHeight: each row is lineSpacing × itemHeight pixels, e.g. 2
     * × 32 = 64 at a 32 px text size.
     */
    float lineSpacing;
    OnColumnChangedListener listener;
    /**
     * Half the width budget of drawTruncatedText: text stops once 2 × 7 = 14 units are used.
     */
    private int maxTextLength = 7;
    private Paint normalPaint;
    boolean cyclic;
    private int radius;
    private ScheduledExecutorService scheduler;
    private ScheduledFuture<?> scrollFuture;
    /**
     * Pixels scrolled from baseIndex, with one row per lineSpacing × itemHeight; positive values
     * bring later items to the center.
     */
    int scrollOffset;
    private int selectedIndex;
    private String selectedItem;
    private Paint selectedPaint;
    /**
     * Pixels the next snap scroll should move; set by startScroll for drags and flings and by
     * onTouchEvent for taps.
     */
    private int snapDistance = 0;
    private int textSize;
    private Rect textBounds = new Rect();
    private float textScaleX = 1.05f;
    private int topLine;
    private int viewHeight;
    private int visibleItems;

    @Override
    protected void onDraw(Canvas canvas) {
        int slot = 0;
        if (this.items != null) {
            String[] visibleStrings = new String[this.visibleItems];
            // Whole rows scrolled give the item at the center line; e.g. offset 130 with 64 px
            // rows moves two items past baseIndex.
            this.currentIndex = this.baseIndex + ((int) (this.scrollOffset / (this.lineSpacing * ((float) this.itemHeight)))) % this.items.size();
            if (!this.cyclic) {
                if (this.currentIndex < 0) {
                    this.currentIndex = 0;
                }
                if (this.currentIndex > this.items.size() - 1) {
                    this.currentIndex = this.items.size() - 1;
                }
            } else if (this.currentIndex < 0) {
                this.currentIndex = this.items.size() + this.currentIndex;
            } else if (this.currentIndex > this.items.size() - 1) {
                this.currentIndex -= this.items.size();
            }
            // Leftover pixels within the current row; they shift every row's angle so the wheel
            // turns smoothly between items.
            int itemOffset = (int) (this.scrollOffset % (this.lineSpacing * ((float) this.itemHeight)));
            int row = 0;
            while (true) {
                if (row >= this.visibleItems) {
                    break;
                }
                // Rows run from currentIndex - visibleItems/2 to currentIndex + visibleItems/2,
                // e.g. 4 before and 4 after with 9 rows; rows past the ends of a non-cyclic wheel
                // are blank.
                int index = this.currentIndex - ((this.visibleItems / 2) - row);
                if (this.cyclic) {
                    while (index < 0) {
                        index += this.items.size();
                    }
                    while (index > this.items.size() - 1) {
                        index -= this.items.size();
                    }
                    visibleStrings[row] = this.items.get(index);
                } else if (index < 0) {
                    visibleStrings[row] = "";
                } else if (index > this.items.size() - 1) {
                    visibleStrings[row] = "";
                } else {
                    visibleStrings[row] = this.items.get(index);
                }
                row++;
            }
            canvas.drawLine(0.0f, (float) this.topLine, (float) getWidth(), (float) this.topLine, this.dividerPaint);
            canvas.drawLine(0.0f, (float) this.bottomLine, (float) getWidth(), (float) this.bottomLine, this.dividerPaint);
            while (true) {
                int current = slot;
                if (current < this.visibleItems) {
                    canvas.save();
                    float rowHeight = ((float) this.itemHeight) * this.lineSpacing;
                    // Each row's distance along the arc becomes an angle: with 64 px rows and a
                    // 512 px circumference, row 4 at no offset lands at π/2, facing the viewer,
                    // and row 0 lands at 0.
                    double radian = (((double) ((((float) current) * rowHeight) - ((float) itemOffset))) * 3.141592653589793d) / ((double) this.circumference);
                    float angle = (float) (90.0d - ((radian / 3.141592653589793d) * 180.0d));
                    // Rows turned away from the viewer are not drawn
                    if (!(angle >= 90.0f) && !(angle <= -90.0f)) {
                        // Projects the row onto the circle: with radius 162 and 32 px text, row 4
                        // gets 162 - 0 - 16 = 146, between the divider lines at 130 and 194.
                        int offsetY = (int) ((((double) this.radius) - (Math.cos(radian) * ((double) this.radius))) - ((Math.sin(radian) * ((double) this.itemHeight)) / 2.0d));
                        canvas.translate(0.0f, (float) offsetY);
                        canvas.scale(1.0f, (float) Math.sin(radian));
                        // A row crossing the top divider: the part above the line is drawn in the
                        // normal paint, the part below in the selected paint.
                        if (offsetY <= this.topLine && offsetY + this.itemHeight >= this.topLine) {
                            canvas.save();
                            canvas.clipRect(0, 0, getWidth(), this.topLine - offsetY);
                            drawTruncatedText(canvas, visibleStrings[current], centerTextX(visibleStrings[current], this.normalPaint), centerTextY(this.normalPaint), this.normalPaint);
                            canvas.restore();
                            canvas.save();
                            canvas.clipRect(0, this.topLine - offsetY, getWidth(), (int) rowHeight);
                            drawTruncatedText(canvas, visibleStrings[current], centerTextX(visibleStrings[current], this.selectedPaint), centerTextY(this.selectedPaint), this.selectedPaint);
                            canvas.restore();
                        } else if (offsetY > this.bottomLine || offsetY + this.itemHeight < this.bottomLine) {
                            // A row clear of the bottom divider: outside the band it uses the
                            // normal paint; fully inside it (like 146..178 above) it uses the
                            // selected paint and becomes the selection.
                            if (offsetY < this.topLine || offsetY + this.itemHeight > this.bottomLine) {
                                canvas.clipRect(0, 0, getWidth(), (int) rowHeight);
                                drawTruncatedText(canvas, visibleStrings[current], centerTextX(visibleStrings[current], this.normalPaint), centerTextY(this.normalPaint), this.normalPaint);
                            } else {
                                canvas.clipRect(0, 0, getWidth(), (int) rowHeight);
                                drawTruncatedText(canvas, visibleStrings[current], centerTextX(visibleStrings[current], this.selectedPaint), centerTextY(this.selectedPaint), this.selectedPaint);
                                this.selectedItem = visibleStrings[current];
                                // indexOf finds the first equal label, so with duplicate labels
                                // the selected index points at the first copy.
                                this.selectedIndex = this.items.indexOf(visibleStrings[current]);
                            }
                        } else {
                            // A row crossing the bottom divider: selected paint above the line,
                            // normal paint below it.
                            canvas.save();
                            canvas.clipRect(0, 0, getWidth(), this.bottomLine - offsetY);
                            drawTruncatedText(canvas, visibleStrings[current], centerTextX(visibleStrings[current], this.selectedPaint), centerTextY(this.selectedPaint), this.selectedPaint);
                            canvas.restore();
                            canvas.save();
                            canvas.clipRect(0, this.bottomLine - offsetY, getWidth(), (int) rowHeight);
                            drawTruncatedText(canvas, visibleStrings[current], centerTextX(visibleStrings[current], this.normalPaint), centerTextY(this.normalPaint), this.normalPaint);
                            canvas.restore();
                        }
                    }
                    canvas.restore();
                    slot = current + 1;
                } else {
                    return;
                }
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        computeGeometry();
        setMeasuredDimension(widthMeasureSpec, this.viewHeight);
    }

    public void setSelectedTextColor(int color) {
        this.selectedPaint.setColor(color);
        invalidate();
    }

    public WheelColumn(Context context) {
        super(context);
        init(context);
    }

    /**
     * Centers the text's ascent-to-descent height in an itemHeight-tall row and returns the
     * baseline; ascent is negative, so subtracting it moves down from the top.
     */
    private float centerTextY(Paint paint) {
        Rect textRect = new Rect(0, 0, getWidth(), this.itemHeight);
        RectF textRectF = new RectF(textRect);
        float textHeight = paint.descent() - paint.ascent();
        textRectF.bottom = textHeight;
        textRectF.top += (((float) textRect.height()) - textHeight) / 2.0f;
        return textRectF.top - paint.ascent();
    }

    private float centerTextX(String text, Paint paint) {
        paint.getTextBounds(text, 0, text.length(), this.textBounds);
        // Centers the text scaled by textScaleX, and uses 0, the left edge, when the text is wider
        // than the view.
        return ((((float) getWidth()) - (((float) this.textBounds.width()) * this.textScaleX)) / 2.0f) > 0.0f ? (((float) getWidth()) - (((float) this.textBounds.width()) * this.textScaleX)) / 2.0f : 0.0f;
    }

    private void init(Context context) {
        // A single thread, so a fling and a snap never run at the same time.
        this.scheduler = Executors.newSingleThreadScheduledExecutor();
        // Created here, so it is bound to the Looper of the thread that constructs the view.
        this.handler = new WheelHandler(this);
        this.gestureDetector = new GestureDetector(context, new WheelGestureListener(this));
        this.gestureDetector.setIsLongpressEnabled(false);
        this.lineSpacing = 2.0f;
        this.cyclic = false;
        this.visibleItems = 9;
        this.textSize = (int) (16.0f * AppEnv.density);
        this.scrollOffset = 0;
        this.baseIndex = -1;
        initPaints();
    }

    private void initPaints() {
        this.normalPaint = new Paint();
        this.normalPaint.setColor(-5263441);
        this.normalPaint.setAntiAlias(true);
        this.normalPaint.setTypeface(Typeface.MONOSPACE);
        this.normalPaint.setTextSize((float) this.textSize);
        this.selectedPaint = new Paint();
        this.selectedPaint.setColor(-16777216);
        this.selectedPaint.setAntiAlias(true);
        this.selectedPaint.setTextScaleX(this.textScaleX);
        this.selectedPaint.setTypeface(Typeface.MONOSPACE);
        this.selectedPaint.setTextSize((float) this.textSize);
        this.dividerPaint = new Paint();
        this.dividerPaint.setColor(-4670526);
        this.dividerPaint.setAntiAlias(true);
        int sdkInt = Build.VERSION.SDK_INT;
    }

    private void computeGeometry() {
        if (this.items != null) {
            this.itemHeight = this.textSize;
            // Lays the rows around a half circle: 9 rows of 64 px give circumference 512, view
            // height 2 × 512 / π ≈ 325, radius 512 / π ≈ 162, and divider lines at (325 ∓ 64) / 2,
            // i.e. 130 and 194.
            this.circumference = (int) ((this.lineSpacing * ((float) this.itemHeight)) * ((float) (this.visibleItems - 1)));
            this.viewHeight = (int) ((((double) this.circumference) * 2.0d) / 3.141592653589793d);
            this.radius = (int) (((double) this.circumference) / 3.141592653589793d);
            this.topLine = (int) ((((float) this.viewHeight) - (this.lineSpacing * ((float) this.itemHeight))) / 2.0f);
            this.bottomLine = (int) ((((float) this.viewHeight) + (this.lineSpacing * ((float) this.itemHeight))) / 2.0f);
            if (this.baseIndex == -1) {
                if (this.cyclic) {
                    this.baseIndex = (this.items.size() + 1) / 2;
                } else {
                    this.baseIndex = 0;
                }
            }
            this.currentIndex = this.baseIndex;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // onDetachedFromWindow shuts the scheduler down, so a reattached view needs a new one
        // before it can scroll again.
        if (this.scheduler.isShutdown()) {
            this.scheduler = Executors.newSingleThreadScheduledExecutor();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        cancelScroll();
        // Drops pending redraw and snap messages, so nothing runs on the view after it leaves the
        // window.
        this.handler.removeCallbacksAndMessages(null);
        this.scheduler.shutdownNow();
        super.onDetachedFromWindow();
    }

    public void cancelScroll() {
        // cancel(true) may interrupt a tick in progress; the field is then cleared so a later
        // check sees no active scroll.
        if (this.scrollFuture != null && !this.scrollFuture.isCancelled()) {
            this.scrollFuture.cancel(true);
            this.scrollFuture = null;
        }
    }

    protected final void startFling(float velocityY) {
        // Stops any running snap or fling first, so only one task moves scrollOffset.
        cancelScroll();
        this.scrollFuture = this.scheduler.scheduleWithFixedDelay(new FlingTask(this, velocityY), 0, 10, TimeUnit.MILLISECONDS);
    }

    // Wide characters and '^' count twice toward the length limit; longer text gets "..."
    protected final void drawTruncatedText(Canvas canvas, String label, float x, float baseY, Paint paint) {
        StringBuffer sb = new StringBuffer();
        char[] cc = label.toCharArray();
        char[] chars = cc;
        int length = chars.length;
        int pos = 0;
        int count = 0;
        // Appends while fewer than 14 units are used, checking before each character: 20 ASCII
        // letters keep 14 and get "...", while 7 wide characters use all 14 units and cut the
        // eighth.
        while (pos < length) {
            char c = chars[pos];
            if (count < this.maxTextLength * 2) {
                count = (c > 127 || c == '^') ? count + 2 : count + 1;
                sb.append(String.valueOf(c));
                pos++;
            } else {
                break;
            }
        }
        if (cc.length != sb.toString().toCharArray().length) {
            label = String.valueOf(sb.toString()) + "...";
        }
        canvas.drawText(label, x, baseY, paint);
    }

    void startScroll(ScrollType type) {
        cancelScroll();
        if (type == ScrollType.FLING || type == ScrollType.DRAG) {
            float v = (float) (this.itemHeight * this.lineSpacing);
            // Finds the distance to the nearest row boundary: with 64 px rows, offset 100 leaves
            // 36, more than half a row, so the snap moves +28 to 128; offset -100 leaves 28 and
            // moves -28 to -128.
            this.snapDistance = (int) (((((float) this.scrollOffset) % v) + v) % v);
            this.snapDistance = this.snapDistance > (v / 2.0f) ? (int) (v - ((float) this.snapDistance)) : -this.snapDistance;
        }
        // A CLICK keeps the snapDistance that onTouchEvent computed from the tap position; for a
        // DRAG, that value is replaced above.
        this.scrollFuture = this.scheduler.scheduleWithFixedDelay(new ScrollTask(this, this.snapDistance), 0, 10, TimeUnit.MILLISECONDS);
    }

    public final void setOnWheelChangedListener(OnColumnChangedListener listener) {
        this.listener = listener;
    }

    public void setSelectedItem(String label) {
        this.selectedItem = label;
        // A label not in the list gives indexOf -1, which setCurrentItem turns into baseIndex 0
        // with selectedIndex -1.
        setCurrentItem(this.items.indexOf(label));
    }

    public final void setItems(List<String> list) {
        // Recomputes sizes from the new list; baseIndex is kept unless it is still -1.
        this.items = list;
        computeGeometry();
        invalidate();
    }

    public final void disableLoop() {
        this.cyclic = false;
    }

    public final void setTextSize(float size) {
        if (size > 0.0f) {
            // size is in dp: at density 2, a size of 16 gives 32 px text and 32 px rows before
            // lineSpacing.
            this.textSize = (int) (AppEnv.density * size);
            this.normalPaint.setTextSize((float) this.textSize);
            this.selectedPaint.setTextSize((float) this.textSize);
            computeGeometry();
            invalidate();
        }
    }

    public final void setVisibleItems(int count) {
        this.maxTextLength = count;
    }

    /**
     * Rows are lineSpacing times the text size tall; this sets the spacing so rows get the given
     * height in dp.
     */
    public final void setItemHeight(int height) {
        if (this.textSize > 0) {
            // For example, 48 dp at density 2 with 32 px text gives spacing 3, so rows are 96 px.
            this.lineSpacing = height * AppEnv.density / this.textSize;
            computeGeometry();
            invalidate();
        }
    }

    public int getViewHeight() {
        return this.viewHeight;
    }

    public final void setCurrentItem(int index) {
        // Negative indexes center item 0, and indexes past the end leave baseIndex as it was;
        // selectedIndex still takes the raw value until onDraw records a row.
        if (index < 0) {
            this.baseIndex = 0;
        } else if (this.items != null && this.items.size() > index) {
            this.baseIndex = index;
        }
        this.selectedIndex = index;
        // Offset 0 puts baseIndex on the center line, and any running scroll is stopped so it
        // cannot move the wheel away again.
        this.scrollOffset = 0;
        cancelScroll();
        invalidate();
    }

    public final int getSelectedIndex() {
        return this.selectedIndex;
    }

    public String getItem(int index) {
        return this.items.get(index);
    }

    public String getSelectedItem() {
        return this.selectedItem;
    }

    protected final void notifySelected() {
        if (this.listener != null) {
            // Posts a ColumnNotifier to run 200 ms later on the view's queue; without a listener,
            // nothing is posted.
            postDelayed(new ColumnNotifier(this), 200);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; it returns true only when onFling started a fling,
        // since the other SimpleOnGestureListener callbacks keep their false default.
        boolean eventConsumed = this.gestureDetector.onTouchEvent(event);
        float rowHeight = (float) (this.itemHeight * this.lineSpacing);
        switch (event.getAction()) {
            // On ACTION_DOWN, stops any scroll so the wheel halts under the finger, and starts
            // timing the press.
            case 0:
                this.lastTouchTime = System.currentTimeMillis();
                cancelScroll();
                this.lastTouchY = event.getRawY();
                break;
            default:
                // A release, or any action other than down and move, that was not taken by a fling
                // snaps to a row.
                if (!eventConsumed) {
                    // Map the touch point on the wheel arc to a row and snap to it
                    float oppo = ((float) this.radius) - event.getY();
                    // Measures the arc length from the top of the wheel to the touch, in rows:
                    // with radius 162 and 64 px rows, y = 162 gives (π/2 × 162 + 32) / 64 ≈ 4.5,
                    // row 4, the center; y = 0 gives row 0, snapping 4 rows back.
                    int itemIndex = (int) (((Math.acos(oppo / this.radius) * ((double) this.radius)) + (rowHeight / 2.0f)) / rowHeight);
                    float extraOffset = ((((float) this.scrollOffset) % rowHeight) + rowHeight) % rowHeight;
                    this.snapDistance = (int) ((((float) (itemIndex - (this.visibleItems / 2))) * rowHeight) - extraOffset);
                    // Presses longer than 120 ms count as drags, which snap to the nearest
                    // boundary instead of to the tapped row.
                    startScroll(System.currentTimeMillis() - this.lastTouchTime > 120 ? ScrollType.DRAG : ScrollType.CLICK);
                    break;
                }
                break;
            // On ACTION_MOVE, finger travel moves the offset one to one; moving up raises the
            // offset and brings later items to the center.
            case 2:
                float change = this.lastTouchY - event.getRawY();
                this.lastTouchY = event.getRawY();
                this.scrollOffset = (int) (((float) this.scrollOffset) + change);
                // Non-cyclic wheels stop with the first or last item on the center line.
                if (!this.cyclic) {
                    float top = ((float) (-this.baseIndex)) * rowHeight;
                    float bottom = ((float) ((this.items.size() - 1) - this.baseIndex)) * rowHeight;
                    if (((float) this.scrollOffset) < top) {
                        this.scrollOffset = (int) top;
                        break;
                    } else if (((float) this.scrollOffset) > bottom) {
                        this.scrollOffset = (int) bottom;
                        break;
                    }
                }
                break;
        }
        invalidate();
        return true;
    }
}
