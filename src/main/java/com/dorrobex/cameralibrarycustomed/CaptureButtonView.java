/*
 * Draws a round capture button and turns taps into image-capture or video-record callbacks. In
 * IMAGE mode a click fires onImageCapture. In VIDEO mode the view's activated state marks
 * recording: the first click starts a 100 ms Timer, and the second click reports either a short or
 * a normal stop, depending on elapsed time. The timer thread advances mCurrentTime, which onDraw
 * turns into a progress arc, and posts redraws to the main looper. reset is the shared path that
 * cancels the timer, restores colors, zeroes the time and clears the activated state.
 */
package com.dorrobex.cameralibrarycustomed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

public class CaptureButtonView extends View implements View.OnClickListener {
    private ButtonType type = ButtonType.IMAGE;
    /**
     * Pixel half-side of the square drawn in VIDEO mode, so the square is 50 px wide.
     */
    private static int RECT_HALF_WIDTH = 25;
    /**
     * Inset in pixels of the filled inner circle from the view's half-width.
     */
    private static int INNER_CIRCLE_GAP = 23;
    /**
     * Inset in pixels of the white ring and of the progress arc's bounds.
     */
    private static int OUTER_CIRCLE_GAP = 5;
    /**
     * Milliseconds; a recording stopped at or below this counts as short.
     */
    private static int VIDEO_TIME_THRESHOLD = 1000;

    private Paint mCirclePaint;
    private Paint mRingPaint;
    private Paint mRectPaint;
    private Paint mArcPaint;

    private int mRectPaintColor = 0xfff84031;
    private int mArcPaintColor = 0xfff84031;

    private Rect mRect;
    private RectF mArcRectF;

    private Timer timer;
    /**
     * Elapsed recording time in ms, written by the timer thread in 100 ms steps and read by onDraw
     * on the main thread.
     */
    private int mCurrentTime = 0;
    /**
     * Recording limit in ms; the timer task stops recording once mCurrentTime reaches it.
     */
    private int mTotalTime = 10000; // default 10s

    private OnCaptureButtonListener mOnCaptureButtonListener;

    public interface OnCaptureButtonListener {
        public void onImageCapture();

        public void onVideoRecordStart();

        public void onVideoRecordShort();

        public void onVideoRecordTimeTick(long elapsedMillis);

        public void onVideoRecordStop();
    }

    public void setOnCaptureButtonListener(
            OnCaptureButtonListener onCaptureButtonListener) {
        mOnCaptureButtonListener = onCaptureButtonListener;
    }

    @Override
    public void onClick(View v) {
        if (type == ButtonType.VIDEO) { // video record click
            // A view that is not activated means no recording is running, so this click starts
            // one.
            if (!v.isActivated()) {
                if (mOnCaptureButtonListener != null) {
                    mOnCaptureButtonListener.onVideoRecordStart();
                }
                startTimer();
                mCirclePaint.setColor(Color.WHITE);
                v.setActivated(true);
            } else {
                invalidate();
                v.setActivated(false);
                // For example, a stop after ten ticks gives 1000 ms, which is not above the
                // threshold, so it reports a short recording.
                if (mCurrentTime <= VIDEO_TIME_THRESHOLD){
                    if (mOnCaptureButtonListener != null) {
                        // reset runs before the callback, so the listener already sees the timer
                        // cancelled and mCurrentTime back at 0.
                        reset();
                        mOnCaptureButtonListener.onVideoRecordShort();
                    }
                    return;
                } else {
                    if (mOnCaptureButtonListener != null) {
                        reset();
                        mOnCaptureButtonListener.onVideoRecordStop();
                    }
                }
            }
        }
        if (type == ButtonType.IMAGE) {
            if (mOnCaptureButtonListener != null) {
                mOnCaptureButtonListener.onImageCapture();
            }
        }
    }

