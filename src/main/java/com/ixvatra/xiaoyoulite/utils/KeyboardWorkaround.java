/*
 * Watches global layout changes of an Activity's content view to detect the soft keyboard,
 * comparing the root view height with the bottom of the visible window frame. Instances live in a
 * static table keyed by a tag for the Activity, so each Activity gets one instance. The
 * registration methods create, reuse or remove entries and add listeners. On each layout change
 * whose visible bottom moved, the keyboard height, less the navigation bar, is sent to listeners
 * while an input view has focus. When assist mode is on, the content child's height is also shrunk
 * to the visible area and restored afterwards.
 */
package com.ixvatra.xiaoyoulite.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class KeyboardWorkaround implements ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * height is the keyboard height in pixels after subtracting the navigation bar and clamping at
     * zero; view is the focused view.
     */
    public interface IKeyboardListener {
        void onKeyboardHeightChanged(View view, int height);
    }

    /**
     * Keyed by the string tag of the Activity or Context; Hashtable makes each single get, put or
     * remove synchronized, though not the check-then-act sequences below.
     */
    private static Hashtable<String, KeyboardWorkaround> sWorkarounds = new Hashtable<>();

    private InputMethodManager mImm;
    private List<IKeyboardListener> mOnKeyboardListener;

    /**
     * Last keyboard height reported to listeners, used to skip repeated notifications with the
     * same value.
     */
    private int mLastDiffHeight;
    /**
     * Bottom of the visible frame at the last handled layout pass; zero until the first pass.
     */
    private int mLastUsableHeight;
    private FrameLayout.LayoutParams mLastFrameLayoutParams;
    private View mWindowContent;
    /**
     * The content child's layout height at construction, restored when the keyboard hides or on
     * clear; it may be a layout constant such as MATCH_PARENT rather than a pixel size.
     */
    private int mOriginalUsableHeight;
    /**
     * When true the content height itself is changed; when false only the listeners are notified.
     */
    private boolean assistInputMode;
    private int navigationBarHeight;

    /**
     * Wraps the first child of the content frame; if that child's layout params are not
     * FrameLayout params, the exception returns early, before the listener list is created and
     * before registering for layout callbacks.
     */
    private KeyboardWorkaround(FrameLayout contentView) {
        this.mWindowContent = contentView.getChildAt(0);
        try {
            this.mLastFrameLayoutParams = (FrameLayout.LayoutParams) mWindowContent.getLayoutParams();
            this.mOriginalUsableHeight = mLastFrameLayoutParams.height;
            this.mImm = (InputMethodManager) mWindowContent.getContext().getSystemService(mWindowContent.getContext().INPUT_METHOD_SERVICE);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        this.mOnKeyboardListener = new ArrayList<>();
        mWindowContent.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    /**
     * An entry whose content child is still the Activity's current one is just switched to assist
     * mode; a stale entry is cleared and replaced by a freshly built one.
     */
    public static void assistSoftInputMode(Activity activity) {
        String tag = softReferenceTag(activity);
        if (sWorkarounds.containsKey(tag)) {
            if (sWorkarounds.get(tag).matched(activity)) {//如果已经存在，且相关Activity 是同一个，就不重复添加。
                sWorkarounds.get(tag).assistInputMode = true;
                return;
            }
            relieveSoftInputMode(activity);
        }
        KeyboardWorkaround keyboard = build(activity);
        if (keyboard == null){//没有内容视图，所以无法相应键盘
            return;
        }
        keyboard.assistInputMode = true;
        sWorkarounds.put(tag, keyboard);
    }

    /**
     * Removes the entry and undoes its effects; it does nothing when the Activity was never
     * registered.
     */
    public static void relieveSoftInputMode(Activity activity) {
        String tag = softReferenceTag(activity);
        KeyboardWorkaround keyboard = sWorkarounds.remove(tag);
        if (keyboard != null) {
            keyboard.clear();
        }
    }

    /**
     * context must be an Activity because build casts it; an entry created here leaves assist mode
     * off, so it only reports keyboard heights.
     */
    public static void addOnKeyboardListener(Context context, IKeyboardListener listener) {
        if (listener == null){
            return;
        }
        String tag = softReferenceTag(context);
        KeyboardWorkaround keyboard = sWorkarounds.get(tag);
        if (keyboard == null) {
            keyboard = build(context);
            if (keyboard != null) {
                sWorkarounds.put(tag, keyboard);
            }
        }
        if (keyboard != null){
            keyboard.mOnKeyboardListener.add(listener);
        }
    }

    /**
     * Listeners are matched with equals, and an unknown context or listener leaves everything
     * unchanged.
     */
    public static void removeOnKeyboardListener(Context context, IKeyboardListener listener) {
        if (listener == null){
            return;
        }
        String tag = softReferenceTag(context);
        KeyboardWorkaround keyboard = sWorkarounds.get(tag);
        if (keyboard != null){
            keyboard.mOnKeyboardListener.remove(listener);
        }
    }

    private static String softReferenceTag(Object obj) {
        return PseudoUnique.softReferenceTag(obj);
    }

    @Override
    public void onGlobalLayout() {
        possiblyResizeContent();
    }

    /**
     * Returns null when the Activity has no content frame or the frame has no child, and callers
     * then register nothing.
     */
    private static KeyboardWorkaround build(Context context) {
        FrameLayout contentView = (FrameLayout) (((Activity) context).findViewById(android.R.id.content));
        if (contentView == null || contentView.getChildCount() == 0) {
            //没有内容视图，所以无法相应键盘
            return null;
        }
        KeyboardWorkaround keyboard = new KeyboardWorkaround(contentView);
        keyboard.navigationBarHeight = DisplayHelper.getNavigationBarHeight(context);
        return keyboard;
    }

    /**
     * Runs on every global layout pass; a pass whose visible bottom equals the last one is
     * ignored, which keeps unrelated layout changes cheap.
     */
    private void possiblyResizeContent() {
        int currentUsableHeight = computeUsableHeight();
        if (mLastUsableHeight == currentUsableHeight) {
            return;
        }
        int currentHeight = mWindowContent.getRootView().getHeight();
        // The part of the root view below the visible frame; for example a root of 1920 with a
        // visible bottom of 1200 gives 720.
        int heightDiff = currentHeight - currentUsableHeight;

        performKeyboardLayout(heightDiff);

        if (assistInputMode) {//适应输入法
            // More than a quarter of the root height counts as a keyboard: 720 is above 1920/4 =
            // 480, so the height becomes 1920 - 720 = 1200, while a gap of 120 restores the
            // original height.
            if (heightDiff > (currentHeight / 4)) {//键盘弹出了
                // keyboard probably just became visible
                mLastFrameLayoutParams.height = currentHeight - heightDiff;
                // new Handler() binds to the current thread's Looper; layout callbacks arrive on
                // the UI thread, so the request runs there 200 ms later.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mWindowContent.requestLayout();
                    }
                }, 200L);
            } else {//键盘收回
                // keyboard probably just became hidden
                mLastFrameLayoutParams.height = mOriginalUsableHeight;
                mWindowContent.requestLayout();
            }
        }
        // Stored only after handling, so the next pass compares against the bottom that was just
        // acted on.
        mLastUsableHeight = currentUsableHeight;
    }

    /**
     * The bottom edge of the visible frame moves up when the keyboard covers part of the window,
     * which is what the height comparison relies on.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mWindowContent.getWindowVisibleDisplayFrame(r);
        return r.bottom;//getWindowVisibleDisplayFrame中的top、bottom的值是总会包含statusBar的高度的
    }

    /**
     * True only when the Activity's current content child is the same view object this instance
     * wraps.
     */
    public boolean matched(Activity activity) {
        FrameLayout contentView = (FrameLayout) (activity.findViewById(android.R.id.content));
        return contentView != null && mWindowContent == contentView.getChildAt(0);
    }

    /**
     * Drops the listeners, puts back the original height when assist mode changed it, and stops
     * layout callbacks; relieveSoftInputMode also takes the instance out of the table.
     */
    public void clear() {
        mOnKeyboardListener = null;
        if (mWindowContent != null) {//移除布局监听
            if (assistInputMode) {//恢复高度
                mLastFrameLayoutParams.height = mOriginalUsableHeight;
                mWindowContent.requestLayout();
            }
            mWindowContent.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }

    private void performKeyboardLayout(int heightDiff) {
        // For example a gap of 720 with a 120-pixel navigation bar reports 600; a gap smaller than
        // the bar is reported as 0.
        heightDiff = heightDiff - navigationBarHeight;
        if (heightDiff < 0) {
            heightDiff = 0;
        }
        if (heightDiff == mLastDiffHeight) {//忽略重复更新的问题
            return;
        }
        // Recorded before the focus check, so a height that reached no listener is still not sent
        // again on the next pass.
        mLastDiffHeight = heightDiff;

        View focusView = mWindowContent.findFocus();
        // Listeners are told only when a view has focus and the input method is active for that
        // view, which keeps non-keyboard layout changes from being reported.
        if (focusView == null || !mImm.isActive(focusView)) {
            return;
        }
        for (IKeyboardListener listener : mOnKeyboardListener) {
            listener.onKeyboardHeightChanged(focusView, heightDiff);
        }
    }


}
