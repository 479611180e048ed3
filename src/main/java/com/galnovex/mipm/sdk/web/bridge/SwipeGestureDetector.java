/*
 * Follows one touch sequence, averaging all pointers into a single focus point, to tell a tap from
 * a fling. A VelocityTracker records every event. On ACTION_UP, onTap fires if the press ended
 * within the tap timeout with no second pointer and no move past the slop. Otherwise the velocity
 * decides whether onSwipe reports swipeleft, swiperight, swipeup or swipedown. Subclasses supply
 * the two callbacks.
 */
package com.galnovex.mipm.sdk.web.bridge;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;

abstract class SwipeGestureDetector {

    private VelocityTracker velocityTracker;

    private float density;

    private int touchSlopSquared;

    private boolean tapPending;

    private float curX;
    private float curY;

    private float downX;
    private float downY;

    /**
     * 向JS发送滑动手势监听
     *
     * @param direction: 手势方向
     */
    public abstract void onSwipe(String direction);

    /**
     * 点击监听
     */
    public abstract void onTap();

    SwipeGestureDetector(int touchSlop, float density) {
        this.density = density;
        // Storing the squared slop lets the move check compare squared distances without taking a
        // square root.
        touchSlopSquared = touchSlop * touchSlop;
    }

    private void cancelTap() {
        tapPending = false;
    }

    private void checkTap(MotionEvent event) {
        int tapTimeout = ViewConfiguration.getTapTimeout();
        long y = event.getDownTime();
        // A tap must end within ViewConfiguration's tap timeout, measured from the down event; a
        // slower press reports nothing.
        if(event.getEventTime() - y <= tapTimeout) {
            onTap();
        }
    }

    private void detectSwipe() {
        //识别滑动
        VelocityTracker tracker = velocityTracker;
        // Units of 1000 give pixels per second, and dividing by density turns them into dp per
        // second, so the threshold of 1000 below means the same on every screen.
        tracker.computeCurrentVelocity(1000);
        int xv = (int)(tracker.getXVelocity() / density);
        int yv = (int)(tracker.getYVelocity() / density);
        if(velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
        int y = yv < 0 ? -yv : yv;
        int xScore = xv < 0 ? -xv : xv;
        String direction = null;
        // The faster axis wins and must exceed 1000 dp/s: xv 1500 with yv 300 gives swiperight,
        // and xv 1200 with yv -1300 gives swipeup.
        if(xv > 1000 && xScore > y) {
            direction = "swiperight";
        } else if(xv < -1000 && xScore > y) {
            direction = "swipeleft";
        } else if(yv > 1000 && y > xScore) {
            direction = "swipedown";
        } else if(yv < -1000 && y > xScore) {
            direction = "swipeup";
        }
        if(direction != null) {
            onSwipe(direction);
        }
    }

    boolean onTouchEvent(MotionEvent event) {
        if(velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);

        int action = event.getAction();
        int actionMask = action & MotionEvent.ACTION_MASK;
        // On ACTION_POINTER_UP the lifting pointer is left out of both the sum and the count, so
        // the focus point follows the remaining fingers.
        boolean pointerDown = actionMask == MotionEvent.ACTION_POINTER_UP;
        int skipIndex = pointerDown ? event.getActionIndex() : -1;
        float sumX = 0.0f;
        float sumY = 0.0f;
        int pc = event.getPointerCount();
        for(int i = 0; i < pc; ++i) {
            if(skipIndex == i) {
                continue;
            }
            sumX += event.getX(i);
            sumY += event.getY(i);
        }
        int con = pointerDown ? pc - 1 : pc;
        float fx = sumX / con;
        float fy = sumY / con;
        switch (actionMask) {
            case MotionEvent.ACTION_DOWN:
                curX = fx;
                downX = fx;
                curY = fy;
                downY = fy;
                tapPending = true;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                //多点触摸，则取消点击监听
                curX = fx;
                downX = fx;
                curY = fy;
                downY = fy;
                cancelTap();
                break;

            case MotionEvent.ACTION_UP:
                // A pending tap ends here. Otherwise the case falls through to ACTION_CANCEL,
                // which checks the gesture for a swipe and releases the tracker.
                if(tapPending) {
                    checkTap(event);
                    break;
                }
            case MotionEvent.ACTION_CANCEL:
                detectSwipe();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                curX = fx;
                downX = fx;
                curY = fy;
                downY = fy;
                break;

            case MotionEvent.ACTION_MOVE:
                float xSeg = curX - fx;
                float ySeg = curY - fy;

                //取消点击
                if(tapPending) {
                    int xFix = (int)(fx - downX);
                    int yFix = (int)(fy - downY);
                    // With a slop of 8 (squared 64), a move of (5, 5) gives 50 and stays a tap,
                    // while (6, 6) gives 72 and cancels it.
                    if(xFix * xFix + yFix * yFix > touchSlopSquared) {
                        curX = fx;
                        curY = fy;
                        tapPending = false;
                    }
                    break;
                }

                // Once the tap is cancelled, curX and curY only advance on moves of at least one
                // pixel on either axis.
                if(Math.abs(xSeg) >= 1 || Math.abs(ySeg) >= 1) {
                    curX = fx;
                    curY = fy;
                }
                break;
        }
        // Always returns false, and BridgeWebView ignores the value.
        return false;
    }
}
