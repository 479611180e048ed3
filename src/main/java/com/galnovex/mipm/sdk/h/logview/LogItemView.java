/*
 * Row view for the log list: a top line with time and underlined source, a fixed-height second
 * line with tag, level badge and single-line content, and a 1 px gray divider at the bottom.
 * LogAdapter creates and recycles these rows and writes texts and colors straight into the public
 * TextView fields. getFontSize reports the content text size so the adapter can estimate how many
 * characters fit in a row.
 */
package com.galnovex.mipm.sdk.h.logview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.mipm.sdk.ui.ThemeColors;
import com.galnovex.mipm.sdk.util.AppEnv;

/**
 * 日志列表项视图
 */
public class LogItemView extends LinearLayout {

    public TextView sourceView;
    public TextView timeView;
    public TextView tagView;
    public TextView levelView;
    public TextView contentView;

    /**
     * Content text size in sp, set once in initLayout; LogAdapter divides the container width by
     * it.
     */
    private float fontSize;

    public LogItemView(Context context) {
        super(context);
        initLayout(context);
    }

    private void initLayout(Context context) {
        // Keeping the row unfocusable leaves focus with the hosting ListView instead of the row.
        this.setFocusable(false);
        this.setFocusableInTouchMode(false);
        this.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        this.setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(ThemeColors.white());

        LinearLayout layout1 = new LinearLayout(context);
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        layout1.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.addView(layout1);

        timeView = new TextView(context);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        timeView.setTextColor(ThemeColors.navy());

        LinearLayout.LayoutParams params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        timeView.setLayoutParams(params);
        layout1.addView(timeView);

        sourceView = new TextView(context);
        sourceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        sourceView.setTextColor(ThemeColors.navy());
        // setFlags replaces the paint's flag set with the underline flag alone rather than adding
        // it to the existing flags.
        sourceView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        params = new LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = AppEnv.dpToPx(5.0F);
        sourceView.setLayoutParams(params);
        layout1.addView(sourceView);

        LinearLayout layout2 = new LinearLayout(context);
        layout2.setOrientation(LinearLayout.HORIZONTAL);
        layout2.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                AppEnv.dpToPx(20.0F)));
        this.addView(layout2);

        tagView = new TextView(context);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        tagView.setSingleLine(true);
        tagView.setTextColor(ThemeColors.charcoal());
        tagView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = AppEnv.dpToPx(2.0F);
        tagView.setPadding(padding, 0, padding, 0);

        // The tag sits in a fixed 70 dp single-line column, so the content starts at the same x
        // position in every row.
        params = new LayoutParams(AppEnv.dpToPx(70.0F), ViewGroup.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        tagView.setLayoutParams(params);
        layout2.addView(tagView);

        int margin = AppEnv.dpToPx(2.0F);

        levelView = new TextView(context);
        levelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        levelView.setTextColor(ThemeColors.white());
        levelView.setGravity(Gravity.CENTER);
        levelView.setSingleLine(true);

        params = new LayoutParams(AppEnv.dpToPx(15.0F), ViewGroup.LayoutParams.FILL_PARENT);
        params.leftMargin = margin;
        params.rightMargin = margin;
        params.gravity = Gravity.CENTER_VERTICAL;
        levelView.setLayoutParams(params);
        layout2.addView(levelView);

        // Kept in a field so the size passed to setTextSize and the value returned by getFontSize
        // cannot diverge.
        fontSize = 12;
        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSize);
        contentView.setSingleLine(true);
        contentView.setGravity(Gravity.CENTER_VERTICAL);
        contentView.setPadding(padding, 0, padding, 0);

        // FILL_PARENT width after the fixed-width tag and badge gives the content whatever row
        // width remains.
        params = new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        contentView.setLayoutParams(params);
        layout2.addView(contentView);

        View lineView = new View(context);
        lineView.setBackgroundColor(Color.LTGRAY);
        lineView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, 1));
        this.addView(lineView);

        // Returning false leaves the long press unconsumed.
        this.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });
    }

    public float getFontSize() {
        return fontSize;
    }

}
