/*
 * An Activity where the user draws a lock pattern twice. The first drawing of at least four cells
 * is kept in mChosenPattern and shown in the indicator. Every later drawing is compared with it. A
 * match saves the pattern's bytes through ACache and finishes with onComplete. All feedback goes
 * through updateStatus, which sets the message and colour from the Status and then acts on the
 * pattern view. The listener is a static field, so it must be set before the Activity starts and
 * it serves every instance.
 */
package com.dorrobex.gestureunlocklib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.dorrobex.gestureunlocklib.util.cache.ACache;
import com.dorrobex.gestureunlocklib.util.constant.Constant;
import com.star.lockpattern.util.LockPatternUtil;
import com.star.lockpattern.widget.LockPatternIndicator;
import com.star.lockpattern.widget.LockPatternView;

import java.util.ArrayList;
import java.util.List;

public class CreateGestureActivity extends Activity {

    /**
     * Milliseconds a finished drawing stays visible before the pattern view clears it.
     */
    private static final long DELAYTIME = 600L;

    LockPatternIndicator lockPatternIndicator;
    LockPatternView lockPatternView;
    Button resetBtn;
    TextView messageTv;

    /**
     * Null until a valid first drawing; the reset button sets it back to null so a new first
     * pattern can be drawn.
     */
    private List<LockPatternView.Cell> mChosenPattern = null;

    /**
     * Static, so it outlives any single Activity and stays set until it is replaced.
     */
    public static OnCreateGestureListener mOnCreateGestureListener;

    public interface OnCreateGestureListener {
        void onBack();
        void onComplete();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_gesture);

        lockPatternIndicator = (LockPatternIndicator) findViewById(R.id.lockPatterIndicator);
        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        resetBtn = (Button) findViewById(R.id.resetBtn);
        messageTv = (TextView) findViewById(R.id.messageTv);

        resetBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mChosenPattern = null;
                lockPatternIndicator.setDefaultIndicator();
                // The indicator is cleared as well, so no part of the old first pattern remains.
                updateStatus(Status.DEFAULT, null);
            }
        });

        // The flag is read once, in onCreate, and selects a fullscreen landscape window.
        if (GestureUnlockModule.isOri) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }

        lockPatternView.setOnPatternListener(patternListener);
        updateStatus(Status.DEFAULT, null);
    }

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Cancels a clear still pending from the previous drawing, so it cannot wipe the new
            // one mid-stroke.
            lockPatternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {
            // Example: a first drawing of 3 cells gives LESSERROR and stores nothing. A first
            // drawing of 5 cells is stored as CORRECT. A different second drawing gives
            // CONFIRMERROR and keeps the first, so only a matching drawing or the reset button
            // moves on.
            if (mChosenPattern == null && pattern.size() >= 4) {
                //第一次绘制
                mChosenPattern = new ArrayList<>(pattern);
                updateStatus(Status.CORRECT, pattern);
            } else if (mChosenPattern == null) {
                //连接的点少于4个
                updateStatus(Status.LESSERROR, pattern);
            } else if (LockPatternUtil.checkPattern(pattern, LockPatternUtil.patternToBytes(mChosenPattern))) {
                //两次绘制一致
                updateStatus(Status.CONFIRMCORRECT, pattern);
            } else {
                //两次绘制不一致
                updateStatus(Status.CONFIRMERROR, pattern);
            }
        }
    };

    /**
     * Each state pairs a message string resource with a text colour resource.
     */
    private enum Status {
        //默认的状态
        DEFAULT(R.string.create_gesture_default, R.color.grey_a5a5a5),
        //第一次记录成功
        CORRECT(R.string.create_gesture_correct, R.color.grey_a5a5a5),
        //连接的点数小于4
        LESSERROR(R.string.create_gesture_less_error, R.color.red_f4333c),
        //二次确认错误
        CONFIRMERROR(R.string.create_gesture_confirm_error, R.color.red_f4333c),
        //二次确认正确
        CONFIRMCORRECT(R.string.create_gesture_confirm_correct, R.color.grey_a5a5a5);

        private Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;
        }

        private int strId;
        private int colorId;
    }

    //更新状态
    private void updateStatus(Status status, List<LockPatternView.Cell> pattern) {
        messageTv.setText(status.strId);
        messageTv.setTextColor(getResources().getColor(status.colorId));
        switch (status) {
            case DEFAULT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case CORRECT:
                // The indicator shows the first pattern while the user draws it again.
                lockPatternIndicator.setIndicator(pattern);
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                break;
            case LESSERROR:
            case CONFIRMERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                break;
            case CONFIRMCORRECT:
                // Saved before the Activity finishes, so the cache holds the pattern by the time
                // onComplete runs.
                saveChosenPattern(pattern);
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                setLockPatternSuccess();
                break;
            default:
                break;
        }
    }

    //保存手势密码
    private void saveChosenPattern(List<LockPatternView.Cell> cells) {
        // The same byte form that checkPattern takes is stored, so a saved pattern can be read
        // back and checked.
        ACache.get(this).put(Constant.GESTURE_PASSWORD, LockPatternUtil.patternToBytes(cells));
    }

    //设置成功
    private void setLockPatternSuccess() {
        // finish() only schedules closing, so the listener still runs while this Activity is in
        // place.
        finish();
        if (mOnCreateGestureListener != null) {
            mOnCreateGestureListener.onComplete();
        }
    }

    public static void setOnCreateGestureListener(OnCreateGestureListener listener) {
        mOnCreateGestureListener = listener;
    }

    @Override
    public void onBackPressed() {
        // The listener runs before super.onBackPressed() finishes the Activity.
        if (mOnCreateGestureListener != null) {
            mOnCreateGestureListener.onBack();
        }
        super.onBackPressed();
    }
}
