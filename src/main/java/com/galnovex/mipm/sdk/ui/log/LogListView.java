/*
 * ListView of log samples backed by its own LogAdapter: setItems appends through the adapter, an
 * idle scroll that ends on the last row asks the registered RefreshListener for more, and long
 * presses go through ItemLongPressListener, which always consumes the event.
 */
package com.galnovex.mipm.sdk.ui.log;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.galnovex.mipm.sdk.monitor.view.FrameSample;

import java.util.List;

/**
 * 列表
 */
public final class LogListView extends ListView {

	/**
	 * Callback for loading more rows; the scroll listener invokes it only when one has been set.
	 */
	public static interface RefreshListener {

		void onRefresh();
	}

	public LogListView(Context context) {
		this(context, null);
	}

	/**
	 * The white list style attribute is deprecated, hence the suppression.
	 */
	@SuppressWarnings("deprecation")
	public LogListView(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.listViewWhiteStyle);
		
        initList(context);

	}

	private void initList(Context context) {

		adapter = new LogAdapter(context);

		setAdapter(adapter);

        
        setOnScrollListener(new AbsListView.OnScrollListener() {
 			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// scrolled to the last item: ask for more
				if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
					int lastPos = view.getLastVisiblePosition();
					int count = view.getCount();
					if (lastPos == count - 1) {
						requestMore();
					}
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
        // This default handler reports every long press as unhandled until
        // setItemLongPressListener replaces it.
        setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return false;
			}
		});
    
	}

	private void requestMore() {
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	public FrameSample getItemAt(int index) {
		return adapter.getItemAt(index);
	}

	public void clearItems() {
		adapter.clearItems();
	}

	public void setItemLongPressListener(ItemLongPressListener listener) {
		super.setOnItemLongClickListener(listener);
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	/**
	 * Appends through the adapter. Jumps to the top only when the list was empty; appends keep the
	 * current position.
	 */
	public void setItems(List<FrameSample> collection) {
		// Example: on an empty list, adding 20 rows resets the selection to row 0; adding 20 more
		// to those 20 leaves the scroll position alone.
		int previousCount = getCount();
		adapter.addItems(collection);
		if (previousCount == 0) {
			setSelection(0);
		}
	}

	/**
	 * Adapts the list's long click to a shorter callback; the callback's boolean is ignored and
	 * the press is always reported as consumed.
	 */
	static public abstract class ItemLongPressListener implements AdapterView.OnItemLongClickListener {

		public abstract boolean onItemLongPress(final View view, final int position, final long id);

		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			onItemLongPress(view, position, id);
			return true;
		}

	}

	private RefreshListener refreshListener;
	private LogAdapter adapter;
}
