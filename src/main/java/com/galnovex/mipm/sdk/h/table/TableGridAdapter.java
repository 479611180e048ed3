/*
 * Adapter that turns a TableData into a grid, where position 0 is the header row and position p
 * shows data row p-1. Column widths are measured once, on the first getView call, from the header
 * and up to the first 20 rows. They are then cached for every later row so all columns line up.
 * getHeaderView builds a separate header row for the page to pin. Row clicks go to an
 * OnRowClickListener with the header excluded from the index.
 */
package com.galnovex.mipm.sdk.h.table;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.galnovex.mipm.sdk.ui.ThemeColors;

/**
 * 表格适配器：第 0 行为表头，其余为数据行。
 *
 * <p>每行为一个水平 LinearLayout，各列为 TextView，列间留 1px 间隔。
 * 列宽按表头及最多前 20 行内容测量，剩余宽度补给最后一列。
 */
class TableGridAdapter extends BaseAdapter implements ListAdapter {
    private static int cellPadding = Dimens.padding;

    private ResultPage owner;
    private TableData data;
    /**
     * Used as the height of each newly built row. setRowHeight must therefore be called before the
     * first getView, including getHeaderView; rows already built keep their old height.
     */
    private int rowHeight = Dimens.itemHeight;
    /**
     * Null until the first getView; after that the same array is returned for every row.
     */
    private int[] columnWidths;
    private OnRowClickListener rowClickListener;

    TableGridAdapter(ResultPage owner, TableData data) {
        this.owner = owner;
        this.data = data;

        isReady();
    }

    private int measureText2(String text, TextView tv) {
        // Caps any single column at three quarters of the screen (1080px gives 810px), so one long
        // value cannot take the whole width.
        int maxWidth = 3 * (getAvailableWidth() / 4);
        int w = Math.round(tv.getPaint().measureText(text));
        // Adds the left and right cell padding to the measured text width.
        w += 2 * cellPadding;
        return w > maxWidth ? maxWidth : w;
    }

    private boolean isReady() {
        return true;
    }

    /** 计算各列实际显示宽度（取头部与前 20 行同列内容宽度的最大值）。 */
    private int[] computeColumnWidths(TextView pinView) {
        // Returns the cached widths, so the TextView passed in only matters on the first call.
        if (columnWidths != null) return columnWidths;

        int columnCount = data.getHeaderCount();
        int maxConsiderLine = 20;
        int rowCount = data.getRowCount();
        // Measures min(20, rowCount) rows; for example, a 400-row result measures only its first
        // 20 rows.
        if (rowCount <= maxConsiderLine) {
            maxConsiderLine = data.getRowCount();
        }

        int contentWidthSum = 0;
        int[] widths = new int[columnCount];

        for (int j = 0; j < columnCount; j++) {
            // Starts each column at its header width, then widens it to the widest measured cell.
            int sMax = measureText2(data.getHeader(j), pinView);

            for (int k = 0; k < maxConsiderLine; k++) {
                String[] row = data.getRow(k);
                String content = row[j];
                int sL = measureText2(content, pinView);
                if (sL > sMax) {
                    sMax = sL;
                }
            }

            widths[j] = sMax;
            contentWidthSum += sMax;
        }

        int contentWidth = getAvailableWidth();
        // Screen width minus one pixel per gap between columns; if the columns are narrower than
        // that, the last column takes the rest. Example: screen 1080 with widths 200 and 300 gives
        // 1079 - 500 = 579, so the last column becomes 879.
        int sL = contentWidth - (columnCount - 1) * 1;
        if (contentWidthSum < sL) {
            int sic = sL - contentWidthSum;
            widths[columnCount - 1] += sic;
        }

        columnWidths = widths;
        return widths;
    }

    private int getAvailableWidth() {
        // The available width is the screen's, and every width limit in this adapter follows
        // from that value.
        return Dimens.getScreenWidth();
    }

    final int getRowHeight() {
        return rowHeight;
    }

