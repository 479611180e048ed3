/*
 * Shows one blocking progress dialog at a time, kept in a static field shared across activities,
 * and dismisses it later. Showing first checks that the activity is still alive, and a new dialog
 * is built only when none is showing. Dismissing clears the stored dialog whether or not it was
 * dismissed.
 */
package com.galnovex.yzone.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.text.TextUtils;
import android.widget.TextView;

import com.galnovex.yzone.base.R;

public class ProgressDialogUtil {

    /**
     * Single shared instance, so a dialog shown from one activity is dismissed by whichever
     * activity calls dismiss next.
     */
    private static ProgressDialog mDialog;

    public static void showProgressDialog(Activity activity) {
        showProgressDialog(activity, activity.getResources().getString(R.string.loading));
    }

    public static void showProgressDialog(Activity activity, int resId) {
        showProgressDialog(activity, activity.getResources().getString(resId));
    }

    public static void showProgressDialog(Activity activity, String text) {
        if(activity == null || activity.isFinishing())
            return;
        if (activity.isDestroyed()) {
            return;
        }
        // If a dialog is already visible the call does nothing, so a second call with new text
        // leaves the old text on screen.
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = new ProgressDialog(activity, R.style.ckp_FullScreenDialog);
            mDialog.setCancelable(false);
            mDialog.setCanceledOnTouchOutside(false);
            mDialog.show();
            // The custom layout is set after show(), once the dialog window exists, and replaces
            // the default progress view.
            mDialog.setContentView(R.layout.galnovex_progress_dialog);
            TextView content = (TextView) mDialog.findViewById(R.id.dialog_text);
            if (content != null) {
                // Empty text falls back to ckp_text_loading.
                content.setText(TextUtils.isEmpty(text) ? activity.getResources().getString(R.string.ckp_text_loading) : text);
            }
        }
    }

    public static void dismissProgressDialog(Activity activity) {
        // A showing dialog is dismissed even while the activity is finishing, and the shared
        // reference is cleared. Once the activity is destroyed its windows are already gone.
        if (mDialog != null && mDialog.isShowing() && !activity.isDestroyed()) {
            mDialog.dismiss();
        }
        mDialog = null;
    }
}
