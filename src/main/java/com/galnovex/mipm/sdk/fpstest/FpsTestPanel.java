/*
 * A RecordPanel for frame-rate records of type 0. Its switch reads and writes the frameHist
 * setting in SettingsStore. Each message reloads the type-0 records through reloadDelayed, and
 * "clear all" asks for confirmation before clearing type 0. Tapping the records label does nothing
 * here.
 */
package com.galnovex.mipm.sdk.fpstest;

import android.content.Context;

import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.util.SettingsStore;

public class FpsTestPanel extends RecordPanel {

    public FpsTestPanel(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
        super(context, host, callback);
        initViews(context);
    }

    private void initViews(Context context) {
        setTitle2("开启帧率检测模式");
        setSwitchChecked(SettingsStore.getInstance().isFrameHist());
    }

    @Override
    public void onMessage(Object msg) {
        reloadDelayed(0);
    }

    @Override
    protected void onSwitchChanged(boolean checked) {
        SettingsStore.getInstance().setFrameHist(checked);
    }

    @Override
    protected void onClearAll() {
        showClearConfirm(0);
    }

    @Override
    protected void onShowRecords() {
    }

}
