/*
 * Panel with a switch that turns simulated weak-network mode on or off and stores the choice in
 * SettingsStore. While the switch is on, a horizontal row of three radio buttons appears below it;
 * the row is built the first time it is needed and afterwards only shown or hidden. When the panel
 * is built, the stored flag sets the switch and the row's visibility, and onSwitchChanged writes
 * each later change back and updates the row.
 */
package com.galnovex.mipm.sdk.h.weaknet;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.fpstest.RecordPanel;
import com.galnovex.mipm.sdk.h.logview.LogStyles;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.SettingsStore;

public class WeakNetSwitch extends RecordPanel {

    /**
     * Labels keyed by the radio button ids 0, 1 and 2. SparseArray keeps its keys sorted, so
     * valueAt order follows key order, and that order decides which button gets the left-end or
     * right-end background.
     */
    private static final SparseArray<String> levelLabels = new SparseArray<>(3);

    static {
        levelLabels.put(0, "\u65ad\u7f51");
        levelLabels.put(1, "\u8d85\u65f6");
        levelLabels.put(2, "\u9650\u901f");
    }

    private RadioGroup levelGroup;

    public WeakNetSwitch(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
        super(context, host, callback);

        initViews(context);
    }

    private void initViews(Context context) {
        setTitle2("\u6a21\u62df\u5f31\u7f51\u5f00\u5173");

        // Only the switch and the level row are used here, so the record bar and empty view are
        // hidden.
        setRecordBarVisible(false);
        setEmptyViewVisible(false);

        boolean weakNet = SettingsStore.getInstance().isWeakNetwork();
        // The row is created here only if the stored flag is on; otherwise levelGroup stays null
        // until the switch is first turned on.
        setSwitchChecked(weakNet);
        setGroupVisible(weakNet);
    }

    private void setGroupVisible(boolean visible) {
        // Hiding a row that was never created does nothing, and levelGroup stays null.
        if (!visible) {
            if (levelGroup != null) {
                levelGroup.setVisibility(View.GONE);
            }
            return;
        }

        if (levelGroup != null) {
            levelGroup.setVisibility(View.VISIBLE);
        } else {
            Context context = getContext();
            levelGroup = new RadioGroup(context);
            levelGroup.setOrientation(LinearLayout.HORIZONTAL);
            // -2 is WRAP_CONTENT for both width and height.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    -2, -2);
            params.gravity = Gravity.CENTER_HORIZONTAL;
            params.topMargin = AppEnv.dpToPx(15.0F);
            levelGroup.setLayoutParams(params);
            addContentView(levelGroup);

            int itemWidth = AppEnv.dpToPx(100.0F);
            int itemHeight = AppEnv.dpToPx(35.0F);

            RadioButton button;
            Drawable drawable;
            int size = levelLabels.size();
            for (int i = 0; i < size; i++) {
                String txt = levelLabels.valueAt(i);
                button = new RadioButton(context);
                // Each button's id is its label key, so checkedId in the listener is 0, 1 or 2
                // rather than a generated view id.
                button.setId(levelLabels.keyAt(i));
                button.setTag(txt);
                button.setPadding(0, 0, 0, 0);
                // Removing the radio circle leaves only background and text, so the three buttons
                // read as one segmented bar.
                button.setButtonDrawable(null);
                // The first and last buttons get end backgrounds; with three labels, only index 1
                // gets the plain middle one.
                if (i == 0) {
                    drawable = LogStyles.createLeftBackground();
                } else if (i == size - 1) {
                    drawable = LogStyles.createRightBackground();
                } else {
                    drawable = LogStyles.createPlainBackground();
                }
                button.setBackground(drawable);
                button.setText(txt);
                button.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                button.setTextColor(LogStyles.createTextColors());
                button.setGravity(Gravity.CENTER);

                // overlap neighbouring buttons so their borders merge
                RadioGroup.LayoutParams params1 = new RadioGroup.LayoutParams(itemWidth, itemHeight);
                params1.leftMargin = -1;
                button.setLayoutParams(params1);
                levelGroup.addView(button);
            }

            levelGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                // Starts at -1, which no button id uses, so the first selection is never treated
                // as a repeat.
                private int lastChecked = -1;

                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    if (lastChecked == checkedId) {
                        return;
                    }

                    lastChecked = checkedId;
                }
            });
        }
    }

    @Override
    protected void onSwitchChanged(boolean isChecked) {
        // The flag is saved before visibility changes, and turning the switch on for the first
        // time also builds the row.
        SettingsStore.getInstance().setWeakNetwork(isChecked);
        setGroupVisible(isChecked);
    }
}
