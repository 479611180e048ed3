/*
 * Settings row that toggles CPU detection: the switch state is loaded from and saved to
 * SettingsStore, while incoming messages, clear-all and show-records requests are passed to the
 * RecordPanel helpers with the record type 1.
 */
package com.galnovex.mipm.sdk.ui.cpu;

import android.content.Context;

import com.galnovex.mipm.sdk.fpstest.RecordPanel;
import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.util.SettingsStore;

public class CpuSwitchItem extends RecordPanel {

    public CpuSwitchItem(Context context, DetectHost host, DetectOptions.DetectCallback resultback) {
        super(context, host, resultback);

        initViews(context);
    }

    private void initViews(Context context) {
        setTitle2("开启CPU检测模式");
        // The switch starts from the persisted flag, so reopening the panel shows the last saved
        // choice.
        setSwitchChecked(SettingsStore.getInstance().isCpuInfo());
    }

    @Override
    public void onMessage(Object message) {
        int type = 1;
        reloadDelayed(type);
    }

    @Override
    protected void onSwitchChanged(boolean isChecked) {
        SettingsStore.getInstance().setCpuInfo(isChecked);
    }

    @Override
    protected void onClearAll() {
        int type = 1;
        showClearConfirm(type);
    }

    @Override
    protected void onShowRecords() {
        int type = 1;
        saveRate(type);
    }

}
