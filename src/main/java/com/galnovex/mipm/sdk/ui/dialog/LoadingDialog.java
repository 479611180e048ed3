/*
 * Full-screen popup window holding a rounded, translucent dark panel with a close button in its
 * top right corner. setContentView2 places a caller's view inside the panel, showAt centres the
 * popup over a given view or, failing that, over the activity's window, and dismissPanel, which
 * the close button also calls, dismisses it.
 */
package com.galnovex.mipm.sdk.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galnovex.mipm.sdk.ui.FileIcon;
import com.galnovex.mipm.sdk.util.AppEnv;

public class LoadingDialog extends PopupWindow {

    private Context context;
    private FrameLayout container;
    private View anchorView;

    public LoadingDialog(Context context) {
        super(context);
        this.context = context;
        setBackgroundDrawable(null);
        // -1 is MATCH_PARENT, so the popup covers the whole window it is shown over.
        setWidth(-1);
        setHeight(-1);

        FrameLayout content = new FrameLayout(context);
        int padding = AppEnv.dpToPx(10.0F);
        content.setPadding(padding, padding, padding, padding);
        setContentView(content);

        container = new FrameLayout(context);
        Drawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{0xAA000000, 0xAA000000});
        ((GradientDrawable) background).setCornerRadius(AppEnv.dpToPx(3.0F));
        container.setBackground(background);
        content.addView(container);

        ImageView close = new ImageView(context);
        close.setImageDrawable(FileIcon.closeIcon());
        padding = AppEnv.dpToPx(10.0F);
        close.setPadding(padding, padding, padding, padding);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        params.gravity = Gravity.TOP | Gravity.RIGHT;
        close.setLayoutParams(params);
        // The close icon is added after the panel, so it draws on top of it inside the 10 dp
        // padded frame.
        content.addView(close);

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissPanel();
            }
        });
    }

    public final void dismissPanel() {
        super.dismiss();

        if (anchorView != null) {
            anchorView.getParent();
        }
    }

    public final void setContentView2(View contentView) {
        // Each call adds one more view filling the panel without removing earlier ones, and
        // anchorView keeps only the latest.
        container.addView(contentView, new FrameLayout.LayoutParams(-1, -1));

        anchorView = contentView;
    }

    public final void showAt(View parent) {
        // With a null parent, context must be an Activity, or the cast throws ClassCastException.
        super.showAtLocation(parent == null ? ((Activity) context).getWindow().getDecorView() : parent, Gravity.CENTER, 0, 0);
    }
}
