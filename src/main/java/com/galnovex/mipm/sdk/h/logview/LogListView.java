/*
 * ListView that owns a LogAdapter and forwards entry reads, appends and clears to it. When
 * scrolling stops with the last row visible it calls the LoadMoreListener, and item long presses
 * go through ItemLongClickListener, which always consumes them. LogListPanel creates and drives
 * it.
 */
package com.galnovex.mipm.sdk.h.logview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnovex.mipm.sdk.entitys.LogEntity;

import java.util.List;

/**
 * 日志列表控件
 */
final class LogListView extends ListView {

    private LogAdapter adapter;
    private LoadMoreListener loadMoreListener;

    public LogListView(Context context) {
        this(context, null);
    }

    public LogListView(Context context, AttributeSet attrs) {
        // listViewWhiteStyle as the default style attribute themes the list for a white
        // background.
        super(context, attrs, android.R.attr.listViewWhiteStyle);
        initListeners(context);
    }

    private void initListeners(Context context) {
        adapter = new LogAdapter(context);
        setAdapter(adapter);
        // Load-more is checked only when scrolling settles, not on every scroll frame, so a fling
        // that ends at the bottom fires one request.
        setOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                    // Example: 20 rows and last visible position 19 equals count - 1, so the
                    // listener fires; at 18 it does not.
                    if (view.getLastVisiblePosition() == view.getCount() - 1) {
                        notifyLoadMore();
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 未使用
            }
        });
        // Default long-press handler that does not consume the press; setItemLongClickListener
        // replaces it.
        setOnItemLongClickListener(new OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                return false;
            }
        });
    }

    private void notifyLoadMore() {
        if (loadMoreListener != null) {
            loadMoreListener.onLoadMore();
        }
    }

    /**
     * 获取条目
     *
     * @param position 条目位置
     * @return 返回指定条目
     */
    public LogEntity getEntry(int position) {
        return adapter.getEntry(position);
    }

    /**
     * 清除整个列表内容
     */
    public void clear() {
        adapter.clear();
    }

    /**
     * 设置条目长按事件监听
     *
     * @param listener 事件监听器
     */
    public void setItemLongClickListener(ItemLongClickListener listener) {
        // Installs the wrapper in the platform listener slot, replacing the default set in
        // initListeners.
        super.setOnItemLongClickListener(listener);
    }

    /**
     * 设置加载更多事件监听
     *
     * @param listener 事件监听器
     */
    public void setLoadMoreListener(LoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    /**
     * 添加日志条目
     *
     * @param entries 日志条目列表
     */
    public void addEntries(List<LogEntity> entries) {
        int previousCount = getCount();
        adapter.addEntries(entries);
        // Jumps to the top only when the list was empty; appends keep the current position.
        if (previousCount == 0) {
            setSelection(0);
        }
    }

    /**
     * 加载更多事件监听
     */
    public interface LoadMoreListener {
        void onLoadMore();
    }

    /**
     * 条目长按事件监听，长按事件总是被消费
     */
    public static abstract class ItemLongClickListener implements OnItemLongClickListener {

        /**
         * 条目长按时回调
         *
         * @param view     视图
         * @param position 条目位置
         * @param id       条目ID
         * @return 返回值不被使用
         */
        public abstract boolean onEntryLongClick(View view, int position, long id);

        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            // The subclass's return value is dropped and true is returned, so the press counts as
            // handled and the list does no further long-press handling.
            onEntryLongClick(view, position, id);
            return true;
        }
    }

}
