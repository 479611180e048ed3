/*
 * A themed Dialog with a title, a scrolling message or a single input field, and a row of up to
 * three buttons, all built in code. Builder collects texts, colours, listeners and flags; create
 * builds a DialogLayout, hides the parts that were not set, wires each button to dismiss the
 * dialog and then call its listener, and stores the layout on the dialog. getInputText reads back
 * through that stored layout. Static helpers build the corner-rounded and pressed-state
 * backgrounds used by the buttons and the input field.
 */
package com.galnovex.mipm.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.LocaleStrings;

public class MessageDialog extends Dialog {

	private DialogLayout layout;

	/**
	 * Private, so dialogs come only from Builder.create. There is no title bar, the window draws
	 * the rounded white background, and touches outside do not close it.
	 */
	private MessageDialog(Context context) {
		super(context, android.R.style.Theme_DeviceDefault_Light_Dialog);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setBackgroundDrawable(createDialogBackground());
		this.setCanceledOnTouchOutside(false);
	}

	public static int dpToPx(int dp) {
		return AppEnv.dpToPx(dp);
	}

	/**
	 * The pressed entry must be added first: a StateListDrawable uses the first entry that
	 * matches, and the empty state set matches every state, so adding it first would hide the
	 * pressed colour.
	 */
	private static StateListDrawable createPressedBackground(float[] radii) {
		PaintDrawable normal = new PaintDrawable(0xFFFFFFFF);
		normal.setCornerRadii(radii);
		PaintDrawable pressed = new PaintDrawable(0xFFEAEAEA);
		pressed.setCornerRadii(radii);
		StateListDrawable drawable = new StateListDrawable();
		drawable.addState(new int[] { android.R.attr.state_pressed }, pressed);
		drawable.addState(new int[] {}, normal);
		return drawable;
	}

	static void disableAllCaps(Button button) {
		// setAllCaps exists from API 14 on; on older versions, or for a null button, nothing
		// happens.
		if (Build.VERSION.SDK_INT >= 14 && button != null) {
			button.setAllCaps(false);
		}
	}

	/**
	 * radii are four x/y pairs in pixels, for top-left, top-right, bottom-right and bottom-left.
	 * With corner true both bottom corners round by 24px, for one button that spans the whole row;
	 * with false every corner is square, for the middle neutral button.
	 */
	private static StateListDrawable createButtonBackground(boolean corner) {
		float[] radii;
		if (corner) {
			radii = new float[] { 0, 0, 0, 0, 24, 24, 24, 24 };
		} else {
			radii = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		}
		return createPressedBackground(radii);
	}

	/**
	 * Same radii rule as createButtonBackground, but with a flat light-grey fill and no pressed
	 * state; the input field uses it.
	 */
	private static Drawable createCornerBackground(boolean corner) {
		float[] radii;
		if (corner) {
			radii = new float[] { 0, 0, 0, 0, 24, 24, 24, 24 };
		} else {
			radii = new float[] { 0, 0, 0, 0, 0, 0, 0, 0 };
		}
		PaintDrawable drawable = new PaintDrawable(0xFFF7F7F7);
		drawable.setCornerRadii(radii);
		return drawable;
	}

	private static StateListDrawable createLeftBackground() {
		// Only the bottom-left pair is non-zero, so the leftmost button follows the dialog's
		// lower-left corner.
		float[] radii = new float[] { 0, 0, 0, 0, 0, 0, 24, 24 };
		return createPressedBackground(radii);
	}

	private static StateListDrawable createRightBackground() {
		// Only the bottom-right pair is non-zero, for the rightmost button.
		float[] radii = new float[] { 0, 0, 0, 0, 24, 24, 0, 0 };
		return createPressedBackground(radii);
	}

	private static Drawable createDialogBackground() {
		PaintDrawable drawable = new PaintDrawable(0xFFFFFFFF);
		// All four corners round by 16px; setCornerRadii takes pixels, not dp.
		drawable.setCornerRadii(new float[] { 16, 16, 16, 16, 16, 16, 16, 16 });
		return drawable;
	}

	/**
	 * Gives an empty string unless the dialog is in input mode, so callers need not check the mode
	 * first.
	 */
	public final String getInputText() {
		return this.layout.getInputText();
	}

