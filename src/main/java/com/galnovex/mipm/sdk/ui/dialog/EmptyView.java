/*
 * Vertical placeholder layout: a fixed-size icon from FileIcon above a single-line grey hint, both
 * centred horizontally. The hint starts with a built-in string, and setEmptyText replaces it.
 */
package com.galnovex.mipm.sdk.ui.dialog;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.mipm.sdk.ui.FileIcon;
import com.galnovex.mipm.sdk.util.AppEnv;

public final class EmptyView extends LinearLayout {

    private ImageView icon;
    private TextView hintView;

    public EmptyView(Context context) {
        super(context);

        initViews(context);
    }

    private void initViews(Context context) {
        setOrientation(VERTICAL);

        icon = new ImageView(context);
        LayoutParams params = new LayoutParams(
                AppEnv.dpToPx(125.0F), AppEnv.dpToPx(101.0F));
        params.gravity = Gravity.CENTER_HORIZONTAL;
        icon.setLayoutParams(params);
        icon.setImageDrawable(FileIcon.emptyIcon().icon);
        addView(icon);

        hintView = new TextView(context);
        hintView.setSingleLine(true);
        hintView.setGravity(Gravity.CENTER_VERTICAL);
        hintView.setTextColor(0xFFB0B1B2);
        hintView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        hintView.setText("\u6682\u65e0\u68c0\u6d4b\u8bb0\u5f55");
        // -2 is WRAP_CONTENT, and the 14 dp top margin keeps the text apart from the icon.
        params = new LayoutParams(-2, -2);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.topMargin = AppEnv.dpToPx(14.0F);
        hintView.setLayoutParams(params);
        addView(hintView);
    }

    public final void setEmptyText(String text) {
        hintView.setText(text);
    }
}
