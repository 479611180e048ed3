/*
 * List adapter that keeps LogEntity rows in a Vector and renders each into a LogItemView,
 * recycling views the ListView hands back. addEntries and clear each call notifyDataSetChanged, so
 * the attached list redraws after every change; LogListView creates and owns one instance. Rows
 * cannot be clicked or selected, because isEnabled returns false for every position and
 * areAllItemsEnabled returns false.
 */
package com.galnovex.mipm.sdk.h.logview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;

import com.galnovex.mipm.sdk.entitys.LogEntity;
import com.galnovex.mipm.sdk.ui.ThemeColors;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.FormatUtils;

import java.util.List;
import java.util.Vector;

/**
 * 日志列表适配器
 */
public class LogAdapter extends BaseAdapter implements ListAdapter {

    private Context context;
    /**
     * Backing store for every row; list positions index straight into it, which is why getItemId
     * can return the position itself.
     */
    private Vector<LogEntity> entries;

    public LogAdapter(Context context) {
        this.context = context;
        this.entries = new Vector<LogEntity>();
    }

    public LogEntity getEntry(int position) {
        return entries.get(position);
    }

    public void clear() {
        entries.clear();
        notifyDataSetChanged();
    }

    /**
     * Appends after the existing rows in the given order; a null list throws from Vector.addAll.
     */
    public void addEntries(List<LogEntity> entries) {
        this.entries.addAll(entries);
        notifyDataSetChanged();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    @Override
    public int getCount() {
        return entries.size();
    }

    @Override
    public Object getItem(int position) {
        return getEntry(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the index; rows are only appended or all removed by clear, so an existing
        // row keeps its index, which is what hasStableIds promises.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup container) {
        // A position outside the list throws from Vector.get; a null entry yields a null view
        // instead of a row.
        LogEntity entry = entries.get(position);

        if (entry == null) {
            return null;
        }

        LogItemView view;
        if (convertView == null) {
            view = new LogItemView(context);
        } else {
            // Recycled views can be cast to LogItemView because getView is where this adapter
            // creates its row views.
            view = (LogItemView) convertView;
        }

        // maxLength estimates how many characters fit on one row: container width divided by the
        // font size, e.g. 720 / 12 = 60. It stays 0 without a container and is 0 before layout,
        // when the width is still 0.
        int maxLength = 0;
        if (container != null) {
            int width = container.getWidth();
            if (width >= 0) {
                maxLength = (int) (width / view.getFontSize());
            }
        }

        view.sourceView.setText(" at " + FormatUtils.fileNameOf(entry.sourceId));
        view.timeView.setText(FormatUtils.formatShortMillis(entry.created));
        view.tagView.setText(entry.tag);
        view.levelView.setText(entry.level);
        view.contentView.setText(entry.getFittedContent(maxLength));

        // The level letter is converted once by AppEnv.levelFromLetter, and that one value picks
        // the badge text, badge background and content colors, so all three match.
        int color = AppEnv.levelFromLetter(entry.level);
        view.levelView.setTextColor(ThemeColors.secondaryColor(color));
        view.levelView.setBackgroundColor(ThemeColors.primaryColor(color));
        view.contentView.setTextColor(ThemeColors.themeColor(color, false));

        return view;
    }

}
