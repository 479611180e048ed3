/*
 * Turns touch events on the panorama view into view angles and field of view, and reports taps and
 * long presses to listeners. One-finger drags change the yaw and pitch fields, and two-finger
 * pinches change fovy or hand the distance change to the view's fisheye animation. onTouch reads
 * the view's mode, model and view data fresh on each event, and touchMode tracks which gesture is
 * in progress across events. getEuler merges these touch angles with gyroscope angles while the
 * gyroscope is enabled, so the render side can call it to get the current orientation.
 */
package com.player.panoplayer;

import android.app.Activity;
import android.content.Context;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.player.listener.GyroSensor;
import com.player.render.PanoModel;
import com.player.data.panoramas.Image;
import com.player.data.panoramas.ImageViewData;

/**
 * 手势
 */
public class GLGesture implements View.OnTouchListener {

    /**
     * Gesture state: INIT means no gesture has started yet, MOVE is a one-finger drag and SCALE is
     * a two-finger pinch. The first ACTION_MOVE for a pointer count sets MOVE or SCALE, and
     * resetTouchState sets INIT again.
     */
    private final int TOUCHMODE_INIT = 0;
    private final int TOUCHMODE_MOVE = 1;
    private final int TOUCHMODE_SCALE = 2;
    private int touchMode = TOUCHMODE_INIT;
    private float lastX;
    private float lastY;
    /**
     * Touch angles in radians, as the ±π/2 pitch check in onTouch shows. They are public and also
     * change through setters, getEuler and drags.
     */
    public float pitch;
    public float yaw;
    /**
     * Finger spacing at the previous pinch event. Each pinch step is measured against it and then
     * it is replaced.
     */
    private float lastDist;
    GLPlayerView glPlayerView;
    boolean zoomEnable = true;
    boolean gyroEnable = false;
    Context context;
    boolean gestureEnable = true;
    private long downTime;
    long lasTouchTime;
    private int downRawX;
    private int downRawY;
    /**
     * Both thresholds come from the platform defaults once, when the class loads.
     */
    private static final int CLICK_INTERVAL = ViewConfiguration.getTapTimeout();
    private static final int LONGCLICK_INTERVAL = ViewConfiguration.getLongPressTimeout() ;
    ClickPanoViewListener mClickListener;
    LongClickPanoViewListener mLongClickListener;
    public static interface ClickPanoViewListener {
        void onClickPanoView(float x, float y);
    }
    public static interface LongClickPanoViewListener {
        void onLongClickPanoView(float x, float y);
    }

    /**
     * Vertical field of view. Pinching keeps it between the view data's fovmin and fovmax, but
     * setFovy does not clamp it.
     */
    private float fovy = 90.0f;

    public GLGesture(Context context, GLPlayerView glPlayerView) {
        this.context = context;
        this.glPlayerView = glPlayerView;
        // Allocated here so that getEuler can read and fold these angles before the gyroscope has
        // ever run.
        gyroEuler = new float[3];
    }

    public void setGestureEnable(boolean enable) {
        gestureEnable = enable;
    }

    /**
     * Starts or stops the shared GyroSensor along with the flag, so the flag and the sensor stay
     * in step.
     */
    public void setGyroEnable(boolean enable) {
        gyroEnable = enable;

        if (enable) {
            GyroSensor.start(context);
        } else {
            GyroSensor.stop();
        }
    }

    protected float[] gyroEuler;

