/*
 * Builds four equal-width chart views side by side, each hidden at first. A click on one reports
 * that view's type, read at click time, to the single listener if one is set.
 */
package com.galnovex.mipm.sdk.monitor.view.chart;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A row of chart slots, one per overlay monitor type (0 to 3), each GONE until it is shown.
 */
public class ChartItem extends LinearLayout {

    public interface OnItemClickListener {
        void onItemClick(int type);
    }

    private OnItemClickListener listener;

    public ChartItem(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        for (int i = 0; i < 4; i++) {
            final ChartItemView item = new ChartItemView(context);
            item.setVisibility(GONE);
            item.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The field is read on each click, so a listener set later still applies to
                    // every slot.
                    if (listener != null) {
                        listener.onItemClick(item.getType());
                    }
                }
            });
            // Width 0 with weight 1 shares the row equally among the visible slots, since GONE
            // views take no space.
            addView(item, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
