/*
 * Adjusts an activity's window for immersive layout, fullscreen, keep-screen-on and status bar
 * styling, and reads the night-mode bits of the configuration. The changes go through window
 * flags, decor view system UI bits and window attributes. setSystemUIOverlay switches between two
 * private routines. Those routines edit the decor view and the first content child, pass soft
 * input handling to KeyboardWorkaround, and record the result per activity hash code in a static
 * map. setFullScreen reads that map, so whether it touches the soft input mode depends on an
 * earlier overlay call for the same activity.
 */
package com.ixvatra.xiaoyoulite.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ScreenFixer {

    public static final int ORIENTATION_UNKNOWN = -1;

    public static void setSystemUIOverlay(Activity activity, boolean overlay) {
        if (overlay) {
            setSystemOverlayOn(activity);
        } else {
            setSystemOverlayOff(activity);
        }
    }

    public static void setStatusBarColor(Activity activity) {
        Window win = activity.getWindow();
        if (SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 0xFF000000 is opaque black (alpha 0xFF); the call is gated because setStatusBarColor
            // exists only from API 21.
            win.setStatusBarColor(0xFF000000);
        }
    }

    public static void setAppBackgroundColor(Activity activity, final Drawable drawable) {
        // Only a ColorDrawable whose opacity is not TRANSLUCENT gets through; any other drawable
        // type or a translucent color leaves the background unchanged.
        if (null == drawable || !(drawable instanceof ColorDrawable)) {
            return;
        }
        final ColorDrawable color = (ColorDrawable) drawable;
        if (PixelFormat.TRANSLUCENT == color.getOpacity()) {
            return;
        }
        // The root view is looked up on the calling thread, and only setBackground is posted, so
        // the view change runs on the UI thread whichever thread calls this.
        final View root = activity.getWindow().getDecorView().getRootView();
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                root.setBackground(color);
            }
        });
	}

    public static void setStatusBarImmersive(Activity activity, boolean immersive) {
        setSystemUIOverlay(activity, immersive);
    }
    
    /**
     * Maps activity hashCode to the last state written by setSystemOverlayOn (true) or
     * setSystemOverlayOff (false).
     */
    private static SparseArray<Boolean> sImmersiveActivitys = new SparseArray<>();
    
    public static boolean isActivityImmersive(Activity activity) {
    	// An activity with no entry counts as not immersive, for example when no overlay call has
    	// reached its final step for that activity.
    	Boolean immersive = sImmersiveActivitys.get(activity.hashCode());
    	return immersive != null && immersive.booleanValue();
    }

    public static void setFullScreen(Activity activity, boolean fullscreen, boolean systemFullscreen) {
        Window win = activity.getWindow();
        if (fullscreen) {
            win.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            win.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // 同步切换系统UI的全屏/隐藏导航栏/沉浸标志
        if (systemFullscreen) {
            // Starts from the current bits so that only the three fullscreen bits change, and the
            // layout bits set by the overlay routines survive.
            int uiFlags = win.getDecorView().getSystemUiVisibility();
            if (fullscreen) {
                uiFlags |= (View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            } else {
                uiFlags &= ~(View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
            win.getDecorView().setSystemUiVisibility(uiFlags);
        }

        // 沉浸式界面已处理过输入法模式,这里不再调整
        if (isActivityImmersive(activity)) return;
        // Reached only when the activity has no map entry or a false entry; true leads to
        // assistSoftInputMode and false to relieveSoftInputMode, unless the pan check below stops
        // it.
        setSoftInputMode(activity, fullscreen);
    }

    public static boolean isFullScreen(Activity activity) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams attrs = win.getAttributes();
        // Only the window FLAG_FULLSCREEN is tested; the decor view bits that setFullScreen may
        // also set play no part in the answer.
        return (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0;
    }

    public static boolean keepScreenOn(Activity activity, boolean ison) {
        Window win = activity.getWindow();
        if (ison) {
            win.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            win.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // Returns true in both branches.
        return true;
    }

    public static void relieveStatics(Activity activity) {
        KeyboardWorkaround.relieveSoftInputMode(activity);
    }

    private static void setSoftInputMode(Activity activity, boolean fullscreen) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams attrs = window.getAttributes();
        // SOFT_INPUT_ADJUST_PAN is 0x20 and SOFT_INPUT_ADJUST_NOTHING is 0x30, so this bit test is
        // true for both; ADJUST_RESIZE (0x10) and unspecified (0) go on to KeyboardWorkaround.
        boolean ignored = ((attrs.softInputMode & WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN) != 0);
        if (ignored) {// 已设置为平移或不调整时不处理
            return;
        }
        if (fullscreen) {
            KeyboardWorkaround.assistSoftInputMode(activity);
        } else {
            KeyboardWorkaround.relieveSoftInputMode(activity);
        }
    }

    private static boolean fixStatusBarStyleOnFlyme(Window window, boolean lightDarkMode) {
        boolean suc = true;
        try {
            WindowManager.LayoutParams params = window.getAttributes();
            // Both fields are looked up by name on LayoutParams; if either is absent
            // getDeclaredField throws, and the method returns false without touching the window.
            Field flag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            flag.setAccessible(true);
            meizuFlags.setAccessible(true);
            int bit = flag.getInt(null);
            int value = meizuFlags.getInt(params);
            if (lightDarkMode) {
                meizuFlags.setInt(params, value | bit);
            } else {
                meizuFlags.setInt(params, value & (~bit));
            }

            // Re-applying the params makes the window pick up the changed field value.
            window.setAttributes(params);
        } catch (Exception e) {
            suc = false;
        }
        return suc;
    }

    private static boolean fixStatusBarStyleOnMIUI(Window window, boolean lightDarkMode) {
        boolean suc = true;
        try {
            if (null != window) {
                Class<?> clazz = window.getClass();
                Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
                // The flag is read from a static field of a LayoutParams class loaded by name, so
                // the object argument to getInt is ignored.
                int darkFlag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
                // Both calls pass the flag as the second argument, and only the first argument
                // differs: the flag to set the style, 0 to clear it; a null window or any
                // reflection failure gives false.
                Method method = clazz.getMethod("setExtraFlags", int.class, int.class);
                if (lightDarkMode) {
                    method.invoke(window, darkFlag, darkFlag);//状态栏黑色字体
                } else {
                    method.invoke(window, 0, darkFlag);//清除黑色字体
                }
            } else {
                suc = false;
            }
        } catch (Exception e) {
            suc = false;
        }
        return suc;
    }

    @SuppressLint("NewApi")
    private static void fixStatusBarStyleGeneral(Window window, boolean lightDarkMode) {
        int visibility = window.getDecorView().getSystemUiVisibility();
        // SYSTEM_UI_FLAG_LIGHT_STATUS_BAR set means the icons are already dark, so an equal
        // request returns without rewriting visibility.
        boolean isDarkIcons = ((visibility & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        if (lightDarkMode == isDarkIcons) {  //已是目标样式
            return;
        }
        int option;
        final int newFlag = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        if (lightDarkMode) {
            //清除白色状态栏图标
            option = visibility | newFlag;
        } else {
            //清除深色状态栏图标
            option = visibility & (~newFlag);
        }
        window.getDecorView().setSystemUiVisibility(option);
    }

    private static void fixedDisplayCutoutMode(Window window) {
        if (SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = window.getAttributes();
            // SHORT_EDGES lets the window lay out into the cutout on the short screen edges; the
            // call is skipped below API 28, where the attribute does not exist.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
    }

    /**
     * 根据主题获取当前系统是否处于深色模式
     */
    public static boolean isDarkMode(Context context) {
        // uiMode 0x21 (night-yes 0x20 plus normal type 0x01) masks to 0x20, which equals
        // UI_MODE_NIGHT_YES, so the result is true.
        int darkMode = getDarkMode(context.getResources().getConfiguration().uiMode);
        return darkMode == Configuration.UI_MODE_NIGHT_YES;
    }

    public static int getDarkMode(Context context) {
        return getDarkMode(context.getResources().getConfiguration().uiMode);
    }

    public static int getDarkMode(int mode) {
        // UI_MODE_NIGHT_MASK is 0x30, so the result is one of the UNDEFINED (0x00), NO (0x10) or
        // YES (0x20) night values.
        return mode & Configuration.UI_MODE_NIGHT_MASK;
    }

    /**
     * Read once when the class loads and shared by every API check in this class.
     */
    static final int SDK_INT = Build.VERSION.SDK_INT;

    static final boolean USE_OPT_FLAGS = true;

    private static void setSystemOverlayOn(Activity activity) {
        Window window = activity.getWindow();
    	int uiFlags = window.getDecorView().getSystemUiVisibility();
    	// OR keeps whatever bits the decor view already had and adds the stable, behind-status-bar
    	// layout.
    	uiFlags |= (View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    	window.getDecorView().setSystemUiVisibility(uiFlags);
        
        // Below API 21 both FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS and FLAG_TRANSLUCENT_STATUS are
        // added, because | binds tighter than ?:; from API 21 only the first is added, which
        // setStatusBarColor needs to take effect.
        if (USE_OPT_FLAGS) {
			// Status bar transparency makes more sense than opaque color
			window.addFlags(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP 
					? WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS 
					| WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS
					: WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            			);
		}

		// Lolipop有新的方法控制状态栏颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Alpha 0 makes the bar fully transparent so the content laid out behind it shows
			// through.
			window.setStatusBarColor(0x00000000);
		}
		
        // 没有内容视图时直接返回
    	View contentView = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
		// Returning here also skips the soft input, cutout and map steps, so an activity without a
		// content child gets no map entry.
		if (contentView == null) return;
		
        if (USE_OPT_FLAGS && contentView != null) {
			// Replaces the child's whole visibility value with LAYOUT_FULLSCREEN alone;
			// requestLayout makes the new insets take effect.
			contentView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
			contentView.requestLayout();
		}

        // 全面屏或沉浸式模式, 处理输入法盖住界面的问题.
        setSoftInputMode(activity, true);
        fixedDisplayCutoutMode(window);
        // Written last, after every change above, so isActivityImmersive reports true only for a
        // completed switch.
        sImmersiveActivitys.put(activity.hashCode(), true);
    }
    
	private static void setSystemOverlayOff(Activity activity) {
        Window window = activity.getWindow();
    	int uiFlags = window.getDecorView().getSystemUiVisibility();
    	// Clears just the two bits the on path added and keeps every other bit.
    	uiFlags &= ~(View.SYSTEM_UI_FLAG_LAYOUT_STABLE|View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
    	window.getDecorView().setSystemUiVisibility(uiFlags);
    	
        if (USE_OPT_FLAGS){
			// Below API 21 this removes the translucent status flag; from API 21 clearFlags(0)
			// changes nothing, so FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS stays set for the color below.
			window.clearFlags(Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP
					? WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS // 沉浸式
					: 0);
		}

		// Lolipop有新的方法控制状态栏颜色
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Restores an opaque black status bar (alpha 0xFF).
			window.setStatusBarColor(0xFF000000);
		}
		
    	View contentView = ((ViewGroup)activity.findViewById(android.R.id.content)).getChildAt(0);
		if (contentView == null) return;

		// 清掉内容视图的系统UI标志
        if (USE_OPT_FLAGS && contentView != null) {
            // Clears every system UI bit on the content child, not only the one the on path set.
            contentView.setSystemUiVisibility(0);
			contentView.requestLayout();
        }
		
        // 全面屏或沉浸式模式, 处理输入法盖住界面的问题.
        setSoftInputMode(activity, false);
        // The cutout mode is set to SHORT_EDGES in the off path as well.
        fixedDisplayCutoutMode(window);
        // Storing false instead of removing the entry still makes isActivityImmersive return
        // false, so setFullScreen will go on to adjust the soft input mode.
        sImmersiveActivitys.put(activity.hashCode(), false);
    }
}
