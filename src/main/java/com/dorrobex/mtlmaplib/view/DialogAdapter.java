/*
 * showDialog reads the subclass's getters only on its first call, so values changed afterwards
 * never reach the dialog; dismissDialog hides it and a later showDialog shows the same one again.
 */
package com.dorrobex.mtlmaplib.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

/**
 * A dialog described by its subclass: theme, content, animations, gravity and size. The dialog is
 * built on the first showDialog and reused.
 */
public abstract class DialogAdapter {

    private final Context context;
    private Dialog dialog;

    public DialogAdapter(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    public abstract int getDialogTheme();

    public abstract View getContentView();

    public abstract int getWindowAnimations();

    public abstract int getGravity();

    /**
     * Width and height go to Window.setLayout, so they take pixels or a LayoutParams constant such
     * as MATCH_PARENT.
     */
    public abstract int getHeight();

    public abstract int getWidth();

    public void showDialog() {
        if (dialog == null) {
            dialog = new Dialog(context, getDialogTheme());
            dialog.setContentView(getContentView());
            Window window = dialog.getWindow();
            // With no window the size, gravity and animations are skipped and the dialog shows
            // with its theme's defaults.
            if (window != null) {
                window.setGravity(getGravity());
                window.setLayout(getWidth(), getHeight());
                window.setWindowAnimations(getWindowAnimations());
            }
        }
        dialog.show();
    }

    public void dismissDialog() {
        // Before the first show there is nothing to dismiss.
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
