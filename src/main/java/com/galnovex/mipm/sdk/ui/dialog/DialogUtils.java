/*
 * Static helpers that show a shared loading popup, short toasts and message dialogs. Every method
 * except showDialog hands its work to AppEnv.postTask instead of touching views directly;
 * showDialog builds and shows a MessageDialog on the calling thread, and showAlert and showConfirm
 * post a call to it. showLoading creates or reuses one static LoadingPopup, updateLoading changes
 * its text, and dismissLoading closes and clears it so the next showLoading builds a new one.
 */
package com.galnovex.mipm.sdk.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Toast;

import com.galnovex.mipm.sdk.util.AppEnv;

public class DialogUtils {

	/**
	 * Null whenever no loading popup is up; it is read and written only inside posted tasks.
	 */
	private static LoadingPopup loadingPopup;

	/**
	 * These dialogs cannot be cancelled with back. The same options object listens to both
	 * buttons. When hasNegativeButton is false the builder gets no negative text, so that button
	 * is hidden.
	 */
	public static MessageDialog showDialog(Context context, DialogOptions options) {
		MessageDialog.Builder builder = new MessageDialog.Builder(context);
		builder.setTitle(options.title);
		builder.setCancelable(false);
		builder.setMessage(options.message);
		builder.setPositiveButton(options.positiveText, options);
		builder.setPositiveColor(options.positiveColor);
		if (options.hasNegativeButton) {
			builder.setNegativeButton(options.negativeText, options);
			builder.setNegativeColor(options.negativeColor);
		}
		builder.setInputMode(options.inputMode, options.inputHint);
		MessageDialog dialog = builder.create();
		dialog.show();
		return dialog;
	}

	public static void dismissLoading() {
		AppEnv.postTask(new Runnable() {
			@Override
			public void run() {
				if (loadingPopup != null) {
					loadingPopup.dismiss();
					loadingPopup = null;
				}
			}
		});
	}

	public static void showToast(Context context, final String message) {
		AppEnv.postTask(new Runnable() {
			@Override
			public void run() {
				Toast toast = Toast.makeText(context, message, Toast.LENGTH_SHORT);
				toast.setText(message);
				toast.show();
			}
		});
	}

	public static void showLoading(final Context context, final String message, final View v) {
		AppEnv.postTask(new Runnable() {
			@Override
			public void run() {
				// With a popup already up only its message changes; the new context and anchor v
				// are ignored.
				if (loadingPopup != null) {
					loadingPopup.setMessage(message);
				} else {
					LoadingPopup popup = new LoadingPopup(context);
					popup.setMessage(message);
					popup.show(v);
					loadingPopup = popup;
				}
			}
		});
	}

	public static void updateLoading(final String message) {
		AppEnv.postTask(new Runnable() {
			@Override
			public void run() {
				// Does nothing when no popup is showing, so it never opens one.
				if (loadingPopup != null) {
					loadingPopup.setMessage(message);
				}
			}
		});
	}

	public static void showAlert(final Context context, String message) {
		DialogOptions options = new DialogOptions();
		options.message = message;
		options.title = "提醒";
		// Only the positive button remains in the dialog.
		options.hasNegativeButton = false;
		AppEnv.postTask(new Runnable() {

			@Override
			public void run() {
				showDialog(context, options);
			}
		});
	}

	public static void showConfirm(final Context context, String message) {
		DialogOptions options = new DialogOptions();
		options.message = message;
		// hasNegativeButton keeps its default true, so both buttons show.
		options.title = "确认";
		AppEnv.postTask(new Runnable() {
			@Override
			public void run() {
				showDialog(context, options);
			}
		});
	}

	/**
	 * Holds the settings for showDialog; its defaults give a two-button dialog without an input
	 * field.
	 */
	public static class DialogOptions implements DialogInterface.OnClickListener {

		public String title;
		public String message;
		public boolean hasNegativeButton = true;
		public String negativeText = "取消";
		public int negativeColor = 0xFF111111;
		public String positiveText = "确定";
		public int positiveColor = 0xFFEE2233;
		public boolean inputMode;
		public String inputHint;

		@Override
		public void onClick(DialogInterface dialog, int which) {
		}
	}
}
