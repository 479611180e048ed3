/*
 * Switch panel on RecordPanel bound to the launcher-cost flag in SettingsStore: the constructor
 * loads isLauncherCost into the switch and each toggle writes it back. Messages and clear-all
 * requests pass the constant 8 to the base reloadDelayed and showClearConfirm. It does not
 * override shouldMarkRecords, so the base class's default applies, unlike BigImageDetector.
 */
package com.galnovex.mipm.sdk.h.startup;

import android.content.Context;

import com.galnovex.mipm.sdk.fpstest.RecordPanel;
import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.util.SettingsStore;

/**
 * 启动耗时检测开关面板
 */
public class StartupTimeDetector extends RecordPanel {

    public StartupTimeDetector(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
        super(context, host, callback);
        initViews(context);
    }

    /**
     * Called after the super constructor, so the switch reflects the saved setting from the start.
     */
    private void initViews(Context context) {
        setTitle2("\u5f00\u542f\u5e94\u7528\u542f\u52a8\u8017\u65f6\u68c0\u6d4b\u6a21\u5f0f");
        setSwitchChecked(SettingsStore.getInstance().isLauncherCost());
    }

    /**
     * Any message schedules a delayed reload; msg is not inspected.
     */
    @Override
    public void onMessage(Object msg) {
        reloadDelayed(8);
    }

    @Override
    protected void onShowRecords() {
    }

    @Override
    protected void onSwitchChanged(boolean checked) {
        SettingsStore.getInstance().setLauncherCost(checked);
    }

    @Override
    protected void onClearAll() {
        showClearConfirm(8);
    }
}
