/*
 * Panel that holds the log list and its header, creating its child views lazily on the first
 * updateHeader call. Until then, added rows and the long-press listener are kept in fields and
 * moved into the list by ensureCreated; after that, every call goes straight to the LogListView.
 * The created flag decides which path each method takes, and an optional empty-state hint follows
 * clears and loads.
 */
package com.galnovex.mipm.sdk.ui.log;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.mipm.sdk.monitor.view.FrameSample;
import com.galnovex.mipm.sdk.ui.ThemeColors;
import com.galnovex.mipm.sdk.util.AppEnv;

import java.util.List;
import java.util.Vector;

/**
 * 异常监控面板（用于检测的detail）
 */
public final class LogPanel extends LinearLayout {

	/**
	 * 异常监控列表header
	 */
	private class FilterHeader extends LinearLayout {
		/**
		 * Builds a title bar with filter and count labels, a hidden empty-state label and the
		 * list, and exposes them to the enclosing panel through its fields.
		 */
		public FilterHeader(Context context) {
			super(context);
			setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.FILL_PARENT));
			buildLayout(context);
		}

		private void buildLayout(Context context) {
			setOrientation(LinearLayout.VERTICAL);

			LinearLayout titleBar = new LinearLayout(context);
			titleBar.setBackgroundColor(ThemeColors.offWhite());
			titleBar.setOrientation(LinearLayout.HORIZONTAL);
			int p = AppEnv.dpToPx(16);
			int dp2 = AppEnv.dpToPx(2);
			titleBar.setPadding(p, dp2, p, dp2);
			titleBar.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			addView(titleBar);

			filterLabel = new TextView(context);
			filterLabel.setText("过滤条件：Verbose");
			filterLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			filterLabel.setTextColor(ThemeColors.gray());

			// Zero width with weight 1 lets the filter label take all the space the count label
			// leaves, pushing the count to the right edge.
			LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
			lp1.gravity = Gravity.LEFT;
			lp1.weight = 1;
			filterLabel.setLayoutParams(lp1);
			titleBar.addView(filterLabel);

			countLabel = new TextView(context);
			countLabel.setText("当前页: 0    总共: 0");
			countLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
			countLabel.setTextColor(ThemeColors.gray());
			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT);
			lp2.gravity = Gravity.RIGHT;
			countLabel.setLayoutParams(lp2);
			titleBar.addView(countLabel);

			emptyLabel = new TextView(context);
			emptyLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			emptyLabel.setTextColor(ThemeColors.gray());
			emptyLabel.setGravity(Gravity.CENTER);
			emptyLabel.setText("过滤条件下无匹配记录，请开启相应的功能后查看");
			emptyLabel.setVisibility(View.GONE);

			LinearLayout.LayoutParams le = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			le.gravity = Gravity.CENTER;

			emptyLabel.setLayoutParams(le);
			addView(emptyLabel);

			listView = new LogListView(context);
			LinearLayout.LayoutParams lpl = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			listView.setCacheColorHint(ThemeColors.offWhite());
			listView.setBackgroundColor(ThemeColors.offWhite());
			listView.setDividerHeight(AppEnv.dpToPx(10));
			listView.setLayoutParams(lpl);
			addView(listView);
		}

		private TextView filterLabel;
		private TextView countLabel;
		private TextView emptyLabel;
		private LogListView listView;
	}

	public LogPanel(Context context) {
		super(context);
	}

	/**
	 * Does nothing unless hints were enabled and the header has been built.
	 */
	private void setHintVisible(boolean visible) {
		if (hintEnabled && emptyHint != null) {
			emptyHint.setVisibility(visible ? View.VISIBLE : View.GONE);
		}
	}

	private final void ensureCreated() {
		if (created) {
			return;
		}

		FilterHeader header = new FilterHeader(getContext());
		addView(header);

		titleText = header.filterLabel;
		countText = header.countLabel;
		emptyHint = header.emptyLabel;
		listView = header.listView;
		listView.setRefreshListener(refreshListener);
		listView.setItemLongPressListener(itemLongPressListener);

		titleText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

			}
		});
		// created is set before flushing so the addItems call below writes to the list instead of
		// adding the buffer into itself.
		created = true;
		// items buffered before the views existed are moved into the list
		if (items != null) {
			// append true skips clearItems; the buffer is emptied afterwards so it holds nothing
			// once the list owns the rows.
			addItems(items, true);
			items.clear();
		}
	}

	/**
	 * Before creation this reads the buffer and returns null when nothing was ever buffered; an
	 * out-of-range index still throws.
	 */
	public final FrameSample getItemAt(int index) {
		if (created) {
			return listView.getItemAt(index);
		}
		return items == null ? null : items.get(index);
	}

	/**
	 * Once created, clearing also shows the empty-state hint when hints are enabled.
	 */
	public final void clearItems() {
		if (created) {
			listView.clearItems();
			setHintVisible(true);
		} else {
			if (items != null) {
				items.clear();
			}
		}
	}

	/**
	 * A listener set before creation is stored and applied later by ensureCreated.
	 */
	public void setItemLongPressListener(LogListView.ItemLongPressListener listener) {
		if (created) {
			listView.setItemLongPressListener(listener);
		} else {
			itemLongPressListener = listener;
		}
	}

	/**
	 * This is the only caller of ensureCreated, so the header and list exist only after the first
	 * header update.
	 */
	public final void updateHeader(String logInfo, int page, int count) {
		ensureCreated();

		titleText.setText("过滤条件：[" + logInfo + "]");
		// Totals below 10000 print as they are: 9999 shows 9999, while 12345 shows "10000+".
		String countInfo = "当前页: " + page + "   " + "总共: " + (count < 10000 ? count : "10000+");
		countText.setText(countInfo);
	}

	/**
	 * append false replaces current items, true appends to them.
	 */
	public final void addItems(List<FrameSample> collection, boolean append) {
		// Example with hints enabled: replacing with three rows clears and shows the hint, adds
		// the three, then hides it; replacing with an empty list leaves the hint showing.
		if (!append) {
			clearItems();
		}
		if (created) {
			listView.setItems(collection);
			if (listView.getCount() > 0) {
				setHintVisible(false);
			}
		} else {
			if (items == null) {
				items = new Vector<FrameSample>();
			}
			items.addAll(collection);
		}
	}

	public final void setHintEnabled(boolean enable) {
		hintEnabled = enable;
	}

	public final int getCount() {
		return created ? listView.getCount() : (items == null ? 0 : items.size());
	}

	public final boolean isEmpty() {
		return getCount() == 0;
	}

	private LogListView listView;
	private LogListView.RefreshListener refreshListener;
	private LogListView.ItemLongPressListener itemLongPressListener;
	private Vector<FrameSample> items;
	private TextView titleText;
	private TextView countText;
	private TextView emptyHint;
	private boolean created = false;

	private boolean hintEnabled = false;
}
