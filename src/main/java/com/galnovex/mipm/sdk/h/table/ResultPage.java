/*
 * Base page for the SQLite browser. The constructor builds a horizontal scroller holding a frame
 * with the list, and adds a hidden message view next to it. Subclasses fill the page through
 * addContentView for a pinned header and setAdapter for the rows. setAdapter and showError switch
 * between the table and the message view. setEmptyState only changes visibility when the state
 * actually changes.
 */
package com.galnovex.mipm.sdk.h.table;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.ui.ThemeColors;
import com.galnovex.mipm.sdk.ui.WebLikePage;
import com.galnovex.mipm.sdk.ui.dialog.DialogUtils;
import com.galnovex.mipm.sdk.util.LocaleStrings;

/**
 * SQLite 浏览页的基类。
 *
 * <p>内部组合了：HorizontalScroller（水平滚动） + FrameLayout（内容帧，放置表头视图与
 * VerticalListView） + TextView（出错时显示的空态文案）。
 *
 * <p>子类（TableListPage/TableQueryPage/DetailListPage）实现 onMessage() 填充数据，
 * 通过 addContentView() 与 setAdapter() 显示表头与列表。
 */
class ResultPage extends WebLikePage {
    /**
     * Starts false, matching the initial layout where the scroller is visible and the message view
     * is gone.
     */
    private boolean isEmpty = false;

    protected FrameLayout contentFrame;
    protected TextView emptyView;
    protected VerticalListView listView;
    private HorizontalScroller scrollContainer;

    public ResultPage(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
        super(context, host, callback);
        initViews(context);
    }

    private void initViews(Context context) {
        setBackgroundColor(ThemeColors.white());
        setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        scrollContainer = new HorizontalScroller(context);
        scrollContainer.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        addView(scrollContainer);

        contentFrame = new FrameLayout(context);
        contentFrame.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The scroller hosts one child, the frame, so the list and any header added later scroll
        // sideways together.
        scrollContainer.addView(contentFrame);

        listView = new VerticalListView(context);
        listView.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Added first, so views passed to addContentView later are drawn above the list.
        contentFrame.addView(listView);

        emptyView = new TextView(context);
        // The text is fixed here; showError shows this same text whatever the error was.
        emptyView.setText(LocaleStrings.noTablesFound);
        emptyView.setTextColor(ThemeColors.charcoal());
        emptyView.setVisibility(View.GONE);
        emptyView.setTextSize(17);
        LinearLayout.LayoutParams emptyLP = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        emptyLP.topMargin = Dimens.dp(15);
        emptyLP.leftMargin = Dimens.padding;
        emptyView.setLayoutParams(emptyLP);
        addView(emptyView);
    }

    private void setEmptyState(boolean empty) {
        // Skips redundant visibility changes; because isEmpty starts false, a first setAdapter
        // call changes nothing here.
        if (empty == isEmpty) return;
        HorizontalScroller sw = scrollContainer;
        if (empty) {
            sw.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            sw.setVisibility(View.VISIBLE);
            emptyView.setVisibility(View.GONE);
        }
        isEmpty = empty;
    }

    /**
     * Pins a view across the top of the frame at the given height. Callers pass the adapter's row
     * height, so the pinned header covers the list's own row 0. A null view is ignored.
     */
    protected final void addContentView(View v, int height) {
        if (v == null) return;
        v.setLayoutParams(new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, height));
        contentFrame.addView(v);
    }

    protected final void setAdapter(ListAdapter adapter) {
        // A successful load hides the message view again, even after an earlier error.
        setEmptyState(false);
        listView.setAdapter(adapter);
    }

    protected final void showError(String message, Exception e, boolean hasError) {
        // Shows the message with the exception text on a new line. Passing true hides the table
        // and shows the message view; passing false shows the table.
        DialogUtils.showAlert(getContext(), message + "\n" + e.getMessage());
        setEmptyState(hasError);
    }

    @Override public boolean isLoading() {
        return true;
    }

    protected final int getRowHeight() {
        return Dimens.defaultRowHeight();
    }
}
