/*
 * Stand-in for the skyline widget library's action sheet (com.skyline.widget.dialog, not served):
 * a dialog at the bottom of the screen with one row per action and a cancel row; a tap on a row
 * closes it and tells the listener.
 */
package com.skyline.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ActionDialog extends Dialog {

    public interface OnEventListener {
        void onActionItemClick(ActionDialog dialog, ActionItem item, int position);

        void onCancelItemClick(ActionDialog dialog);
    }

    public static class ActionItem {
        public final String text;

        public ActionItem(String text) {
            this.text = text;
        }
    }

    private String[] actions = new String[0];
    private boolean cancelVisible;
    private OnEventListener listener;

    public ActionDialog(Context context) {
        super(context);
    }

    public void setActions(String[] actions) {
        this.actions = actions;
    }

    public void setCancelVisible(boolean visible) {
        cancelVisible = visible;
    }

    public void setEventListener(OnEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        LinearLayout rows = new LinearLayout(getContext());
        rows.setOrientation(LinearLayout.VERTICAL);
        rows.setBackgroundColor(Color.WHITE);
        for (int i = 0; i < actions.length; i++) {
            final int position = i;
            final ActionItem item = new ActionItem(actions[i]);
            addRow(rows, item.text, Color.BLACK).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onActionItemClick(ActionDialog.this, item, position);
                    }
                }
            });
        }
        if (cancelVisible) {
            addRow(rows, "Cancel", Color.GRAY).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    if (listener != null) {
                        listener.onCancelItemClick(ActionDialog.this);
                    }
                }
            });
        }
        setContentView(rows);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        super.show();
    }

    private TextView addRow(LinearLayout rows, String text, int color) {
        TextView row = new TextView(getContext());
        row.setText(text);
        row.setTextColor(color);
        row.setTextSize(18);
        row.setGravity(Gravity.CENTER);
        int height = (int) (52 * getContext().getResources().getDisplayMetrics().density);
        rows.addView(row, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
        return row;
    }
}
