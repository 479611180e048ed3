/*
 * List adapter for the record detail page. Each DetailRow in the list becomes one horizontal row,
 * with the field name on a slate cell and the value on a white cell. Row views are recycled
 * through convertView. The dark row background shows through a 1px padding and margin to draw the
 * grid lines. No entry is selectable, because areAllItemsEnabled and isEnabled both return false.
 */
package com.galnovex.mipm.sdk.h.table;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galnovex.mipm.sdk.ui.ThemeColors;

import java.util.ArrayList;

/**
 * SQLite 行详情列表适配器。
 *
 * <p>每行左列显示字段名，右列显示字段值，两列各占一半宽度，之间留 1px 间隔；
 * 字段值可多行换行显示。
 */
class DetailAdapter extends BaseAdapter implements ListAdapter {

    /**
     * Copied once when the class loads, so this int keeps the value Dimens.padding had at that
     * moment.
     */
    private static int cellPadding = Dimens.padding;

    private ResultPage owner;
    /**
     * Indexed directly by list position, so entry i is drawn as row i.
     */
    private ArrayList<DetailRow> rows;

    DetailAdapter(ResultPage owner, ArrayList<DetailRow> rows) {
        this.owner = owner;
        this.rows = rows;
    }

    private int getAvailableWidth() {
        // The available width is the screen's, and each column gets half of it.
        return Dimens.getScreenWidth();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Override
    public Object getItem(int position) {
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        DetailRowView cv;
        // A recycled view is reused as it is. Only padding, text and colours are reset below,
        // because the column widths were fixed when the view was built.
        if (convertView == null) {
            cv = new DetailRowView(owner.getContext());
            cv.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        } else {
            cv = (DetailRowView) convertView;
        }

        // Only the first row gets a 1px top inset, so the dark background draws a top border once.
        // Every row gets a 1px bottom inset, which draws the line between rows.
        if (position == 0) {
            cv.setPadding(0, 1, 0, 1);
        } else {
            cv.setPadding(0, 0, 0, 1);
        }

        DetailRow item = rows.get(position);
        cv.keyView.setText(item.key);
        cv.keyView.setTextColor(ThemeColors.white());
        cv.keyView.setBackgroundColor(ThemeColors.slate());

        cv.valueView.setText(item.value);
        cv.valueView.setTextColor(ThemeColors.charcoal());
        cv.valueView.setBackgroundColor(ThemeColors.white());

        return cv;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /** 详情行：key + value 双列等宽布局，value 列支持换行。 */
    private class DetailRowView extends LinearLayout {
        private TextView keyView, valueView;

        public DetailRowView(Context context) {
            super(context);
            initViews(context);
        }

        private void initViews(Context context) {
            setOrientation(LinearLayout.HORIZONTAL);
            setBackgroundColor(ThemeColors.darkGray());

            // Each column gets half the screen width; for example, 1080px gives w = 540.
            int w = getAvailableWidth() / 2;

            // 左列：字段名
            keyView = new TextView(context);
            keyView.setTextSize(15);
            keyView.setMinHeight(Dimens.itemHeight);
            // Matches the parent height, so the name cell stretches when the value wraps to
            // several lines.
            LayoutParams lp1 = new LayoutParams(w, LayoutParams.MATCH_PARENT);
            keyView.setLayoutParams(lp1);
            keyView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            keyView.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);

            // 右列：字段值，高度随内容换行增长
            valueView = new TextView(context);
            valueView.setMinHeight(Dimens.itemHeight);
            valueView.setTextSize(15);
            // One pixel is taken from the value column and used as its left margin. The gap shows
            // the dark background, and the two columns still add up to 2w, e.g. 540 + 1 + 539 =
            // 1080.
            LayoutParams lp2 = new LayoutParams(w - 1, LayoutParams.WRAP_CONTENT);
            lp2.leftMargin = 1;
            valueView.setLayoutParams(lp2);
            valueView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            valueView.setPadding(cellPadding, cellPadding, cellPadding, cellPadding);

            addView(keyView);
            addView(valueView);
        }
    }
}
