/*
 * Provides the overlay that shows live charts, one ChartItemView slot per active monitor type,
 * inside a single ChartItem container. showItem claims a hidden slot and hideItem releases it.
 * Tapping an item stops that monitor through MonitorManager and then notifies the listener. On its
 * first layout at the top of the window, the view adds status-bar padding once so the charts sit
 * below it.
 */
package com.galnovex.mipm.sdk.monitor.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galnovex.mipm.sdk.monitor.view.chart.ChartItem;
import com.galnovex.mipm.sdk.monitor.view.chart.ChartItemView;
import com.galnovex.mipm.sdk.perf.metric.MetricFormatter;
import com.galnovex.mipm.sdk.util.AppEnv;

/**
 * 监控视图
 */
public class MonitorView extends FrameLayout {

    private int[] location = new int[2];
    /**
     * Becomes true once the top padding has been applied, after which layout no longer checks the
     * position.
     */
    private boolean attached;
    private ChartItem barContainer;
    private MonitorListener listener;

    public MonitorView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        barContainer = new ChartItem(context);
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        barContainer.setLayoutParams(lp);
        addView(barContainer);

        barContainer.setOnItemClickListener(new ChartItem.OnItemClickListener() {
            @Override
            public void onItemClick(int type) {
                onItemClicked(type);
            }
        });
    }

    private final void onItemClicked(int type) {
        // -1 marks a slot that hideItem has already freed, so taps on it are ignored.
        if (type == -1) {
            return;
        }
        // The monitor is stopped, which hides the item, before the listener hears about the click.
        MonitorManager.stopMonitor(getContext(), type);
        MonitorListener tListener = listener;
        if (tListener != null) {
            tListener.onItemClicked(type);
        }
    }

    /**
     * 显示条目  如果已经存在直接返回
     *
     * @param type      监控类型
     * @param tInterval 采样间隔
     */
    public void showItem(int type, long tInterval) {
        if (barContainer == null) {
            return;
        }
        ChartItemView availableView = null;
        for (int i = 0; i < barContainer.getChildCount(); i++) {
            ChartItemView tView = (ChartItemView) barContainer.getChildAt(i);
            // An active slot of the same type ends the search so the type is not shown twice. Every
            // child is checked, so an active match placed after a free slot is also detected.
            if (tView.isActive() && type == tView.getType()) {
                return;
            }
            // The first hidden child becomes the candidate slot; later hidden slots are ignored.
            if (availableView == null && tView.getVisibility() == GONE) {
                availableView = tView;
            }
        }
        // When every slot is in use the request is dropped without error.
        if (availableView == null) {
            return;
        }
        availableView.setVisibility(VISIBLE);
        availableView.setProvider(MetricFormatter.createProvider(type));
        // The provider and type are set before start so the slot begins with the right data
        // source.
        availableView.setType(type);
        availableView.setTitle(MonitorNames.getTypeName(type));
        availableView.setInterval(tInterval);
        availableView.start();
        availableView.setRepeating(true);
    }

    /**
     * 设置监听器
     */
    public void setListener(MonitorListener tListener) {
        this.listener = tListener;
    }

    /**
     * 隐藏条目
     *
     * @return 条目是否存在
     */
    public boolean hideItem(int type) {
        if (barContainer == null) {
            return false;
        }
        ChartItemView chartItem = null;
        for (int i = 0; i < barContainer.getChildCount(); i++) {
            chartItem = (ChartItemView) barContainer.getChildAt(i);
            // The first child whose type matches is taken, whatever its visibility.
            if (chartItem.getType() == type) {
                break;
            }
            chartItem = null;
        }
        if (chartItem == null) {
            return false;
        }

        chartItem.setVisibility(GONE);
        chartItem.stop();
        // Resetting the type to -1 frees the slot and makes later clicks on it no-ops.
        chartItem.setType(-1);
        return true;
    }

    Runnable pendingPadding = new Runnable() {
        @Override
        public void run() {
            applyTopPadding();
        }
    };

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (attached) {
            return;
        }
        getLocationInWindow(location);
        // A top edge within 5 pixels of the window top counts as under the status bar. Posting
        // defers the padding change until after this layout pass.
        if (location[1] <= 5) {
            post(pendingPadding);
        }
    }

    private void applyTopPadding() {
        if (attached) {
            return;
        }
        attached = true;
        // 视图位于窗口顶部时, 留出状态栏高度
        setPadding(0, AppEnv.statusBarHeight, 0, 0);
    }
}
