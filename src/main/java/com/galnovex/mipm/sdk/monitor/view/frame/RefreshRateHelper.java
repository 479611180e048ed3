/*
 * Returns the display refresh rate in Hz, which FrameRateMonitor uses to cap the frame rates it
 * reports.
 */
package com.galnovex.mipm.sdk.monitor.view.frame;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.WindowManager;

import com.galnovex.mipm.sdk.util.ActivityResolver;

final class RefreshRateHelper {

    /**
     * 获取手机刷新率
     */
    static final float getRefreshRate2(Context context) {
        // Android 11(API: 30)及以上优先从Activity的Display获取
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            // Any exception here is swallowed, and the WindowManager path below is used instead,
            // just as when no Activity is found.
            try {
                Activity activity = ActivityResolver.findActivity(context);
                if (activity != null) {
                    return activity.getDisplay().getRefreshRate();
                }
            } catch (Exception e) {
            }
        }

        //检测手机屏幕刷新率
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager != null) {
            return windowManager.getDefaultDisplay().getRefreshRate();
        }
        // 60 Hz is returned when the context gives no window service.
        return 60f;
    }



}
