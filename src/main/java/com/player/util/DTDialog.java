/*
 * Shows a caller's view as a dialog through a support DialogFragment, with chained setters for
 * content, gravity, cancelability, size as a fraction of the screen, and show and dismiss
 * listeners. show adds the inner fragment to the activity's fragment manager. The fragment then
 * reads the owner's settings in onActivityCreated to set the content and window size. It reports
 * showing in onStart and dismissal in onDismiss. Gravity and size are read only when the window is
 * built, so they must be set before show. Only a FragmentActivity context can show it.
 */
package com.player.util;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class DTDialog implements DialogInterface {

    private Context mContext;
    public DTDialogFragment mDialogFragment;
    private View mView;
    private float mWidthPercentage;
    private float mHeightPercentage;
    private boolean mCancelable = true;
    private int mGravity = Gravity.CENTER;
    private DisplayMetrics mDisplayMetrics;

    private DialogInterface.OnShowListener mOnShowListener;
    private DialogInterface.OnDismissListener mOnDismissListener;

    public DTDialog(Context context, int theme) {
        mContext = context;
        mDialogFragment = new DTDialogFragment();
        mDialogFragment.owner = this;
        // The metrics are taken once here and are later used to turn the size fractions into
        // pixels.
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
    }

    public DTDialog(Context context) {
        mContext = context;
        mDialogFragment = new DTDialogFragment();
        mDialogFragment.owner = this;
        mDisplayMetrics = mContext.getResources().getDisplayMetrics();
    }

    public Dialog getDialog() {
        return mDialogFragment.getDialog();
    }

    public Context getContext() {
        return mContext;
    }

    public DTDialog setView(View view) {
        mView = view;
        return this;
    }

    public DTDialog setView(int layoutResId) {
        mView = View.inflate(mContext, layoutResId, null);
        return this;
    }


    public View getView() {
        return mView;
    }

    public DTDialog setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        // Cancelability goes to the fragment at once, while gravity and size are read only when
        // the window is built.
        mDialogFragment.setCancelable(mCancelable);
        return this;
    }

    public boolean isCancelable() {
        return mCancelable;
    }

    public DTDialog setGravity(int gravity) {
        mGravity = gravity;
        return this;
    }

    /**
     * A fraction of the screen; 0 keeps the default of 70% width. See onActivityCreated for which
     * side it scales.
     */
    public DTDialog setWidthPercentage(float widthPercentage) {
        mWidthPercentage = widthPercentage;
        return this;
    }

    public DTDialog setHeightPercentage(float heightPercentage) {
        mHeightPercentage = heightPercentage;
        return this;
    }

    public void show() {
        // Any other context returns without showing anything.
        if (!(mContext instanceof FragmentActivity)) {
            return;
        }

        FragmentActivity activity = (FragmentActivity) mContext;
        if (activity != null) {
            FragmentTransaction ft = activity.getSupportFragmentManager().beginTransaction();
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            ft.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
            // A finishing activity gets no dialog. commitAllowingStateLoss lets the add go through
            // even after the activity's state has been saved.
            if (!activity.isFinishing()) {
                ft.add(mDialogFragment, "dialog_event");
                ft.commitAllowingStateLoss();
            }
        }
    }

    /**
     * The unchecked cast means a wrong T fails with ClassCastException where the caller uses the
     * result.
     */
    @SuppressWarnings("unchecked")
    public <T> T findViewById(int id) {
        if (mView == null) {
            return null;
        }
        return (T) mView.findViewById(id);
    }

    public boolean isShowing() {
        return mDialogFragment.isVisible();
    }

    @Override
    public void cancel() {
        // Behaves exactly like dismiss, so cancel reaches only the dismiss listener.
        mDialogFragment.dismiss();
    }

    @Override
    public void dismiss() {
        mDialogFragment.dismiss();
    }


    public DTDialog setOnDismissListener(DialogInterface.OnDismissListener listener) {
        mOnDismissListener = listener;
        return this;
    }

    public DTDialog setOnShowListener(DialogInterface.OnShowListener listener) {
        mOnShowListener = listener;
        return this;
    }

    public void onCreate(Bundle savedInstanceState) {

    }

    /**
     * Static, as the fragment manager requires, so that it can be recreated from saved state. A
     * recreated one has no DTDialog, and so shows nothing and goes.
     */
    public static class DTDialogFragment extends DialogFragment {
        DTDialog owner;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (owner == null) {
                // Without a dialog, the fragment has no window to build from the missing owner's
                // settings.
                setShowsDialog(false);
                dismissAllowingStateLoss();
                return;
            }
            owner.onCreate(savedInstanceState);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            if (owner == null) {
                super.onActivityCreated(savedInstanceState);
                return;
            }
            Dialog dialog = getDialog();
            dialog.setContentView(owner.mView);

            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.gravity = owner.mGravity;

            // In landscape, width is based on heightPixels, the shorter side there. For a
            // 1920x1080 landscape screen the default is 0.7 * 1080 = 756 px, and a fraction of 0.5
            // gives 540 px.
            if (getActivity().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                lp.width = owner.mWidthPercentage != 0 ? (int) (owner.mDisplayMetrics.heightPixels * owner.mWidthPercentage) : (int) (owner.mDisplayMetrics.heightPixels * 0.7);
            } else {
                lp.width = owner.mWidthPercentage != 0 ? (int) (owner.mDisplayMetrics.widthPixels * owner.mWidthPercentage) : (int) (owner.mDisplayMetrics.widthPixels * 0.7);
            }

            // Height is a fraction of heightPixels, for example 0.5 * 1080 = 540 px; a fraction of
            // 0 wraps the content.
            lp.height = owner.mHeightPercentage != 0 ? (int) (owner.mDisplayMetrics.heightPixels * owner.mHeightPercentage) : WindowManager.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
            super.onActivityCreated(savedInstanceState);
        }

        @Override
        public void onDismiss(DialogInterface dialog) {
            super.onDismiss(dialog);
            if (owner.mOnDismissListener != null) {
                owner.mOnDismissListener.onDismiss(owner);
            }
        }

        @Override
        public void onStart() {
            super.onStart();
            // onStart runs every time the fragment starts, so the show listener fires again when
            // the activity comes back to the foreground.
            if (owner != null && owner.mOnShowListener != null) {
                owner.mOnShowListener.onShow(owner);
            }
        }
    }
}