	/**
	 * Inside an inner column sit the title, a content area holding the message scroller or the
	 * input field, a 1px divider, and then a row of negative, divider, neutral, divider and
	 * positive buttons. Builder.create reads and hides these fields directly.
	 */
	private static class DialogLayout extends LinearLayout {

		private TextView title;
		private TextView message;
		private View neutralDivider;
		private View negativeDivider;
		private Button negativeButton;
		private Button neutralButton;
		private Button positiveButton;
		private boolean inputMode;
		private EditText inputField;
		private ScrollView scrollView;
		private LinearLayout contentLayout;

		private DialogLayout(Context context) {
			super(context);
			this.setOrientation(VERTICAL);
			this.setLayoutParams(new MarginLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
			this.buildLayout(context);
		}

		private void buildLayout(Context context) {
			LinearLayout linearLayout = new LinearLayout(context);
			linearLayout.setOrientation(VERTICAL);
			// Keeps the dialog at least 200dp wide even for short text.
			linearLayout.setMinimumWidth(dpToPx(200));
			LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			contentParams.gravity = Gravity.CENTER;
			contentParams.topMargin = dpToPx(10);
			linearLayout.setLayoutParams(contentParams);
			this.addView(linearLayout);
			this.title = new TextView(context);
			this.title.setTextColor(0xFF555555);
			this.title.setTextSize(17);
			this.title.setText("提示");
			LayoutParams titleParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			int gap = dpToPx(10);
			titleParams.setMargins(gap, gap, gap, gap);
			this.title.setLayoutParams(titleParams);
			linearLayout.addView(this.title);
			this.contentLayout = new LinearLayout(context);
			this.contentLayout.setMinimumHeight(dpToPx(50));
			LayoutParams messageParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			messageParams.gravity = Gravity.CENTER;
			messageParams.bottomMargin = dpToPx(10);
			this.contentLayout.setLayoutParams(messageParams);
			linearLayout.addView(this.contentLayout);
			int gap1 = dpToPx(5);
			int gap2 = dpToPx(15);
			{
				this.message = new TextView(context);
				this.message.setTextColor(0xFF555555);
				this.message.setTextSize(14);
				this.message.setText("");
				// The message wraps at 250dp; longer text scrolls vertically inside the
				// ScrollView.
				this.message.setMaxWidth(dpToPx(250));
				this.message.setPadding(gap1, gap1, gap1, gap1);
				this.scrollView = new ScrollView(context);
				FrameLayout.LayoutParams messageParams2 = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.WRAP_CONTENT);
				this.message.setLayoutParams(messageParams2);
				this.scrollView.addView(this.message);
				LayoutParams scrollParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				scrollParams.leftMargin = gap2;
				scrollParams.rightMargin = gap2;
				this.scrollView.setLayoutParams(scrollParams);
				this.contentLayout.addView(this.scrollView);
			}
			{
				this.inputField = new EditText(context);
				// The field starts hidden and only appears when setInputMode turns input on.
				this.inputField.setBackground(createCornerBackground(true));
				this.inputField.setTextColor(0xFF555555);
				this.inputField.setTextSize(16);
				this.inputField.setText("");
				this.inputField.setPadding(gap1, gap1, gap1, gap1);
				this.inputField.setVisibility(View.GONE);
				LayoutParams fieldParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				fieldParams.leftMargin = gap2;
				fieldParams.rightMargin = gap2;
				this.inputField.setLayoutParams(fieldParams);
				this.contentLayout.addView(this.inputField);
			}
			View divider = new View(context);
			divider.setBackgroundColor(0xFFD1D1D1);
			// A divider one pixel high separates the content from the button row.
			divider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
			linearLayout.addView(divider);
			LinearLayout linearLayout1 = new LinearLayout(context);
			linearLayout1.setOrientation(HORIZONTAL);
			linearLayout1.setMinimumHeight(dpToPx(30));
			LayoutParams buttonLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			linearLayout1.setLayoutParams(buttonLayoutParams);
			linearLayout.addView(linearLayout1);
			this.negativeButton = new Button(context);
			this.negativeButton.setBackground(createLeftBackground());
			this.negativeButton.setTextColor(0xFF111111);
			this.negativeButton.setTextSize(16);
			this.negativeButton.setText(LocaleStrings.cancel);
			disableAllCaps(this.negativeButton);
			LayoutParams cancelButtonLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			// Each of the three buttons has weight 1, so the ones left visible share the row width
			// equally.
			cancelButtonLayoutParams.weight = 1;
			this.negativeButton.setLayoutParams(cancelButtonLayoutParams);
			linearLayout1.addView(this.negativeButton);
			// negativeDivider sits between the negative and neutral buttons; neutralDivider, added
			// below, sits between neutral and positive. create hides them by these positions.
			this.negativeDivider = new View(context);
			this.negativeDivider.setBackgroundColor(0xFFD1D1D1);
			LayoutParams dividerParams = new LayoutParams(1, LayoutParams.MATCH_PARENT);
			this.negativeDivider.setLayoutParams(dividerParams);
			linearLayout1.addView(this.negativeDivider);
			this.neutralButton = new Button(context);
			this.neutralButton.setBackground(createButtonBackground(false));
			this.neutralButton.setTextColor(0xFF0A998C);
			this.neutralButton.setTextSize(16);
			this.neutralButton.setText(LocaleStrings.ignore);
			disableAllCaps(this.neutralButton);
			LayoutParams neutralButtonParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			neutralButtonParams.weight = 1;
			this.neutralButton.setLayoutParams(neutralButtonParams);
			linearLayout1.addView(this.neutralButton);
			this.neutralDivider = new View(context);
			this.neutralDivider.setBackgroundColor(0xFFD1D1D1);
			LayoutParams dividerParams2 = new LayoutParams(1, LayoutParams.MATCH_PARENT);
			this.neutralDivider.setLayoutParams(dividerParams2);
			linearLayout1.addView(this.neutralDivider);
			this.positiveButton = new Button(context);
			this.positiveButton.setBackground(createRightBackground());
			this.positiveButton.setTextColor(0xFFEE2233);
			this.positiveButton.setTextSize(16);
			this.positiveButton.setText(LocaleStrings.confirm);
			disableAllCaps(this.positiveButton);
			LayoutParams okButtonLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			okButtonLayoutParams.weight = 1;
			this.positiveButton.setLayoutParams(okButtonLayoutParams);
			linearLayout1.addView(this.positiveButton);
		}