    final void setRowHeight(int height) {
        rowHeight = height;
    }

    final void setRowClickListener(OnRowClickListener l) {
        this.rowClickListener = l;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    final View getHeaderView() {
        // Built with no convertView, so it is a new row view, separate from the list's own row 0.
        return getView(0, null, null);
    }

    final int getColumnCount() {
        return data.getHeaderCount();
    }

    @Override
    public int getCount() {
        // One extra position holds the header, so an empty table still shows its header row.
        return data.getRowCount() + 1;
    }

    @Override
    public Object getItem(int position) {
        // For position 0 this returns only the first column's name.
        if (position == 0) return data.getHeader(position);
        return data.getRow(position - 1);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        RowView cv;
        if (convertView == null) {
            cv = new RowView(owner.getContext(), getColumnCount());
            cv.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, rowHeight));
        } else {
            cv = (RowView) convertView;
        }

        // A 1px top inset goes on the header row only and a 1px bottom inset on every row; the
        // dark row background shows through them as horizontal grid lines.
        if (position == 0) {
            cv.setPadding(0, 1, 0, 1);
        } else {
            cv.setPadding(0, 0, 0, 1);
        }

        int columnCount = data.getHeaderCount();
        boolean isHead = position == 0;
        // Cell 0 of the row supplies the Paint for measuring, so all columns are measured with the
        // same 15sp text settings.
        int[] widths = computeColumnWidths(cv.getCell(0));

        for (int i = 0; i < columnCount; i++) {
            TextView label = cv.getCell(i);
            String cellContent = isHead ? data.getHeader(i) : data.getRow(position - 1)[i];
            int colorWord = isHead ? ThemeColors.white()
                    : ThemeColors.charcoal();
            int colorBackground = isHead ? ThemeColors.slate()
                    : ThemeColors.white();

            label.setText(cellContent);
            label.setTextColor(colorWord);
            label.setBackgroundColor(colorBackground);
            // Sets the exact width on every bind, because the cells were created with
            // WRAP_CONTENT.
            label.setWidth(widths[i]);
        }

        if (!isHead) {
            // A new listener is set on each bind and captures this position, so a recycled row
            // view reports the row it currently shows.
            cv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = position - 1;
                    if (rowClickListener != null) {
                        rowClickListener.onRowClick(index);
                    }
                }
            });
        } else {
            // Clears any listener left over from when this view showed a data row.
            cv.setOnClickListener(null);
        }
        return cv;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /** 所有行均不可选中，行点击由行视图自身的点击监听处理。 */
    @Override
    public boolean isEnabled(int position) {
        return false;
    }

    /** 行点击回调 —— pos 为行索引（不含头行）。 */
    interface OnRowClickListener {
        void onRowClick(int pos);
    }

    /** 行视图：横向排列的文本单元格，列数由构造参数决定。 */
    private class RowView extends LinearLayout {
        private SparseArray<TextView> cells = new SparseArray<>();

        public RowView(Context context, int columnCount) {
            super(context);
            initCells(context, columnCount);
        }

        private void initCells(Context context, int columnCount) {
            setOrientation(LinearLayout.HORIZONTAL);
            setBackgroundColor(ThemeColors.darkGray());

            for (int i = 0; i < columnCount; i++) {
                TextView label = new TextView(context);
                label.setTextSize(15);
                // A single line keeps every row at the fixed row height.
                label.setSingleLine(true);
                label.setPadding(cellPadding, 0, cellPadding, 0);
                label.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                label.setTextColor(ThemeColors.charcoal());

                LayoutParams lp = new LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.MATCH_PARENT);
                if (i > 0) {
                    // The 1px left margin exposes the dark background as the vertical grid line.
                    // It matches the (columnCount - 1) pixels reserved in computeColumnWidths.
                    lp.leftMargin = 1;
                }
                label.setLayoutParams(lp);

                addView(label);
                cells.put(i, label);
            }
        }

        final TextView getCell(int index) {
            return cells.get(index);
        }
    }
}
