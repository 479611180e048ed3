/*
 * Starts eased tweens on a GLPlayerView through the Universal Tween Engine, covering the whole
 * view state, pitch alone, yaw alone, or an x/y position. Each method builds a Tween for one
 * GLPlayerTweenAccessor type and starts it on the shared manager. The view is set as the callback
 * for the COMPLETE trigger only. Tweens advance only as the TweenManager is updated.
 */
package com.player.panoplayer;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quart;

import com.player.listener.GLPlayerTweenAccessor;
import com.player.listener.SphereMath;

public class GradAnimation {


    /**
     * Length of the full view tweens, in whatever time units the manager is updated with. The
     * pitch and yaw tweens use a fixed 1000 instead.
     */
    protected float duration;
    public static final float DEF_DURATION = 2000f;
    public TweenManager manager = new TweenManager();
    public GLPlayerView glPlayerView;

    public GradAnimation(GLPlayerView glPlayerView) {
        super();
        this.duration = DEF_DURATION;
        // Registering the accessor and setting the attribute limit both act on the tween engine
        // globally, so each new instance sets them again for all tweens.
        Tween.registerAccessor(GLPlayerView.class,
                new GLPlayerTweenAccessor());
        // The view tweens move up to five values at once.
        Tween.setCombinedAttributesLimit(5);
        this.glPlayerView = glPlayerView;
    }

    public void setDuration(float duration) {
        this.duration = duration;
    }

    /**
     * 角度动画到不同的视角
     */
    public void SetAnimation(ViewMode viewModel, float toFOV, float toPITCH, float toYAW, float toTransition, float toDepth) {
        if (glPlayerView.model == null) {
            return;
        }
        Tween tween;
        // The target pitch arrives in degrees and becomes radians. The yaw goes through convertYaw
        // and then Java's %, which keeps the sign. For example, 7.0 becomes about 0.717, and -7.0
        // becomes about -0.717.
        toPITCH = (float) (Math.toRadians(toPITCH));
        toYAW = (float) (SphereMath.convertYaw(toYAW) % (Math.PI * 2));
        tween = Tween
                .to(glPlayerView, GLPlayerTweenAccessor.TYPE_VIEW_MODEL_D, duration)
                .target(toFOV, toPITCH, toYAW, toTransition, toDepth)
                .ease(Quart.INOUT)
                .start(manager);
        if (tween != null) {
            tween.setCallback(glPlayerView);
            tween.setCallbackTriggers(TweenCallback.COMPLETE);
        }

    }


    /**
     * 动画到不同的视角
     */
    public void SetfisheyeAnimation(float toFOV, float toPITCH, float toYAW,
                                       float toTransition) {

        // 创建fisheye动画效果
        Tween tween;
        toPITCH = (float) (Math.toRadians(toPITCH));
        toYAW = (float) (SphereMath.convertYaw(toYAW) % (Math.PI * 2));
        // Unlike SetAnimation, this tween does not check for a model and moves four values, with
        // no depth.
        tween = Tween
                .to(glPlayerView, GLPlayerTweenAccessor.TYPE_VIEW_MODEL, duration)
                .target(toFOV, toPITCH, toYAW, toTransition)
                .ease(Quart.INOUT)
                .start(manager);
        if (tween != null) {
            tween.setCallback(glPlayerView);
            tween.setCallbackTriggers(TweenCallback.COMPLETE);
        }

    }


    /*
     * 动画到度数
     */
    public void SetpitchAnimation(float pitch) {
        // The target pitch is passed on unconverted, and the tween runs linearly for 1000, unlike
        // SetAnimation's degree input and quartic easing.
        Tween tween = Tween
                .to(glPlayerView, GLPlayerTweenAccessor.TYPE_PITCH, 1000)
                .target(pitch)
                .ease(Linear.INOUT)
                .start(manager);
        if (tween != null) {
            tween.setCallback(glPlayerView);
            tween.setCallbackTriggers(TweenCallback.COMPLETE);
        }

    }

    /*
     * 动画到水平
     */
    public void SetyawAnimation(float yaw) {
        // The target yaw is also passed on unconverted, with no convertYaw and no wrap to 2π.
        Tween tween = Tween
                .to(glPlayerView, GLPlayerTweenAccessor.TYPE_YAW, 1000)
                .target(yaw)
                .ease(Linear.INOUT)
                .start(manager);
        if (tween != null) {
            tween.setCallback(glPlayerView);
            tween.setCallbackTriggers(TweenCallback.COMPLETE);
        }

    }

    // 动画到指定的坐标
    public void SetxyAnimation(float toX, float toY, int durationMs) {

        if (glPlayerView.model == null) {
            return;
        }
        Tween tween;
        // The caller sets this tween's length through durationMs, and the duration field is not
        // used.
        tween = Tween.to(glPlayerView, GLPlayerTweenAccessor.TYPE_POSITION, durationMs)
                .target(toX, toY)
                .ease(Quart.INOUT)
                .start(manager);
        if (tween != null) {
            tween.setCallback(glPlayerView);
            tween.setCallbackTriggers(TweenCallback.COMPLETE);
        }

    }


}