		public String getInputText() {
			return this.inputMode ? this.inputField.getText().toString() : "";
		}

		public void setContent(View content) {
			// Drops both the message scroller and the input field, so only the given view fills
			// the content area afterwards.
			this.contentLayout.removeAllViews();
			LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			int gap = dpToPx(5);
			layoutParams.setMargins(gap, gap, gap, gap);
			content.setLayoutParams(layoutParams);
			this.contentLayout.addView(content);
		}

		public void setInputMode(boolean inputMode, String hint) {
			// The field starts GONE with inputMode false, so calling with false on a fresh
			// layout only sets the hint and leaves just the message visible.
			if (this.inputMode == inputMode) {
				this.inputField.setHint(hint);
				return;
			}
			// Turning input on hides the message and shows the field with the hint; turning it off
			// shows the message again and leaves the old hint on the hidden field.
			this.inputMode = inputMode;
			if (inputMode) {
				this.scrollView.setVisibility(View.GONE);
				this.inputField.setVisibility(View.VISIBLE);
				this.inputField.setHint(hint);
			} else {
				this.scrollView.setVisibility(View.VISIBLE);
				this.inputField.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Setters return this for chaining. The colour defaults equal the layout's own button colours,
	 * and cancelable defaults to true.
	 */
	public static class Builder {

		private String title;
		private String message;
		private String negativeText;
		private String positiveText;
		private String neutralText;
		private OnClickListener negativeListener;
		private OnClickListener positiveListener;
		private OnClickListener neutralListener;
		private View contentView;
		public boolean inputMode;
		public int negativeColor = 0xFF111111;
		public int positiveColor = 0xFFEE2233;
		public String inputHint;
		private int titleGravity = Gravity.CENTER;
		private int messageGravity = Gravity.CENTER;
		private boolean cancelable = true;

		private Context context;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setPositiveColor(int positiveColor) {
			this.positiveColor = positiveColor;
			return this;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setNegativeColor(int negativeColor) {
			this.negativeColor = negativeColor;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		/**
		 * A null listener is allowed: the button still shows and still dismisses the dialog.
		 */
		public Builder setPositiveButton(String positiveText, OnClickListener positiveListener) {
			this.positiveText = positiveText;
			this.positiveListener = positiveListener;
			return this;
		}

		public Builder setNegativeButton(String negativeText, OnClickListener negativeListener) {
			this.negativeText = negativeText;
			this.negativeListener = negativeListener;
			return this;
		}

		public Builder setCancelable(boolean cancelable) {
			this.cancelable = cancelable;
			return this;
		}

		public Builder setInputMode(boolean inputMode, String hint) {
			this.inputMode = inputMode;
			this.inputHint = hint;
			return this;
		}

		/**
		 * Every call builds a new dialog and layout, so one builder can produce several dialogs.
		 */
		public final MessageDialog create() {
			MessageDialog dialog = new MessageDialog(this.context);
			dialog.setCancelable(this.cancelable);
			DialogLayout layout = new DialogLayout(this.context);
			// A null title hides the title line instead of showing its placeholder text.
			if (this.title != null) {
				layout.title.setText(this.title);
				layout.title.getPaint().setFakeBoldText(true);
				layout.title.setGravity(this.titleGravity);
			} else {
				layout.title.setVisibility(View.GONE);
			}
			// The neutral button stays only when all three texts are set; otherwise it and
			// negativeDivider are hidden, so at most neutralDivider separates the other two.
			if (this.neutralText != null && this.positiveText != null && this.negativeText != null) {
				layout.positiveButton.setText(this.positiveText);
				layout.positiveButton.setTextColor(this.positiveColor);
				layout.neutralButton.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Dismisses first, then calls the listener; the layout stays on the dialog
						// object, so the listener can still call getInputText.
						dialog.dismiss();
						if (neutralListener != null) {
							neutralListener.onClick(dialog, DialogInterface.BUTTON_NEUTRAL);
						}
					}
				});
			} else {
				layout.neutralButton.setVisibility(View.GONE);
				layout.negativeDivider.setVisibility(View.GONE);
			}
			if (this.positiveText != null) {
				layout.positiveButton.setText(this.positiveText);
				layout.positiveButton.setTextColor(this.positiveColor);
				layout.positiveButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (positiveListener != null) {
							positiveListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
						}
					}
				});
			} else {
				// Without a positive button its divider goes too, and the negative button takes
				// both rounded bottom corners because it now spans the row.
				layout.positiveButton.setVisibility(View.GONE);
				layout.neutralDivider.setVisibility(View.GONE);
				layout.negativeButton.setBackground(createButtonBackground(true));
			}
			if (this.negativeText != null) {
				layout.negativeButton.setText(this.negativeText);
				layout.negativeButton.setTextColor(this.negativeColor);
				layout.negativeButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						if (negativeListener != null) {
							negativeListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
						}
					}
				});
			} else {
				// Trace for DialogUtils.showAlert: the neutral and negative texts are null, so
				// neutral, negativeDivider, negative and neutralDivider are all hidden, and the
				// positive button alone fills the row with both bottom corners rounded.
				layout.negativeButton.setVisibility(View.GONE);
				layout.neutralDivider.setVisibility(View.GONE);
				layout.positiveButton.setBackground(createButtonBackground(true));
			}
			// With no message the text view keeps its empty text.
			if (this.message != null) {
				layout.message.setText(this.message);
				layout.message.setGravity(this.messageGravity);
			}
			if (this.contentView != null) {
				layout.setContent(this.contentView);
			}
			// Runs after the message is set; with input on, the message scroller is hidden even
			// though it holds that text.
			layout.setInputMode(this.inputMode, this.inputHint);
			dialog.setContentView(layout);
			// Stored so that getInputText can reach the input field.
			dialog.layout = layout;
			return dialog;
		}
	}
}
