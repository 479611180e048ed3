/*
 * Settings panel for the network detection mode, built on RecordPanel. The constructor sets the
 * title and seeds the switch from SettingsStore, and each toggle writes the new state straight
 * back. Incoming messages and clear-all requests both pass the same code, 3, to the RecordPanel
 * helpers.
 */
package com.galnovex.mipm.sdk.h.network;

import android.content.Context;

import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.fpstest.RecordPanel;
import com.galnovex.mipm.sdk.util.SettingsStore;

/**
 * 网络检测模式设置面板，开关状态保存在 {@link SettingsStore} 中。
 */
public class NetworkTestMode extends RecordPanel {

    public NetworkTestMode(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
        super(context, host, callback);
        initViews(context);
    }

    private void initViews(Context context) {
        setTitle2("开启网络检测模式");
        // Shows the saved flag, so the switch matches the stored state whenever the panel is
        // built.
        setSwitchChecked(SettingsStore.getInstance().isNetworkInfo());
    }

    @Override public void onMessage(Object param) {
        reloadDelayed(3);
    }

    @Override protected void onSwitchChanged(boolean isOn) {
        // Persists at once on every toggle.
        SettingsStore.getInstance().setNetworkInfo(isOn);
    }

    @Override protected void onClearAll() {
        showClearConfirm(3);
    }

    @Override protected void onShowRecords() {
    }
}
