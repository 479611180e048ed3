/*
 * Shows a lock-pattern screen that checks a drawn gesture against the bytes stored in ACache under
 * Constant.GESTURE_PASSWORD and reports the result through a static OnGestureLoginListener.
 * onCreate sets up the views and, when asked, a fullscreen landscape layout. init then loads the
 * stored gesture, and every completed pattern goes through updateStatus, which sets the view's
 * display mode and calls the listener. Because the listener is static, setOnGestureLoginListener
 * must run before the activity starts, and the listener stays set for later instances.
 */
package com.dorrobex.gestureunlocklib;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dorrobex.gestureunlocklib.util.cache.ACache;
import com.dorrobex.gestureunlocklib.util.constant.Constant;
import com.star.lockpattern.util.LockPatternUtil;
import com.star.lockpattern.widget.LockPatternView;

import java.util.List;

public class GestureLoginActivity extends Activity {

    private static final String TAG = "LoginGestureActivity";
    /**
     * Time in milliseconds that a wrong pattern stays in ERROR mode before
     * postClearPatternRunnable clears it.
     */
    private static final long DELAYTIME = 600l;

    LockPatternView lockPatternView;
    Button forgetGestureBtn;

    TextView messageTv;

    private byte[] gesturePassword;
    /**
     * Counts wrong attempts in this activity instance only; when it reaches 4 and a listener is
     * set, the screen ends.
     */
    private int errorCount = 0;

    /**
     * Static, so one listener is shared by every instance and outlives this activity;
     * jsmethod_validate replaces it before each launch.
     */
    public static OnGestureLoginListener mOnGestureLoginListener;

    private ACache aCache;

    public interface OnGestureLoginListener {
        void onNoSetPassword();
        void onForget();
        void onError();
        void onSuccess();
        void onClickOther();
        void onBack();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_login);

        lockPatternView = (LockPatternView) findViewById(R.id.lockPatternView);
        messageTv = (TextView) findViewById(R.id.messageTv);

        forgetGestureBtn = (Button)findViewById(R.id.forgetGestureBtn);

        forgetGestureBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                forgetGesturePasswrod();
            }
        });

        // isOri is only assigned in jsmethod_create, the same call that sets mContext, so this
        // branch relies on a create call having run earlier in the process.
        if (GestureUnlockModule.isOri) {
            setRequestedOrientation( ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE );
            messageTv.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) lockPatternView.getLayoutParams();
            Resources resources = GestureUnlockModule.mContext.getResources();
            DisplayMetrics dm = resources.getDisplayMetrics();
            //获取屏幕密度
            float density = dm.density;
            int number = 250;//直接写入设置的宽度
            // Converts 250 dp to pixels, rounding to the nearest pixel: at density 2.0, (int)(500
            // + 0.5) = 500; at density 1.5, (int)(375 + 0.5) = 375.
            int width = (int) (number * density + 0.5f);
            int height = (int) (number * density + 0.5f);
            layoutParams.width = width;
            layoutParams.height = height;

            lockPatternView.setLayoutParams(layoutParams);

            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN
            );
        }


        init();
    }

    private void init() {

        aCache = ACache.get(this);
        gesturePassword = aCache.getAsBinary(Constant.GESTURE_PASSWORD);
        // With no stored gesture the screen closes at once, and the return keeps the pattern
        // listener from being attached.
        if (gesturePassword == null) {
            if (mOnGestureLoginListener != null) {
                mOnGestureLoginListener.onNoSetPassword();
            }
            finish();
            return;
        }
        lockPatternView.setOnPatternListener(patternListener);
        updateStatus(Status.DEFAULT);
    }

    private LockPatternView.OnPatternListener patternListener = new LockPatternView.OnPatternListener() {

        @Override
        public void onPatternStart() {
            // Cancels a clear still pending from an earlier wrong attempt, so it cannot wipe the
            // pattern now being drawn.
            lockPatternView.removePostClearPatternRunnable();
        }

        @Override
        public void onPatternComplete(List<LockPatternView.Cell> pattern) {

            if (pattern != null) {
                if (LockPatternUtil.checkPattern(pattern, gesturePassword)) {
                    //密码正确
                    updateStatus(Status.CORRECT);
                } else {
                    //密码不正确
                    updateStatus(Status.ERROR);
                }
            }

        }
    };

    /**
     * Pairs each screen state with the string and colour resource ids shown in messageTv.
     */
    private enum Status {
        //默认的状态，刚开始的时候
        DEFAULT(R.string.gesture_default, R.color.grey_a5a5a5),
        //密码输入错误
        ERROR(R.string.gesture_error, R.color.red_f4333c),
        //密码正确
        CORRECT(R.string.gesture_correct, R.color.grey_a5a5a5);

        private Status(int strId, int colorId) {
            this.strId = strId;
            this.colorId = colorId;

        }

        private int strId;
        private int colorId;
    }

    //更新状态
    private void updateStatus(Status status) {
        messageTv.setText(status.strId);
        messageTv.setTextColor(getResources().getColor(status.colorId));
        switch (status) {
            case DEFAULT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                break;
            case ERROR:
                lockPatternView.setPattern(LockPatternView.DisplayMode.ERROR);
                // Only the ERROR state schedules a clear, so a wrong pattern stays visible for
                // DELAYTIME before it disappears.
                lockPatternView.postClearPatternRunnable(DELAYTIME);
                // The pre-increment counts this attempt first, so the fourth wrong pattern
                // triggers onError. Without a listener the count keeps rising and the activity
                // stays open.
                if(++errorCount >= 4 && mOnGestureLoginListener != null){
                    mOnGestureLoginListener.onError();
                    finish();
                }
                break;
            case CORRECT:
                lockPatternView.setPattern(LockPatternView.DisplayMode.DEFAULT);
                loginGestureSuccess();
                break;
            default:
                break;
        }
    }

    //登陆成功
    private void loginGestureSuccess() {
        // finish() only schedules the close, so the listener still runs within this call.
        finish();
        if(mOnGestureLoginListener != null){
            mOnGestureLoginListener.onSuccess();
        }
    }

    //忘记手势密码
    void forgetGesturePasswrod() {
        finish();
        if(mOnGestureLoginListener != null){
            mOnGestureLoginListener.onForget();
        }
    }

    public static void setOnGestureLoginListener(OnGestureLoginListener listener){
        mOnGestureLoginListener = listener;
    }

    @Override
    public void onBackPressed() {
        if(mOnGestureLoginListener != null){
            mOnGestureLoginListener.onBack();
        }
        // The listener is told before super.onBackPressed() closes the activity.
        super.onBackPressed();
    }
}
