/*
 * Finds or creates the activity's monitor overlay and keeps it above the other content. The view
 * is located through its tag on the window's decor view, so creation and lookup depend on the same
 * tag string. After creation, a global-layout listener re-adds the view whenever other views are
 * placed after it in the content area.
 */
package com.galnovex.mipm.sdk.monitor.view;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.galnovex.mipm.sdk.util.ActivityResolver;

final class MonitorViewHelper {

    /**
     * @return 查找监控视图
     */
    static final MonitorView findMonitorView(Context context) {
        Activity activity = ActivityResolver.resolveActivity(context);
        Window window = activity.getWindow();
        View contentOrDecor = window.getDecorView();
        View view = null;
        if (contentOrDecor != null) {
            // Returns null when no view with the tag exists, which is how callers know to create
            // one.
            view = contentOrDecor.findViewWithTag("mipm-monitor-view");
        }
        return (MonitorView) view;
    }

    /**
     * 布局监听器, 保持监控视图位于内容区最上层
     */
    static final void attachLayoutListener(final Activity activity, final MonitorView view) {
        final ViewGroup contentView = (ViewGroup) activity.getWindow().findViewById(android.R.id.content);
        if (contentView != null) {
            contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The view must be the last child of the content area to draw on top. Example:
                    // children [app, monitor] become [app, monitor, dialog] when a view is added.
                    // Index 1 is not 2, so the monitor is removed and added again, giving [app,
                    // dialog, monitor].
                    int idx = contentView.indexOfChild(view);
                    int lastIdx = contentView.getChildCount() - 1;
                    if (idx < 0 || idx != lastIdx) {
                        if (view.getParent() != null) {
                            ((ViewGroup) view.getParent()).removeView(view);
                        }
                        activity.addContentView(view, view.getLayoutParams());
                    }
                }
            });
        }
    }

    /**
     * 创建监控视图
     */
    static final MonitorView createMonitorView(Context context) {
        Activity activity = ActivityResolver.resolveActivity(context);
        MonitorView view = new MonitorView(context);
        // The tag must match the one findMonitorView searches for, or a second overlay would be
        // created on the next start.
        view.setTag("mipm-monitor-view");
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        activity.addContentView(view, view.getLayoutParams());
        attachLayoutListener(activity, view);
        return view;
    }
}
