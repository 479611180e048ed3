/*
 * Shows a PickerView as a full-width panel pinned to the bottom of the screen over a dimmed
 * background. setContentView must receive the PickerView before the dialog is shown or dismissed,
 * because it stores the view that sizes the window, runs both slide animations and handles the
 * back key. Showing slides the panel up from below. dismiss only starts the slide down, and the
 * real Dialog.dismiss runs when that animation ends. Neither outside touches nor the back key
 * cancel the dialog directly.
 */
package com.galnovex.mipm.sdk.picker;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;

public class PickerDialog extends Dialog implements DialogInterface.OnShowListener {

    private PickerView container;

    /**
     * Adapter, so each animation only has to supply the end callback.
     */
    abstract class AnimationEndListener implements Animation.AnimationListener {
        @Override
        public final void onAnimationEnd(Animation animation) {
            onAnimationFinished();
        }

        public abstract void onAnimationFinished();

        @Override
        public final void onAnimationRepeat(Animation animation) {
        }

        @Override
        public final void onAnimationStart(Animation animation) {
        }
    }

    public PickerDialog(Context context) {
        super(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Together with onTouchEvent and the back-key overrides, this keeps the dialog open until
        // the content itself closes it.
        setCanceledOnTouchOutside(false);
        setOnShowListener(this);
        Window window = getWindow();
        window.setBackgroundDrawableResource(android.R.color.transparent);
        if (Build.VERSION.SDK_INT >= 14) {
            window.setDimAmount(0.4f);
        }
    }

    private Animation createEnterAnimation() {
        // Moves from one parent height below to its resting place (Y from 1.0 to 0.0 of the
        // parent) in 250 ms, slowing toward the end.
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f);
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationFinished() {
            }
        });
        animation.setDuration(250);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    private Animation createExitAnimation() {
        Animation animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_PARENT, 1.0f);
        // The dialog leaves the window only here, after the 250 ms slide down has finished.
        animation.setAnimationListener(new AnimationEndListener() {
            @Override
            public void onAnimationFinished() {
                PickerDialog.super.dismiss();
            }
        });
        animation.setDuration(250);
        animation.setInterpolator(new DecelerateInterpolator());
        return animation;
    }

    public void updateLayout() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            // The height comes from the content view, so this needs container set; setContentView
            // calls it right after storing the view.
            lp.height = container.getTotalHeight();
            lp.gravity = Gravity.BOTTOM;
            window.setAttributes(lp);
        }
    }

    @Override
    public void dismiss() {
        container.post(new Runnable() {
            @Override
            public void run() {
                container.startAnimation(createExitAnimation());
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Swallowing the press keeps Dialog's default back handling, which would cancel, from
        // running; the release is handled in onKeyUp.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            container.performLeftClick();
            return true;
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Posted to the view's queue, so the animation starts after the show callback returns
        // rather than inside it.
        container.post(new Runnable() {
            @Override
            public void run() {
                container.startAnimation(createEnterAnimation());
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Consumes every touch that reaches the dialog itself, such as touches outside the
        // content.
        return true;
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        this.container = (PickerView) view;
        updateLayout();
    }
}
