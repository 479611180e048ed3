/*
 * Detail view for one log sample, shown in LogPage's dialog: a charcoal header row holds the time,
 * and below it a white ScrollView holds the full multi-line label. bind can be called repeatedly
 * on the same instance to show another sample.
 */
package com.galnovex.mipm.sdk.ui.log;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovex.mipm.sdk.monitor.view.FrameSample;
import com.galnovex.mipm.sdk.ui.ThemeColors;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.FormatUtils;

/**
 * 日志详情
 */
final public class LogItemView extends LinearLayout {

	public LogItemView(Context context) {
		super(context);
		initLayout(context);
	}

	private void initLayout(Context context) {
		// One 2dp spacing, converted to pixels once, is reused for every padding and for the top
		// margin below.
		int dp2 = AppEnv.dpToPx(2);

		setPadding(dp2, dp2, dp2, dp2);
		setLayoutParams(new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		setOrientation(LinearLayout.VERTICAL);

		LinearLayout row = new LinearLayout(context);
		row.setOrientation(LinearLayout.VERTICAL);
		row.setPadding(dp2, dp2, dp2, dp2);
		row.setBackgroundColor(ThemeColors.charcoal());
		row.setLayoutParams(
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		addView(row);

		timeView = new TextView(context);
		timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		timeView.setTextColor(ThemeColors.white());
		timeView.setTypeface(null, 0);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		timeView.setLayoutParams(lp1);
		row.addView(timeView);

		// The scroll view lets long labels exceed the dialog height without being cut off.
		ScrollView sv = new ScrollView(context);
		sv.setBackgroundColor(ThemeColors.white());
		sv.setPadding(dp2, dp2, dp2, dp2);

		contentView = new TextView(context);
		contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		// Multi-line here, unlike the single-line content cell in LogRowView, so the whole label
		// is readable.
		contentView.setSingleLine(false);
		contentView.setGravity(Gravity.START);
		sv.addView(contentView, new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp.topMargin = dp2;
		sv.setLayoutParams(lp);

		addView(sv);
	}

	final public void bind(FrameSample item) {
		// The time gets a fixed prefix, and the label color follows the same valid/other rule as
		// LogAdapter.getView.
		timeView.setText("[Time]: " + FormatUtils.formatMillis(item.timestamp));

		contentView.setText(item.label);
		int color = item.valid ? 6 : 2;
		contentView.setTextColor(ThemeColors.themeColor(color, false));
	}

	public TextView contentView;
	public TextView timeView;
}
