/*
 * Stacks a FilterBar above a LogListPanel and acts as a facade over them. Each public method
 * forwards to exactly one of the two children, so the owning page only talks to LogPanel. Filter
 * events leave through the listeners set here, and query results come back in through setLogs and
 * setStatus.
 */
package com.galnovex.mipm.sdk.h.logview;

import android.content.Context;
import android.widget.LinearLayout;

import com.galnovex.mipm.sdk.entitys.LogEntity;
import com.galnovex.mipm.sdk.ui.dialog.SpinnerEditText;
import com.galnovex.mipm.sdk.util.AppEnv;

import java.util.List;

final class LogPanel extends LinearLayout {
    private FilterBar filterBar;
    private LogListPanel logList;

    public LogPanel(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        filterBar = new FilterBar(context);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        params.topMargin = AppEnv.dpToPx(5);
        filterBar.setLayoutParams(params);
        addView(filterBar);

        // MATCH_PARENT height after a wrap-content filter bar lets the list take the remaining
        // vertical space.
        logList = new LogListPanel(context);
        LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        logList.setLayoutParams(params1);
        addView(logList);
    }

    public void scrollToTop() {
        logList.scrollToTop();
    }

    /**
     * Goes through FilterBar.selectType, so picking the level that is already checked still
     * notifies the selection listener and reloads.
     */
    public void selectFilter(int filterType) {
        filterBar.selectType(filterType);
    }

    public void setItemLongClickListener(LogListView.ItemLongClickListener itemLongClickListener) {
        logList.setItemLongClickListener(itemLongClickListener);
    }

    public void setLoadMoreListener(LogListView.LoadMoreListener loadMoreListener) {
        logList.setLoadMoreListener(loadMoreListener);
    }

    public void setActionListener(FilterBar.ActionListener actionListener) {
        filterBar.setActionListener(actionListener);
    }

    public void setSelectionListener(FilterBar.SelectionListener selectionListener) {
        filterBar.setSelectionListener(selectionListener);
    }

    public void setKeywordListener(SpinnerEditText.DebouncedTextListener keywordListener) {
        filterBar.setKeywordListener(keywordListener);
    }

    /**
     * filterName labels the current filter and entrySize is the count just loaded; total is passed
     * to the header unchanged.
     */
    public void setStatus(String filterName,int entrySize,int total){
        logList.updateHeader(filterName,entrySize,total);
    }

    /**
     * append decides whether the list adds these entries or replaces its current ones.
     */
    public void setLogs(List<LogEntity> list, boolean append) {
        logList.addEntries(list, append);
    }

    /**
     * Only the keyword field's spinner visibility depends on this.
     */
    public void setFilterEnabled(boolean enabled) {
        filterBar.setKeywordEnabled(enabled);
    }

    /**
     * position is an index into the list panel's current entries.
     */
    public LogEntity getLogEntity(int position) {
        return logList.getEntry(position);
    }

    public void scrollToEnd() {
        logList.scrollToBottom();
    }

    public void clearList() {
        logList.clear();
    }
}
