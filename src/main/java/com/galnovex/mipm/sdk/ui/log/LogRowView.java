/*
 * Row view used by LogAdapter for each list entry: a white vertical card with a time row and a
 * content row, each 44dp tall with a gray caption on the left and a single-line value on the
 * right, separated by a thin line. The value fields are public so the adapter can set them
 * directly.
 */
package com.galnovex.mipm.sdk.ui.log;

import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.mipm.sdk.ui.ThemeColors;
import com.galnovex.mipm.sdk.util.AppEnv;

/**
 * 一条日志条目
 */
public class LogRowView extends LinearLayout {

	public LogRowView(Context context) {
		super(context);
		buildLayout(context);
	}

	@SuppressWarnings("deprecation")
	private void buildLayout(Context context) {
		// Keeping the row unfocusable leaves focus and touch handling to the ListView that hosts
		// it.
		setFocusable(false);
		setFocusableInTouchMode(false);

		setOrientation(LinearLayout.VERTICAL);
		setBackgroundColor(ThemeColors.white());
		setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT));
		// Vertical padding of 8dp and horizontal padding of 5dp surround both rows.
		int dp5 = AppEnv.dpToPx(5);
		int dp8 = AppEnv.dpToPx(8);
		setPadding(dp5, dp8, dp5, dp8);

		// 标题 1
		LinearLayout row1 = new LinearLayout(context);
		row1.setOrientation(LinearLayout.HORIZONTAL);
		row1.setLayoutParams(
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppEnv.dpToPx(44)));
		addView(row1);

		timeLabel = new TextView(context);
		timeLabel.setText("检测时间");
		timeLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		timeLabel.setTextColor(ThemeColors.darkGray());
		timeLabel.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		lp1.leftMargin = AppEnv.dpToPx(16);
		timeLabel.setLayoutParams(lp1);
		row1.addView(timeLabel);

		timeValue = new TextView(context);
		// Initial text; LogAdapter.getView overwrites it for every bound sample.
		timeValue.setText("2024-02-22 16:17:37.823");
		timeValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		timeValue.setTextColor(ThemeColors.charcoal());
		// Single line keeps every row the same height; the full text is shown by LogItemView on
		// long press in LogPage.
		timeValue.setSingleLine(true);
		timeValue.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		// The 40dp left margin spaces the value from its caption.
		lp2.leftMargin = AppEnv.dpToPx(40);
		timeValue.setLayoutParams(lp2);
		row1.addView(timeValue);

		View line = new View(context);
		line.setBackgroundColor(ThemeColors.mist());
		// Height is 2 raw pixels, not dp, so the line gets thinner in dp terms on denser screens.
		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, 2);
		lp3.leftMargin = AppEnv.dpToPx(16);
		line.setLayoutParams(lp3);
		addView(line);

		// 标题 2
		LinearLayout row2 = new LinearLayout(context);
		row2.setOrientation(LinearLayout.HORIZONTAL);
		row2.setLayoutParams(
				new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppEnv.dpToPx(44)));
		addView(row2);

		contentLabel = new TextView(context);
		contentLabel.setText("检测内容");
		contentLabel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
		contentLabel.setTextColor(ThemeColors.darkGray());
		contentLabel.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.MATCH_PARENT);
		lp4.leftMargin = AppEnv.dpToPx(16);
		contentLabel.setLayoutParams(lp4);
		row2.addView(contentLabel);

		contentValue = new TextView(context);
		contentValue.setText("丢失 3fps");
		contentValue.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
		contentValue.setTextColor(ThemeColors.charcoal());
		contentValue.setGravity(Gravity.CENTER_VERTICAL);
		contentValue.setSingleLine(true);
		contentValue.setGravity(Gravity.CENTER_VERTICAL);
		LinearLayout.LayoutParams lp5 = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		lp5.leftMargin = AppEnv.dpToPx(40);
		contentValue.setLayoutParams(lp5);
		row2.addView(contentValue);

		// Returning false reports the long press as not handled by this view.
		setOnLongClickListener(new View.OnLongClickListener() {

			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		});
	}

	/**
	 * Public caption and value views; only the value views are written by LogAdapter.
	 */
	public TextView timeLabel;

	public TextView timeValue;

	public TextView contentLabel;

	public TextView contentValue;
}
