/*
 * Full-detail view of a single log entry: a charcoal header block with time, level badge, tag,
 * type, app info and source lines, and below it a white scroll area holding the content. All child
 * views are built once in the constructor and filled by bind, which can be called again to show
 * another entry on the same instance. Content that parses as a JSON object is shown re-indented;
 * any other text is shown as is.
 */
package com.galnovex.mipm.sdk.h.logview;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovex.mipm.sdk.entitys.LogEntity;
import com.galnovex.mipm.sdk.ui.ThemeColors;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.FormatUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 日志详情视图
 */
final class LogDetailView extends LinearLayout {

    /**
     * Public so callers can restyle single lines; bind overwrites their text and the level and
     * content colors each time.
     */
    public TextView sourceView;
    public TextView timeView;
    public TextView tagView;
    public TextView typeView;
    public TextView appInfoView;
    public TextView levelView;
    public TextView contentView;

    LogDetailView(Context context) {
        super(context);
        initViews(context);
    }

    private void initViews(Context context) {
        // One 2 dp value serves as padding for the outer view, the header block and the scroll
        // area, and as the scroll area's top margin.
        int margin = AppEnv.dpToPx(2.0F);
        this.setPadding(margin, margin, margin, margin);
        this.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.setOrientation(LinearLayout.VERTICAL);

        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(margin, margin, margin, margin);
        layout.setBackgroundColor(ThemeColors.charcoal());
        layout.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        this.addView(layout);

        // Children are added to the header block in this order, so it reads time, level row, tag,
        // type, app info, source from top to bottom.
        timeView = new TextView(context);
        timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        timeView.setTextColor(ThemeColors.white());

        LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        timeView.setLayoutParams(params);
        layout.addView(timeView);

        LinearLayout layout1 = new LinearLayout(context);
        layout1.setOrientation(LinearLayout.HORIZONTAL);
        layout1.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(layout1);

        TextView promptView = new TextView(context);
        promptView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        promptView.setTextColor(ThemeColors.white());
        promptView.setText("[Level]: ");
        promptView.setLayoutParams(new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        layout1.addView(promptView);

        levelView = new TextView(context);
        levelView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        levelView.setTextColor(ThemeColors.white());
        levelView.setGravity(Gravity.CENTER);

        // Fixed 15 dp width, the same as the level badge in LogItemView, so the badge looks alike
        // in list and detail.
        params = new LayoutParams(AppEnv.dpToPx(15.0F), ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        levelView.setLayoutParams(params);
        layout1.addView(levelView);

        tagView = new TextView(context);
        tagView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        tagView.setSingleLine(true);
        tagView.setTextColor(ThemeColors.white());
        params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        tagView.setLayoutParams(params);
        layout.addView(tagView);

        typeView = new TextView(context);
        typeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        typeView.setSingleLine(true);
        typeView.setTextColor(ThemeColors.white());
        params = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        typeView.setLayoutParams(params);
        layout.addView(typeView);

        appInfoView = new TextView(context);
        appInfoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        appInfoView.setTextColor(ThemeColors.white());
        params = new LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        appInfoView.setLayoutParams(params);
        layout.addView(appInfoView);

        sourceView = new TextView(context);
        sourceView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        sourceView.setTextColor(ThemeColors.white());

        params = new LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        sourceView.setLayoutParams(params);
        layout.addView(sourceView);

        // The scroll view is added to the outer layout, not the header block, so only the content
        // scrolls while the header stays above it.
        ScrollView scrollView = new ScrollView(context);
        scrollView.setBackgroundColor(ThemeColors.white());
        scrollView.setPadding(margin, margin, margin, margin);

        contentView = new TextView(context);
        contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        contentView.setSingleLine(false);
        contentView.setGravity(Gravity.START);
        scrollView.addView(contentView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));

        // FILL_PARENT height lets the content area take the space left below the header.
        params = new LayoutParams(
                ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT);
        params.topMargin = margin;
        scrollView.setLayoutParams(params);
        addView(scrollView);
    }

    /**
     * Needs a non-null entry; null string fields are shown as "null" by the concatenations below.
     */
    final void bind(LogEntity entry) {
        levelView.setText(entry.level);
        // Uses formatMillis here, whereas the list row uses formatShortMillis.
        timeView.setText("[Time]: " + FormatUtils.formatMillis(entry.created));
        sourceView.setText("[Source]: " + entry.sourceId);
        tagView.setText("[Tag]: " + entry.tag);
        typeView.setText("[Type]: " + entry.type);
        appInfoView.setText("[AppInfo]: " + entry.appInfo);

        JSONObject jsonObj;
        try {
            // Content that is not valid JSON is caught below and shown as plain text.
            jsonObj = new JSONObject(entry.content);
            // toString(4) re-serializes with a 4-space indent, so {"a":1} becomes a multi-line
            // block; a JSON array such as [1,2] is not an object, throws, and is shown as plain
            // text.
            contentView.setText(jsonObj.toString(4));
        } catch (JSONException e) {
            // A stack trace is printed for every entry whose content is not a JSON object, which
            // is the normal path for plain-text logs.
            e.printStackTrace();
            contentView.setText(entry.content);
        }

        // Same level-to-color mapping as LogAdapter.getView, so a row and its detail view share
        // colors.
        int color = AppEnv.levelFromLetter(entry.level);
        levelView.setTextColor(ThemeColors.secondaryColor(color));
        levelView.setBackgroundColor(ThemeColors.primaryColor(color));
        contentView.setTextColor(ThemeColors.themeColor(color, false));
    }

}