    // 获取角度
    public float[] getEuler() {
        // When the gyroscope is on, the context must be an Activity, or the cast below throws
        // ClassCastException.
        if (gyroEnable) {
            // 获取陀螺仪欧拉角
            Display display = ((Activity) context).getWindowManager()
                    .getDefaultDisplay();
            // The display rotation constant is passed on so that GyroSensor can adjust its angles
            // for screen orientation.
            int angle = display.getRotation();
            gyroEuler = GyroSensor.getEuler(angle);
            if (gyroEuler != null) {
                // Roll comes from the gyroscope alone, while the touch pitch and yaw are added as
                // offsets on top of the gyroscope angles.
                return new float[]{gyroEuler[0],
                        gyroEuler[1] + pitch, gyroEuler[2] + yaw};
            }
        }
        // 获取手势欧拉角
        pitch = pitch + gyroEuler[1];
        // Without a gyroscope reading, the last stored gyroscope angles are added into pitch and
        // yaw once and then set to zero. The view keeps its orientation when the gyroscope turns
        // off, and later calls add nothing more.
        yaw = yaw + gyroEuler[2];
        gyroEuler[0] = 0;
        gyroEuler[1] = 0;
        gyroEuler[2] = 0;
        return new float[]{gyroEuler[0], pitch, yaw};
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // The view's mode, model and view data are read on every event, so changes made between
        // events take effect at once.
        ViewMode viewMode = glPlayerView.player_viewmodel;
        PanoModel model = glPlayerView.model;
        ImageViewData viewModel = glPlayerView.ViewData;
        int pointerNum = event.getPointerCount();

        Image panoImg = null;
        if (model != null) {
            panoImg = model.image;
        }
        // arch is always 0 here, so sin is 0 and cos is 1. A drag then moves yaw only by deltaX
        // and pitch only by deltaY.
        double arch = 0.0f;
        // A change in finger count ends the current gesture. Going from two fingers to one, or
        // from one to two, resets the state so the next ACTION_MOVE starts a new drag or pinch
        // instead of using stale positions or distances.
        if (pointerNum == 1 && touchMode != TOUCHMODE_MOVE) {
            resetTouchState();
            lastX = event.getX();
            lastY = event.getY();
        } else if (pointerNum > 1 && touchMode != TOUCHMODE_SCALE) {
            resetTouchState();
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The press time and raw screen position are saved so ACTION_UP can tell a tap or
                // long press from a drag.
                downTime = System.currentTimeMillis();
                downRawX = (int) event.getRawX();
                downRawY = (int) event.getRawY();
                break;


            case MotionEvent.ACTION_POINTER_DOWN:

                break;
            case MotionEvent.ACTION_MOVE:
                if (!gestureEnable) {
                    break;
                }

                // 单点识别：左右拖动
                // 多点识别：上下两指捏
                if (pointerNum == 1) {
                    // The first move only records a starting point. Angles change from the second
                    // move on.
                    if (touchMode == TOUCHMODE_INIT) {
                        touchMode = TOUCHMODE_MOVE;
                        lastX = event.getX();
                        lastY = event.getY();
                    } else {
                        float currentX = event.getX();
                        float currentY = event.getY();
                        float deltaX = currentX - lastX;
                        float deltaY = currentY - lastY;
                        // Moves of 5 px or less, summed over both axes, leave lastX and lastY as
                        // they are. Small moves therefore add up until they pass the threshold,
                        // and nothing turns while no image is loaded.
                        if (Math.abs(deltaX) + Math.abs(deltaY) > 5
                                && panoImg != null) {
                            lastX = currentX;
                            lastY = currentY;
                            float sinf = (float) Math.sin(arch);
                            float cosf = (float) Math.cos(arch);

                            // For the 360 fisheye device with rz of -90 or -180, the view turns at
                            // half speed and has no clamp. For example, deltaX of 100 adds 0.15 to
                            // yaw.
                            if (ViewMode.VIEWMODE_FISHEYE == viewMode
                                    && panoImg.device == Image.DEVICE_SPHERE360
                                    && (panoImg.rz == -90 ||
                                    panoImg.rz == -180)) {
                                yaw += (deltaX * cosf + deltaY * sinf) * 0.0015;
                            } else {
                                // Other modes clamp deltaX to ±200 per step. For example, a 300 px
                                // jump becomes 200 and adds 0.6 rad to yaw, while a 100 px drag
                                // adds 0.3.
                                if (deltaX > 200)
                                    deltaX = 200;
                                if (deltaX < -200)
                                    deltaX = -200;
                                yaw += (deltaX * cosf + deltaY * sinf) * 0.003;
                            }
                            // Pitch may only move toward the horizon once it is past ±π/2. At
                            // pitch 1.6, for example, a downward drag (deltaY > 0) is ignored, but
                            // an upward one is still applied. A single step can overshoot the
                            // limit slightly.
                            if (((pitch < Math.PI / 2) && (deltaY > 0)) || ((pitch > -Math.PI / 2) && (deltaY < 0))) {
                                pitch += (-deltaX * sinf + deltaY * cosf) * 0.002;
                            }
                        }
                    }
                } else {
                    if (touchMode == TOUCHMODE_INIT) {
                        touchMode = TOUCHMODE_SCALE;
                        // The first two-finger move only records the spacing. zoomEnable and the
                        // model are checked from the next move on.
                        lastDist = getPointerDistance(event);
                    } else if (zoomEnable && model != null && panoImg != null) {
                        float deltaDist = getPointerDistance(event);
                        // Fingers moving closer give a positive tmp, which widens the view. For
                        // example, a spacing that goes from 300 to 250 gives tmp = 50, and fovy
                        // grows by 50 × 0.2 = 10 degrees.
                        float tmp = lastDist - deltaDist;
                        lastDist = deltaDist;

                        // 双鱼眼
                        if (ViewMode.VIEWMODE_FISHEYE == viewMode &&
                                panoImg.device == Image.DEVICE_SPHERE360 &&
                                (panoImg.rz == -90 || panoImg.rz == -180)) {
                            // In dual-fisheye mode the raw spacing change goes to the view, and
                            // fovy is left unchanged.
                            glPlayerView.setfisheyeAnimationViewMode(tmp);

                        } else if (viewModel != null) {
                            // 缩放视角
                            fovy += tmp * 0.2f;
                            // Hitting fovmax returns at once. Since the method's normal result is
                            // also true, the only effect is to skip the fovmin check.
                            if (fovy > viewModel.fovmax) {
                                fovy = viewModel.fovmax;
                                return true;
                            }
                            if (fovy < viewModel.fovmin)
                                fovy = viewModel.fovmin;
                        }
                    }
                }

                // 返回true表示已处理touch事件，
                // 否则不会响应后续其它MotionEvent事件
                break;

            case MotionEvent.ACTION_POINTER_UP:

                break;

            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is handled like a release, so a cancelled touch can still count as a tap
                // or long press.
                int rawX = (int) event.getRawX();
                int rawY = (int) event.getRawY();
                long time = System.currentTimeMillis();
                // A tap needs a release within the tap timeout and less than 50 px of raw movement
                // on each axis. A release inside that timeout with more movement fires nothing.
                if (time - downTime < CLICK_INTERVAL && Math.abs(rawX - downRawX) < 50 && Math.abs(rawY - downRawY) < 50) {
                    if (mClickListener != null) {
                        mClickListener.onClickPanoView(event.getRawX(), event.getRawY());
                    }
                } else if (time - downTime >= LONGCLICK_INTERVAL && Math.abs(rawX - downRawX) < 10 && Math.abs(rawY - downRawY) < 10) {
                    // A long press fires only on release, after at least the long-press timeout
                    // and with under 10 px of movement. Holding a finger down without lifting it
                    // never triggers it.
                    if (mLongClickListener != null) {
                        mLongClickListener.onLongClickPanoView(event.getRawX(), event.getRawY());
                    }
                }

                // When gestures are disabled, ACTION_MOVE never leaves INIT, so there is no
                // gesture state left to reset.
                if (gestureEnable)
                    resetTouchState();
                break;
            default:
                break;
        }

        return true;
    }

