/*
 * Switch panel built on RecordPanel that mirrors one boolean in SettingsStore: the constructor
 * loads isLargePicture into the switch, and each toggle writes the new state back through
 * setLargePicture. Incoming messages and clear-all requests both pass the same constant 6 to the
 * base class's reloadDelayed and showClearConfirm.
 */
package com.galnovex.mipm.sdk.h.bigimage;

import android.content.Context;

import com.galnovex.mipm.sdk.fpstest.RecordPanel;
import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.util.SettingsStore;

/**
 * 大图检测开关面板
 */
public class BigImageDetector extends RecordPanel {

    public BigImageDetector(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
        super(context, host, callback);
        initViews(context);
    }

    /**
     * Runs after the super constructor, so the switch starts from the stored setting instead of a
     * default.
     */
    private void initViews(Context context) {
        setTitle2("\u5f00\u542f\u5927\u56fe\u68c0\u6d4b\u6a21\u5f0f");
        setSwitchChecked(SettingsStore.getInstance().isLargePicture());
    }

    /**
     * Any message schedules a delayed reload; msg itself is never inspected.
     */
    @Override
    public void onMessage(Object msg) {
        reloadDelayed(6);
    }

    @Override
    protected boolean shouldMarkRecords() {
        // Returning true opts this panel into record marking in the base class;
        // StartupTimeDetector does not override this and keeps the base default.
        return true;
    }

    @Override
    protected void onShowRecords() {
    }

    @Override
    protected void onSwitchChanged(boolean checked) {
        SettingsStore.getInstance().setLargePicture(checked);
    }

    @Override
    protected void onClearAll() {
        showClearConfirm(6);
    }
}
