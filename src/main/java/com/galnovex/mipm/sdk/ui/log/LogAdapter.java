/*
 * Backs the log list: holds FrameSample rows in a Vector, renders each into a reused LogRowView
 * with the formatted time, the label and a color chosen by validity, and reports every row as
 * disabled.
 */
package com.galnovex.mipm.sdk.ui.log;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galnovex.mipm.sdk.monitor.view.FrameSample;
import com.galnovex.mipm.sdk.ui.ThemeColors;
import com.galnovex.mipm.sdk.util.FormatUtils;

import java.util.List;
import java.util.Vector;

/**
 * 对应的异常监控适配器
 */
public class LogAdapter extends BaseAdapter implements ListAdapter {

	private Context context;
	private Vector<FrameSample> items;

	public LogAdapter(Context aContext) {
		context = aContext;
		items = new Vector<FrameSample>();
	}

	public FrameSample getItemAt(int i) {
		return items.get(i);
	}

	public void clearItems() {
		items.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Appends without removing existing rows; callers that need a replacement clear first, as
	 * LogPanel.addItems does.
	 */
	public void addItems(List<FrameSample> collectionresult) {
		items.addAll(collectionresult);
		this.notifyDataSetChanged();
	}

	@Override
	public boolean areAllItemsEnabled() {
		return false;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return getItemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FrameSample item = items.get(position);
		if (item == null) {
			return null;
		}

		LogRowView rv = null;
		// Recycled views are cast directly, which relies on every row this adapter creates being a
		// LogRowView.
		if (convertView == null) {
			rv = new LogRowView(context);
		} else {
			rv = (LogRowView) convertView;
		}

		TextView time = rv.timeValue;
		TextView content = rv.contentValue;

		time.setText(FormatUtils.formatMillis(item.timestamp));

		content.setText(item.label);

		// Valid samples are drawn with theme color index 6 and the rest with index 2, the same
		// rule LogItemView.bind uses.
		int colorId = item.valid ? 6 : 2;
		content.setTextColor(ThemeColors.themeColor(colorId, false));

		return rv;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isEnabled(int position) {
		return false;
	}

}
