/*
 * A RecordPanel bound to the block monitor setting: the switch starts from the stored value and
 * writes each change back. Every message triggers reloadDelayed(5), and clearing all goes through
 * showClearConfirm(5).
 */
package com.galnovex.mipm.sdk.ui.block;

import android.content.Context;

import com.galnovex.mipm.sdk.fpstest.RecordPanel;
import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.util.SettingsStore;

/**
 * 卡顿检测开关面板, records of type 5.
 */
public class BlockMonitorPage extends RecordPanel {

    public BlockMonitorPage(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
        super(context, host, callback);
        initViews(context);
    }

    private void initViews(Context context) {
        setTitle2("开启卡顿检测模式");
        setSwitchChecked(SettingsStore.getInstance().isBlockMonitor());
    }

    /**
     * The message content is ignored; any message causes a reload.
     */
    @Override
    public void onMessage(Object msg) {
        reloadDelayed(5);
    }

    @Override
    protected void onSwitchChanged(boolean checked) {
        SettingsStore.getInstance().setBlockMonitor(checked);
    }

    @Override
    protected void onClearAll() {
        showClearConfirm(5);
    }
}