    public void reset(){
        stopTimer();
        mCirclePaint.setColor(0xfff84031);
        mRingPaint.setColor(Color.WHITE);

        mCurrentTime = 0;

        // reset can be called from the timer thread, so changes to the view's state are posted to
        // the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() { // deactivate
            @Override
            public void run() {
                setActivated(false);
                invalidate();
            }
        });
    }

    public enum ButtonType {
        IMAGE, VIDEO
    }


    public CaptureButtonView(Context context) {
        super(context);
        init();
    }

    public CaptureButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CaptureButtonView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setType(ButtonType type) {
        this.type = type;
        if (type == ButtonType.VIDEO) {
            mCirclePaint.setColor(0xfff84031);

        }
        // Switching to IMAGE cancels any running timer and zeroes the time without calling the
        // listener.
        if (type == ButtonType.IMAGE) {
            mCirclePaint.setColor(Color.WHITE);
            if (timer != null) {
                timer.cancel();
                timer = null;
                mCurrentTime = 0;
            }
        }
        invalidate();
    }

    public void init() {

        mCirclePaint = new Paint();
        mCirclePaint.setColor(0xfff84031);
        mCirclePaint.setStyle(Paint.Style.FILL);
        mCirclePaint.setAntiAlias(true);

        // The field initializer has already set type to IMAGE here, so the circle starts white
        // until setType changes it.
        if (type == ButtonType.IMAGE) {
            mCirclePaint.setColor(Color.WHITE);
        }

        mRingPaint = new Paint();
        mRingPaint.setColor(Color.WHITE);
        mRingPaint.setStyle(Paint.Style.STROKE);
        mRingPaint.setStrokeWidth(10);
        mRingPaint.setAntiAlias(true);

        mArcPaint = new Paint();
        mArcPaint.setColor(mArcPaintColor);
        mArcPaint.setStyle(Paint.Style.STROKE);
        mArcPaint.setStrokeWidth(10);
        mArcPaint.setAntiAlias(true);

        mRectPaint = new Paint();
        mRectPaint.setColor(mRectPaintColor);
        mRectPaint.setStyle(Paint.Style.FILL);
        mRectPaint.setAntiAlias(true);

        mRect = new Rect();

        mArcRectF = new RectF();

        setOnClickListener(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (type == ButtonType.IMAGE) {

            // Both center coordinates use the width, so the view is drawn as a square. For a 200
            // px view, the center is (100,100), the inner radius is 77 and the ring radius is 95.
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2 - INNER_CIRCLE_GAP,
                    mCirclePaint);
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2 - OUTER_CIRCLE_GAP,
                    mRingPaint);
        }
        if (type == ButtonType.VIDEO) {
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2 - INNER_CIRCLE_GAP,
                    mCirclePaint);
            canvas.drawCircle(getWidth() / 2, getWidth() / 2, getWidth() / 2 - OUTER_CIRCLE_GAP,
                    mRingPaint);
            mRect.left = getWidth() / 2 - RECT_HALF_WIDTH;
            mRect.bottom = getWidth() / 2 + RECT_HALF_WIDTH;
            mRect.top = getWidth() / 2 - RECT_HALF_WIDTH;
            mRect.right = getWidth() / 2 + RECT_HALF_WIDTH;
            canvas.drawRect(mRect, mRectPaint);
            mArcRectF.left = OUTER_CIRCLE_GAP;
            mArcRectF.top = OUTER_CIRCLE_GAP;
            mArcRectF.right = getWidth() - OUTER_CIRCLE_GAP;
            mArcRectF.bottom = getHeight() - OUTER_CIRCLE_GAP;

            // The fraction of the limit reached, in degrees. For example, 3000 of 10000 ms gives
            // 108°, drawn clockwise from -90 (the top).
            float angle = (float) mCurrentTime / mTotalTime * 360;
            canvas.drawArc(mArcRectF, -90, angle, false, mArcPaint);
            Log.i("XDebug","Angle: " + angle);
        }
    }

    public void setDuration(int seconds){
        // Converts seconds to the ms scale of mCurrentTime; 15 gives 15000, which is 150 timer
        // ticks.
        mTotalTime = seconds * 1000;
    }

    /***
     * 启动定时器
     */
    public void startTimer() {
        // The delay is 0 and the period is 100 ms, so the first tick runs at once and reports 100.
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // Runs on the Timer's own background thread, not on the UI thread.
                mCurrentTime = mCurrentTime + 100;
                if (mOnCaptureButtonListener != null) {
                    mOnCaptureButtonListener.onVideoRecordTimeTick(mCurrentTime);
                }
                // stop recording once the total duration is reached
                if (mCurrentTime >= mTotalTime) {
                     // Cancelling the timer from inside its own task lets this run finish, so the
                     // stop callback and updateUI below still execute on the timer thread.
                     reset();
                    if (mOnCaptureButtonListener != null) {
                        mOnCaptureButtonListener.onVideoRecordStop();
                    }
                }
                updateUI();
            }
        }, 0, 100);
    }

    public void stopTimer() {
        // Cancels the timer but leaves the field set to it.
        if (timer != null)
            timer.cancel();
    }


    public void updateUI() {
        // invalidate is posted because the caller, the timer task, runs off the UI thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                invalidate();
            }
        });
    }
}
