/*
 * Combines the log list with a header showing filter and page counters and an empty-state hint,
 * building those views lazily. Until ensureInitialized runs, entries and listeners are held in
 * pendingEntries, loadMoreListener and itemLongClickListener; updateHeader, scrollToTop and
 * scrollToBottom trigger initialization, which hands that held state to the real LogListView.
 * getEntry, getCount, clear and addEntries read or write whichever store is current, so callers
 * can feed data before the header and list exist.
 */
package com.galnovex.mipm.sdk.h.logview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.mipm.sdk.entitys.LogEntity;
import com.galnovex.mipm.sdk.ui.ThemeColors;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.FormatUtils;

import java.util.List;
import java.util.Vector;

/**
 * 日志列表视图组合控件
 */
final class LogListPanel extends LinearLayout {

    /**
     * Set once by ensureInitialized and never reset; every public method branches on it to choose
     * between the list view and the pending buffer.
     */
    private boolean initialized = false;

    private TextView filterView;
    private TextView pageView;
    private TextView emptyView;
    private LogListView listView;
    private Vector<LogEntity> pendingEntries;
    private LogListView.LoadMoreListener loadMoreListener;
    private LogListView.ItemLongClickListener itemLongClickListener;

    public LogListPanel(Context context) {
        super(context);
    }

    /**
     * Builds the header and list once; later calls return at once. Listeners stored so far are
     * passed to the new list, so setting them before or after initialization has the same effect.
     */
    private final void ensureInitialized() {
        if (initialized) {
            return;
        }

        FilterHeader headerView = new FilterHeader(getContext());
        addView(headerView);

        this.filterView = headerView.filterTitle;
        this.pageView = headerView.pageInfo;
        this.emptyView = headerView.emptyHint;
        this.listView = headerView.filterList;

        listView.setLoadMoreListener(loadMoreListener);
        listView.setItemLongClickListener(itemLongClickListener);

        filterView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Must be set before the pending entries are replayed: addEntries checks it, and while it
        // is still false the entries would be added back into pendingEntries itself.
        initialized = true;

        // 初始化前缓存的日志转入列表
        if (pendingEntries != null) {
            addEntries(pendingEntries, true);
            // Emptied after the copy, since Vector.addAll in the adapter has already copied the
            // element references.
            pendingEntries.clear();
        }
    }

    /**
     * Inner view that builds the header row, empty hint and list, and exposes them through its
     * fields for ensureInitialized to pick up.
     */
    private class FilterHeader extends LinearLayout {

        private TextView      filterTitle;
        private LogListView   filterList;
        private TextView      pageInfo;
        private TextView      emptyHint;

        public FilterHeader(Context context) {
            super(context);
            this.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.FILL_PARENT));
            initLayout(context);
        }

        private void initLayout(Context context) {
            this.setOrientation(LinearLayout.VERTICAL);
            this.setBackgroundColor(ThemeColors.white());

            LinearLayout header = new LinearLayout(context);
            header.setBackgroundColor(ThemeColors.offWhite());
            header.setOrientation(LinearLayout.HORIZONTAL);
            header.setLayoutParams(new LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            this.addView(header);

            filterTitle = new TextView(context);
            filterTitle.setText("\u8fc7\u6ee4\u6761\u4ef6\uff1aVerbose");
            filterTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            filterTitle.setTextColor(ThemeColors.gray());

            int margin = AppEnv.dpToPx(2.0F);
            filterTitle.setPadding(margin, margin, margin, margin);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    0, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.LEFT;
            params.weight = 1.0f;
            filterTitle.setLayoutParams(params);
            header.addView(filterTitle);

            pageInfo = new TextView(context);
            pageInfo.setText("\u5f53\u524d\u9875: 0    \u603b\u5171: 0");
            pageInfo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            pageInfo.setTextColor(ThemeColors.gray());
            pageInfo.setPadding(margin, margin, margin, margin);

            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.RIGHT;
            pageInfo.setLayoutParams(params);
            header.addView(pageInfo);

            // The hint sits between header and list; it starts visible, addEntries hides it once
            // the list has rows, and clear shows it again.
            emptyHint = new TextView(context);
            emptyHint.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            emptyHint.setTextColor(ThemeColors.gray());
            emptyHint.setGravity(Gravity.CENTER);
            emptyHint.setText("\u8fc7\u6ee4\u6761\u4ef6\u65e0\u5339\u914d\u65e5\u5fd7");

            params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER;
            emptyHint.setLayoutParams(params);
            this.addView(emptyHint);

            filterList = new LogListView(context);
            // 400 dp base height with weight 1, so in the vertical layout the list takes up or
            // gives back the space left over by the header and hint.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.FILL_PARENT, AppEnv.dpToPx(400.0F));
            lp.weight = 1.0f;

            filterList.setCacheColorHint(ThemeColors.mist());
            filterList.setBackgroundColor(ThemeColors.mist());
            filterList.setDividerHeight(2);
            filterList.setLayoutParams(lp);
            addView(filterList);
        }

    }

    /**
     * Before initialization with nothing buffered this returns null; otherwise an out-of-range
     * index throws from the Vector.
     */
    public final LogEntity getEntry(int index) {
        return initialized ? listView.getEntry(index)
                : (pendingEntries == null) ? null : pendingEntries.get(index);
    }

    /**
     * Before initialization this empties the buffer but keeps it allocated; the empty hint is only
     * touched once the views exist.
     */
    public final void clear() {
        if (initialized) {
            listView.clear();
            emptyView.setVisibility(View.VISIBLE);
        } else if (pendingEntries != null) {
            pendingEntries.clear();
        }
    }

    public final void setItemLongClickListener(LogListView.ItemLongClickListener listener) {
        if (initialized) {
            listView.setItemLongClickListener(listener);
        } else {
            itemLongClickListener = listener;
        }
    }

    public final void setLoadMoreListener(LogListView.LoadMoreListener listener) {
        if (initialized) {
            listView.setLoadMoreListener(listener);
        } else {
            loadMoreListener = listener;
        }
    }

    /**
     * Forces initialization so the header views exist; the total is formatted by
     * FormatUtils.formatCountWithUnit, so a count like 1500 may appear with a unit rather than as
     * raw digits.
     */
    public final void updateHeader(String filter, int pageIndex, int totalCount) {
        ensureInitialized();
        filterView.setText("\u8fc7\u6ee4\u6761\u4ef6\uff1a[" + filter + "]");
        pageView.setText("\u5f53\u524d\u9875: " + pageIndex
                + "   \u603b\u5171: " + FormatUtils.formatCountWithUnit(totalCount) + "  ");
    }

    /**
     * append false replaces the current rows, append true adds after them. This method only hides
     * the hint, so an empty result with append false relies on clear having shown it.
     */
    public final void addEntries(List<LogEntity> entries, boolean append) {
        if (!append) {
            clear();
        }
        if (initialized) {
            listView.addEntries(entries);
            if (listView.getCount() > 0)
                emptyView.setVisibility(View.GONE);
        } else {
            if (pendingEntries == null) {
                pendingEntries = new Vector<LogEntity>();
            }
            pendingEntries.addAll(entries);
        }
    }

    public final int getCount() {
        return initialized ? listView.getCount() : ((pendingEntries == null) ? 0 : pendingEntries.size());
    }

    public final void scrollToTop() {
        ensureInitialized();
        listView.setSelection(0);
    }

    public final void scrollToBottom() {
        ensureInitialized();
        // getCount is one past the last index, so this selects position count rather than count -
        // 1.
        listView.setSelection(getCount());
    }

}
