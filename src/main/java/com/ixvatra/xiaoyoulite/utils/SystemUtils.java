/*
 * Wraps permission checks and requests, edge-to-edge status bar setup, a night-mode test and
 * status bar height lookup, all as static methods without state. getStatusHeight chains three
 * sources and keeps the first positive pixel value.
 */
package com.ixvatra.xiaoyoulite.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.view.View;
import android.view.Window;

import java.lang.reflect.Field;

/**
 * @ClassName: SystemUtils
 * @Description: 系统工具类
 * 
 */
public class SystemUtils {

    /**
     * @Title: hasPermission
     * @Description: 是否权限存在
     */
    public static boolean hasPermission(final Context context,
                                        final String... permissions) {
        // An empty argument list counts as not granted, so a call with no permissions returns
        // false rather than true.
        if (permissions.length == 0) {
            return false;
        }
        for (final String permission : permissions) {
            // Returns false at the first result other than PERMISSION_GRANTED, which includes the
            // app-op denial code PermissionChecker can return.
            int ret = PermissionChecker.checkSelfPermission(context, permission);
            if (ret != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * @Title: requestPermissions
     * @Description: 请求权限
     */
    public static void requestPermissions(final Activity activity,
                                          final String[] permissions, final int requestCode) {
        // Results come back through the activity's onRequestPermissionsResult with this
        // requestCode, where isGranted can test the delivered array.
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    /**
     * @Title: isGranted
     * @Description: 是否已获取权限
     */
    public static boolean isGranted(final int... grantResults) {
        // An empty results array gives false, and the loop stops at the first result that is not
        // granted.
        if (grantResults.length == 0) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * @org description: 设置状态栏
     */
    public static void setStatusBar(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            //这些 flag 结合使用，表示让应用的主体内容占用系统状态栏和导航栏的空间
            int option = View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            // Assigns the whole visibility value instead of OR-ing it in, so flags set earlier on
            // the decor view are dropped.
            decorView.setSystemUiVisibility(option);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Both bars become fully transparent from API 21; on API 19 and 20 only the layout
                // flags apply.
                window.setStatusBarColor(Color.TRANSPARENT);
                //导航栏颜色也可以正常设置
                window.setNavigationBarColor(Color.TRANSPARENT);
            }
        }
    }

    public static boolean getDarkModeStatus(Context context) {
        // For example, uiMode 0x11 masks to 0x10 (night no) and gives false.
        int mode = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        return mode == Configuration.UI_MODE_NIGHT_YES;
    }

    /**
     * 获取状态栏高度
     *
     * @param context context
     * @return 状态栏高度的像素值
     */
    public static int getStatusHeight(Context context) {
        int statusHeight;
        statusHeight = getStatusBarByResId(context);
        // Zero or a negative value from the resource lookup falls through to reflection.
        if (statusHeight <= 0) {
            statusHeight = getStatusBarByReflex(context);
        }
        //两种方式都取不到时使用默认高度
        if (statusHeight <= 0) {
            // Used only when both lookups gave zero or less.
            statusHeight = DensityUtil.dip2px(25.0F, context);
        }
        return statusHeight;
    }

    /**
     * 得到状态栏高度 方法1
     *
     * @param context 传入的android.content.Context.
     * @return 返回状态栏高度的像素值。
     */
    private static int getStatusBarByResId(Context context) {
        int statusBarHeight = 0;
        // getIdentifier returns 0 when no such resource exists, so only a positive id is resolved;
        // an exception while resolving leaves 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            try {
                statusBarHeight = context.getResources().getDimensionPixelSize(
                        resourceId);
            } catch (Exception e) {
            }
        }
        return statusBarHeight;
    }

    /**
     * 得到状态栏高度 方法2
     *
     * @param context context
     * @return 返回状态栏高度像素值
     */
    private static int getStatusBarByReflex(Context context) {
        int statusBarHeight = 0;
        try {
            // Loads the internal dimen class by name, instantiates it and reads its
            // status_bar_height field as a resource id; toString and parseInt turn the boxed value
            // into an int. Any failure is printed and yields 0.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int resourceId = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return statusBarHeight;
    }
}
