/*
 * A custom View turns raw touch events into OnTalkbackListener callbacks and draws itself from the
 * same state. ACTION_DOWN on the centre button sets pressed, records pressTime and posts the
 * timeout Runnable. ACTION_MOVE updates overButton, which onDraw uses to highlight play or delete.
 * ACTION_UP or ACTION_CANCEL calls reset() and then picks exactly one outcome. The timeout and the
 * release both clear pressed, so whichever comes first wins and the other does nothing.
 */
package com.dorrobex.actionrecorder;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.dorrobex.audio.audio.AudioRecordManager;

/**
 * Hold-to-talk panel: the record button in the middle, and while it is held a play button on the
 * left and a delete button on the right. Releasing on the record button sends, on play auditions,
 * on delete cancels; a hold shorter than a second is too short and is cancelled. Reaching the
 * AudioRecordManager's maximum duration times out and sends.
 */
public class TalkComponent extends View {

    /**
     * Milliseconds, compared with the uptimeMillis difference since ACTION_DOWN.
     */
    private static final long MIN_DURATION = 1000;

    public interface OnTalkbackListener {
        void onTimeout();

        void onShortTime();

        void onSend();

        void onPress();

        void onCancel();

        void onAudition();

        void onAuditionCancel();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap recordBtnBitmap;
    private Bitmap selectedBitmap;
    private Bitmap playBtnBitmap;
    private Bitmap deleteBtnBitmap;
    private OnTalkbackListener listener;
    private boolean pressed;
    private long pressTime;
    /**
     * Result of buttonAt at the last move: 0, -1, 1 or 2; only -1 and 1 change the drawing.
     */
    private int overButton;

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            // The pressed check stops a timeout that races with a release from sending twice;
            // clearing pressed here makes the later ACTION_UP return early.
            if (pressed) {
                pressed = false;
                invalidate();
                listener.onTimeout();
                listener.onSend();
            }
        }
    };

    public TalkComponent(Context context) {
        super(context);
        setId(R.id.uichattools_talk);
    }

    public void setRecordBtnBitmap(Bitmap bitmap) {
        recordBtnBitmap = bitmap;
        invalidate();
    }

    public void setSelectedBitmap(Bitmap bitmap) {
        selectedBitmap = bitmap;
    }

    public void setPlayBtnBitmap(Bitmap bitmap) {
        playBtnBitmap = bitmap;
    }

    public void setDeleteBtnBitmap(Bitmap bitmap) {
        deleteBtnBitmap = bitmap;
    }

    public void setOnTalkbackListener(OnTalkbackListener listener) {
        this.listener = listener;
    }

    /**
     * Also called on every release, so the pending timeout is removed before any listener call.
     */
    public void reset() {
        pressed = false;
        overButton = 0;
        removeCallbacks(timeout);
        invalidate();
    }

    // 0: record button, -1: play, 1: delete, 2: elsewhere
    private int buttonAt(float x, float y) {
        // Tests play, then record, then delete; the first rectangle that holds the point wins.
        for (int i = -1; i <= 1; i++) {
            if (buttonRect(i).contains(x, y)) {
                return i;
            }
        }
        return 2;
    }

    /**
     * Buttons share a centre line: the record button is centred and the others sit 35% of the
     * width to each side. The record button's side is the size; the others use two thirds of it.
     * Example: a 400x200 view gives size min(100, 120) = 100. Record spans 150..250 and play is
     * centred at x = 60, spanning about 26.7..93.3.
     */
    private RectF buttonRect(int which) {
        float size = Math.min(getWidth() / 4f, getHeight() * 0.6f);
        float cx = getWidth() / 2f + which * getWidth() * 0.35f;
        float cy = getHeight() / 2f;
        float half = which == 0 ? size / 2 : size / 3;
        return new RectF(cx - half, cy - half, cx + half, cy + half);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener every event is consumed and ignored, so the button never enters the
        // pressed state.
        if (listener == null) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press that starts off the record button is consumed but does not start
                // recording.
                if (buttonAt(event.getX(), event.getY()) == 0) {
                    pressed = true;
                    overButton = 0;
                    pressTime = SystemClock.uptimeMillis();
                    // The maximum is in seconds, and the 1000L makes the product a long in
                    // milliseconds; the default of 60 gives 60000 ms.
                    postDelayed(timeout, AudioRecordManager.getInstance(getContext()).getMaxVoiceDuration() * 1000L);
                    invalidate();
                    listener.onPress();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressed) {
                    overButton = buttonAt(event.getX(), event.getY());
                    invalidate();
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!pressed) {
                    return true;
                }
                // A cancelled gesture counts as a release on delete, so it always ends in onCancel
                // and never sends.
                int released = event.getActionMasked() == MotionEvent.ACTION_CANCEL ? 1 : buttonAt(event.getX(), event.getY());
                // reset() runs before the callbacks, so a listener that reads or restarts the view
                // sees it idle.
                reset();
                if (released == -1) {
                    listener.onAudition();
                } else if (released == 1) {
                    listener.onCancel();
                } else if (SystemClock.uptimeMillis() - pressTime < MIN_DURATION) {
                    listener.onShortTime();
                    listener.onCancel();
                } else {
                    listener.onSend();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The centre button always gets the same fill colour; only its bitmap switches to
        // selectedBitmap while pressed.
        draw(canvas, pressed ? selectedBitmap : recordBtnBitmap, buttonRect(0), 0xFF2F80ED);
        if (pressed) {
            draw(canvas, playBtnBitmap, buttonRect(-1), overButton == -1 ? 0xFF27AE60 : 0xFFBDBDBD);
            draw(canvas, deleteBtnBitmap, buttonRect(1), overButton == 1 ? 0xFFEB5757 : 0xFFBDBDBD);
        }
    }

    /**
     * Fills the oval with the paint's default FILL style, then scales the whole bitmap into the
     * same rectangle. A null bitmap leaves only the coloured oval.
     */
    private void draw(Canvas canvas, Bitmap bitmap, RectF rect, int ring) {
        paint.setColor(ring);
        canvas.drawOval(rect, paint);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight()), rect, null);
        }
    }
}
