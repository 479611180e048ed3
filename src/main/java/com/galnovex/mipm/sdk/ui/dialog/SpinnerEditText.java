/*
 * A horizontal row with a small ProgressBar on the left, showing either the drawable from
 * FileIcon.searchIcon or its own default indeterminate drawable, and a borderless EditText filling
 * the rest. Each text change passes from EditTextWatcher to a DebouncedTextListener, which waits
 * the system double-tap timeout and passes on only text that is still the latest.
 * setSpinnerVisible swaps the ProgressBar's drawable, and SpinnerView sizes and starts a drawable
 * swapped in after layout.
 */
package com.galnovex.mipm.sdk.ui.dialog;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.galnovex.mipm.sdk.ui.FileIcon;
import com.galnovex.mipm.sdk.util.AppEnv;

public class SpinnerEditText extends LinearLayout {

	private EditText input;
	private EditTextWatcher textWatcher;
	private SpinnerView spinner;
	private Drawable spinnerDrawable;

	/**
	 * The debounce delay in milliseconds, read once from the system's double-tap timeout.
	 */
	static final int doubleTapTimeout = ViewConfiguration.getDoubleTapTimeout();

	public SpinnerEditText(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		this.setOrientation(HORIZONTAL);
		this.spinner = new SpinnerView(context);
		this.spinner.setIndeterminate(true);
		// The default drawable must be saved before it is replaced, because
		// setSpinnerVisible(true) restores it from this field.
		this.spinnerDrawable = this.spinner.getIndeterminateDrawable();
		this.spinner.setIndeterminateDrawable(FileIcon.searchIcon());
		int spinnerSize = AppEnv.dpToPx(20);
		LayoutParams spinnerParams = new LayoutParams(spinnerSize, spinnerSize);
		spinnerParams.gravity = Gravity.CENTER;
		this.spinner.setLayoutParams(spinnerParams);
		this.addView(this.spinner);
		this.input = new EditText(context);
		this.input.setBackground(null);
		this.input.setPadding(0, 0, 0, 0);
		// Landscape gets no fullscreen extract editor, and the keyboard's action key shows Done.
		this.input.setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE);
		// Zero width with weight 1 gives the field all the width left after the 20dp icon and its
		// 5dp margin.
		LayoutParams textParams = new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
		textParams.weight = 1;
		textParams.leftMargin = AppEnv.dpToPx(5);
		this.input.setLayoutParams(textParams);
		this.textWatcher = new EditTextWatcher(this.input);
		this.input.addTextChangedListener(this.textWatcher);
		this.addView(this.input);
	}

	public void setTextSize(float size) {
		// The size is taken as sp.
		this.input.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
	}

	public void setTextListener(DebouncedTextListener textListener) {
		this.textWatcher.setListener(textListener);
	}

	public void setHint(CharSequence hint) {
		this.input.setHint(hint);
	}

	public void setSingleLine(boolean enabled) {
		this.input.setSingleLine(enabled);
	}

	public void setSpinnerVisible(boolean visible) {
		if (visible) {
			this.spinner.setIndeterminateDrawable(this.spinnerDrawable);
		} else {
			this.spinner.setIndeterminateDrawable(FileIcon.searchIcon());
		}
	}

	private class SpinnerView extends ProgressBar {

		public SpinnerView(Context context) {
			super(context);
		}

		@Override
		public void setIndeterminateDrawable(Drawable indeterminateDrawable) {
			super.setIndeterminateDrawable(indeterminateDrawable);
			// A drawable swapped in after layout has empty bounds and would draw nothing, so here
			// it gets the view's full size and, if Animatable, is started; before the first layout
			// width and height are 0 and this step is skipped.
			Rect bounds = indeterminateDrawable.getBounds();
			int width = getWidth();
			int height = getHeight();
			if (bounds.isEmpty() && width != 0 && height != 0) {
				indeterminateDrawable.setBounds(0, 0, width, height);
				if (indeterminateDrawable instanceof Animatable) {
					Animatable animatable = (Animatable) indeterminateDrawable;
					if (!animatable.isRunning()) {
						animatable.start();
					}
				}
			}
		}
	}

	private class EditTextWatcher implements TextWatcher {

		private DebouncedTextListener listener;
		protected final EditText editText;

		private EditTextWatcher(EditText editText) {
			this.editText = editText;
		}

		final void setListener(DebouncedTextListener textListener) {
			this.listener = textListener;
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			// The whole current text is sent, not the changed range. Until setTextListener is
			// called the listener is null and changes are dropped.
			String text = this.editText.getText().toString();
			DebouncedTextListener textListener = this.listener;
			if (textListener != null) {
				textListener.dispatchText(text);
			}
		}
	}

	// Delivers a text only if it is still the latest one after the double-tap timeout;
	// an empty text is always delivered.
	public static abstract class DebouncedTextListener {

		private String text;

		private String getText() {
			return this.text;
		}

		/**
		 * With a timeout of, say, 300ms: typing a and then ab 100ms apart leaves ab as the latest
		 * text; at 300ms the task for a finds ab and does nothing, and at 400ms the task for ab
		 * matches and delivers ab.
		 */
		private final void dispatchText(final String text) {
			this.setText(text);
			AppEnv.postTaskDelayed(new Runnable() {

				@Override
				public void run() {
					if (TextUtils.isEmpty(text)) {
						onTextChanged2(text);
					} else {
						String text2 = getText();
						// Texts are compared by content: typing a, ab and then a again within the
						// timeout delivers a twice, once from each of its tasks.
						if (text.equals(text2)) {
							onTextChanged2(text);
						}
					}
				}
			}, doubleTapTimeout);
		}

		private void setText(String text) {
			this.text = text;
		}

		public abstract void onTextChanged2(String text);
	}
}
