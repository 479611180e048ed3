/*
 * A WebLikePage with two switch rows, each bound to one SettingsStore flag. Each row starts from
 * the stored value, and every change is written back through the matching setter. addSwitchRow
 * appends a full-width row, holding a weighted title and a fixed-size switch, to this page. It
 * returns the switch so the caller can attach its listener.
 */
package com.galnovex.mipm.sdk.ui.h5;

import static android.util.TypedValue.COMPLEX_UNIT_SP;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.ui.ThemeColors;
import com.galnovex.mipm.sdk.ui.WebLikePage;
import com.galnovex.mipm.sdk.ui.dialog.ToggleSwitch;
import com.galnovex.mipm.sdk.util.AppEnv;
import com.galnovex.mipm.sdk.util.SettingsStore;

/**
 * H5助手: the vConsole switch (the script is added to pages from the next app start) and the
 * WebView debugging switch.
 */
public class DebugSettingsView extends WebLikePage {
    private ToggleSwitch vconsoleSwitch;
    private ToggleSwitch devtoolSwitch;

    public DebugSettingsView(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
        super(context, host, callback);
        initViews(context);
    }

    private void initViews(Context context) {
        final SettingsStore settings = SettingsStore.getInstance();
        // The listener is attached only after addSwitchRow has set the initial state, so setting
        // that state fires no listener.
        vconsoleSwitch = addSwitchRow(context, "开启vConsole调试（重启应用后生效）", settings.isVconsoleEnabled());
        vconsoleSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton sw, boolean isOn) {
                settings.setVconsoleEnabled(isOn);
            }
        });
        devtoolSwitch = addSwitchRow(context, "开启WebView远程调试", settings.isDevtoolEnabled());
        devtoolSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton sw, boolean isOn) {
                settings.setDevtoolEnabled(isOn);
            }
        });
    }

    private ToggleSwitch addSwitchRow(Context context, String title, boolean checked) {
        LinearLayout row = new LinearLayout(context);
        row.setBackgroundColor(ThemeColors.white());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // -1 is MATCH_PARENT width; rows are 48dp high and 10dp apart.
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(-1, AppEnv.dpToPx(48));
        llp.topMargin = AppEnv.dpToPx(10);
        row.setLayoutParams(llp);
        row.setPadding(AppEnv.dpToPx(14), 0, AppEnv.dpToPx(23), 0);
        addView(row);

        TextView titleView = new TextView(context);
        titleView.setTextSize(COMPLEX_UNIT_SP, 15);
        titleView.setTextColor(ThemeColors.charcoal());
        titleView.setGravity(Gravity.CENTER_VERTICAL);
        titleView.setText(title);
        // Width 0 with weight 1 lets the title take whatever space the switch leaves.
        llp = new LinearLayout.LayoutParams(0, -1);
        llp.weight = 1;
        titleView.setLayoutParams(llp);
        row.addView(titleView);

        final ToggleSwitch sw = new ToggleSwitch(context);
        // Without animation, setChecked places the thumb at once; the switch is not attached yet
        // here in any case.
        sw.setAnimationEnabled(false);
        sw.setCheckedColor(ThemeColors.lightGray());
        sw.setUncheckedColor(ThemeColors.paleGray());
        sw.setChecked(checked);
        llp = new LinearLayout.LayoutParams(AppEnv.dpToPx(42), AppEnv.dpToPx(26));
        llp.gravity = Gravity.CENTER;
        sw.setLayoutParams(llp);
        row.addView(sw);
        // A tap anywhere on the row toggles the switch through performClick, which runs the same
        // change listener as a tap on the switch itself.
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sw.performClick();
            }
        });
        return sw;
    }
}
