/*
 * A full-screen PopupWindow that shows an indeterminate spinner and an optional one-line message
 * in a centred box. The window matches its parent in both directions and has no background
 * drawable, so only the inner box is drawn. setMessage only updates the inner view, so it works
 * before or after show.
 */
package com.galnovex.mipm.sdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galnovex.mipm.sdk.util.AppEnv;

public class LoadingPopup extends PopupWindow {

	private LoadingView view;
	private Context context;

	public LoadingPopup(Context context) {
		super(context);
		this.context = context;
		this.setBackgroundDrawable(null);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		this.view = new LoadingView(context);
		this.setContentView(this.view);
	}

	public final void show(View v) {
		// With no anchor the Activity's decor view is used, so a null v needs the popup to be
		// built with an Activity context, or the cast throws ClassCastException.
		v = v == null ? ((Activity) this.context).getWindow().getDecorView() : v;
		super.showAtLocation(v, Gravity.CENTER, 0, 0);
		// Plays the show animation only when one has been assigned.
		this.view.startShowAnimation();
	}

	public final void setMessage(String msg) {
		this.view.setMessage(msg);
	}

	@Override
	public final void dismiss() {
		// The hide animation is started and the window is dismissed straight after it, without
		// waiting for the animation to end.
		this.view.startHideAnimation();
		super.dismiss();
	}

	private class LoadingView extends FrameLayout {

		private LinearLayout container;
		private Animation showAnimation;
		private Animation hideAnimation;
		private ProgressBar spinner;
		private TextView messageView;

		private LoadingView(Context context) {
			super(context);
			this.container = new LinearLayout(context);
			this.container.setOrientation(LinearLayout.VERTICAL);
			// A fixed 160dp square, centred in the full-screen frame, holds the spinner and the
			// text.
			int size = AppEnv.dpToPx(160);
			LayoutParams layoutParams = new LayoutParams(size, size);
			layoutParams.gravity = Gravity.CENTER;
			this.container.setLayoutParams(layoutParams);
			this.addView(this.container);
			// Both gradient stops are the same colour, so the fill is flat; the box gets 3dp
			// rounded corners.
			GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
					new int[] { 0xB4000000, 0xB4000000 });
			background.setCornerRadius(AppEnv.dpToPx(3));
			this.container.setBackground(background);
			int padding = AppEnv.dpToPx(20);
			this.container.setPadding(padding, padding, padding, padding);
			this.spinner = new ProgressBar(context);
			this.spinner.setIndeterminate(true);
			int width = AppEnv.dpToPx(40);
			LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(width, width);
			spinnerParams.gravity = Gravity.CENTER;
			// Spinner and text both have weight 1, so they split the height left inside the 20dp
			// padding.
			spinnerParams.weight = 1;
			spinnerParams.bottomMargin = AppEnv.dpToPx(5);
			this.spinner.setLayoutParams(spinnerParams);
			this.spinner.setMinimumHeight(AppEnv.dpToPx(3));
			this.container.addView(this.spinner);
			this.messageView = new TextView(context);
			LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
			textParams.topMargin = AppEnv.dpToPx(5);
			textParams.weight = 1;
			this.messageView.setLayoutParams(textParams);
			this.messageView.setTextColor(0xFFFFFFFF);
			this.messageView.setTextSize(14);
			this.messageView.setGravity(Gravity.CENTER);
			// A long message stays on one line and ends with an ellipsis.
			this.messageView.setSingleLine();
			this.messageView.setEllipsize(TextUtils.TruncateAt.END);
			this.container.addView(this.messageView);
		}

		public void startShowAnimation() {
			if (this.showAnimation != null) {
				this.startAnimation(this.showAnimation);
			}
		}

		public void setMessage(String message) {
			// A null or empty message hides the text line; any other text is set and made visible.
			if (!TextUtils.isEmpty(message)) {
				this.messageView.setText(message);
				// The text is already on screen, so its visibility need not change.
				if (this.messageView.isShown()) {
					return;
				}
				this.messageView.setVisibility(View.VISIBLE);
			} else {
				this.messageView.setVisibility(View.GONE);
			}
		}

		public void startHideAnimation() {
			if (this.hideAnimation != null) {
				this.startAnimation(this.hideAnimation);
			}
		}
	}
}