    private void resetTouchState() {
        lastDist = 0;
        lastX = 0;
        lastY = 0;
        touchMode = TOUCHMODE_INIT;
    }

    /**
     * Distance between pointers 0 and 1. It needs at least two pointers, and onTouch calls it only
     * when the pointer count is above one.
     */
    private float getPointerDistance(MotionEvent event) {
        float x = event.getX(0) - event.getX(1);
        float y = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(x * x + y * y);
    }

    public void setOnClickPanoViewListener(ClickPanoViewListener listener) {
        mClickListener = listener;
    }
    public void setOnLongClickPanoViewListener(LongClickPanoViewListener listener) {
        mLongClickListener = listener;
    }

    public void setZoomEnable(boolean zoomEnable) {
        this.zoomEnable = zoomEnable;
    }

    public float getFovy() {
        return fovy;
    }

    /**
     * Sets the value with no clamping, so it can lie outside the view data's fovmin and fovmax
     * until the next pinch.
     */
    public void setFovy(float fovy) {
        this.fovy = fovy;
    }

    /**
     * Replaces the touch pitch directly. While the gyroscope is on, getEuler still adds the
     * gyroscope angle on top of it.
     */
    public void setPitch(float pitch) {
        this.pitch = pitch;
    }

    public void setYaw(float yaw) {
        this.yaw = yaw;
    }

    public boolean getGyroEnable() {
        return gyroEnable;
    }
}
