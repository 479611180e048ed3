/*
 * Turns a list of FileItem objects into single-line text rows for a ListView, each with the item's
 * icon at left and, for a directory, an arrow at right. setItems and clear replace the adapter's
 * own copy of the list and notify the view. getView builds a row once and rebinds it each time it
 * is reused. Clicks and long clicks on a row go to the listeners set here, together with the item
 * that row shows.
 */
package com.galnovex.mipm.sdk.h.filebrowser;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galnovex.mipm.sdk.ui.FileIcon;
import com.galnovex.mipm.sdk.ui.ThemeColors;
import com.galnovex.mipm.sdk.util.AppEnv;

import java.util.ArrayList;
import java.util.List;

/**
 * One row per file: its icon, its name, and an arrow for a folder.
 */
class FileAdapter extends BaseAdapter implements ListAdapter {

	interface OnItemClickListener {
		void onItemClick(View view, FileItem item);
	}

	interface OnItemLongClickListener {
		boolean onItemLongClick(View view, FileItem item);
	}

	private final Context context;
	/**
	 * The adapter's own list: setItems copies into it, so later changes to the caller's list show
	 * only after setItems runs again.
	 */
	private final List<FileItem> items = new ArrayList<FileItem>();
	private OnItemClickListener clickListener;
	private OnItemLongClickListener longClickListener;

	FileAdapter(Context context) {
		this.context = context;
	}

	final void setItems(List<FileItem> list) {
		items.clear();
		items.addAll(list);
		notifyDataSetChanged();
	}

	final void clear() {
		items.clear();
		notifyDataSetChanged();
	}

	final void setOnItemClickListener(OnItemClickListener listener) {
		this.clickListener = listener;
	}

	final void setOnItemLongClickListener(OnItemLongClickListener listener) {
		this.longClickListener = listener;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public FileItem getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so an id names a row rather than a file and changes whenever the list
		// changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Every row this adapter returns is a TextView, so a recycled convertView can be cast and
		// rebound; a null one means a new row must be built.
		TextView row = (TextView) convertView;
		if (row == null) {
			row = new TextView(context);
			row.setTextSize(COMPLEX_UNIT_SP, 14);
			row.setTextColor(ThemeColors.charcoal());
			row.setBackgroundColor(ThemeColors.white());
			row.setGravity(Gravity.CENTER_VERTICAL);
			row.setSingleLine(true);
			row.setEllipsize(TextUtils.TruncateAt.MIDDLE);
			row.setCompoundDrawablePadding(AppEnv.dpToPx(10));
			row.setPadding(AppEnv.dpToPx(16), 0, AppEnv.dpToPx(16), 0);
			// -1 is MATCH_PARENT, so a row is full width and a fixed 52dp high.
			row.setLayoutParams(new AbsListView.LayoutParams(-1, AppEnv.dpToPx(52)));
		}
		final FileItem item = getItem(position);
		row.setText(item.getName());
		int size = AppEnv.dpToPx(28);
		// An item with no icon gets no left drawable. Bounds must be set here because
		// setCompoundDrawables uses each drawable's existing bounds.
		Drawable icon = item.getIcon() != null ? item.getIcon().icon : null;
		if (icon != null) {
			icon.setBounds(0, 0, size, size);
		}
		Drawable next = null;
		if (item.isDirectory()) {
			next = FileIcon.nextIcon().icon;
			next.setBounds(0, 0, AppEnv.dpToPx(14), AppEnv.dpToPx(14));
		}
		row.setCompoundDrawables(icon, null, next, null);
		// The listeners are set on every bind so that they capture the item now at this position,
		// not the one the reused row showed before. With no listener set, a click does nothing and
		// a long click returns false.
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickListener != null) {
					clickListener.onItemClick(v, item);
				}
			}
		});
		row.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return longClickListener != null && longClickListener.onItemLongClick(v, item);
			}
		});
		return row;
	}
}
