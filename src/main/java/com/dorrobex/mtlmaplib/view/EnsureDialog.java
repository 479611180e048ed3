/*
 * A small alert built in code: builder() creates a vertical layout of title, subtitle and button
 * inside an AlertDialog, and every setter and show writes into those views. builder() must
 * therefore run first, since before it the fields are null. The setters return this so calls chain
 * from builder() to show().
 */
package com.dorrobex.mtlmaplib.view;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.UZCoreUtil;

/**
 * A message dialog with a title, an optional subtitle and one button; builder() makes its views,
 * the setters fill them, and the button runs its listener and closes the dialog.
 */
public class EnsureDialog {

    private final Context context;
    private AlertDialog dialog;
    private TextView titleTv;
    private TextView subTitleTv;
    private Button centerBt;

    public EnsureDialog(Context context) {
        this.context = context;
    }

    public EnsureDialog builder() {
        // UZCoreUtil.dipToPix(16) pixels of padding on every side.
        int padding = UZCoreUtil.dipToPix(16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        titleTv = new TextView(context);
        // setTextSize takes sp, so the title is 18 sp.
        titleTv.setTextSize(18);
        subTitleTv = new TextView(context);
        // Hidden until setSubTitle gets text, so an unused subtitle takes no space.
        subTitleTv.setVisibility(View.GONE);
        centerBt = new Button(context);
        layout.addView(titleTv);
        layout.addView(subTitleTv);
        layout.addView(centerBt);
        dialog = new AlertDialog.Builder(context).setView(layout).create();
        return this;
    }

    public EnsureDialog setGravity(int gravity) {
        // Only the two texts follow the gravity; the button keeps its own.
        titleTv.setGravity(gravity);
        subTitleTv.setGravity(gravity);
        return this;
    }

    public EnsureDialog setTitle(String title) {
        titleTv.setText(title);
        return this;
    }

    public EnsureDialog setTitle(String title, int color) {
        titleTv.setTextColor(color);
        return setTitle(title);
    }

    public EnsureDialog setSubTitle(String subTitle) {
        subTitleTv.setText(subTitle);
        // Empty or null text hides the line again.
        subTitleTv.setVisibility(TextUtils.isEmpty(subTitle) ? View.GONE : View.VISIBLE);
        return this;
    }

    public EnsureDialog setCancelable(boolean cancelable) {
        // false stops the back key and outside touches from closing it, leaving only the button.
        dialog.setCancelable(cancelable);
        return this;
    }

    public EnsureDialog setCenterButton(String text, final View.OnClickListener listener) {
        centerBt.setText(text);
        centerBt.setGravity(Gravity.CENTER);
        // Calling this again replaces the listener; the caller's listener runs first, then the
        // dialog closes, and with a null listener the button only closes it.
        centerBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClick(v);
                }
                dismiss();
            }
        });
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
