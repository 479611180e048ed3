/*
 * A record panel that has only a switch. It hides the record bar and shows the switch in the state
 * stored under the "action_record" setting, which is off when the setting was never stored. Every
 * change is written straight back to that same setting, so the stored boolean is the only state.
 */
package com.galnovex.mipm.sdk.ui.record;

import android.content.Context;

import com.galnovex.mipm.sdk.fpstest.RecordPanel;
import com.galnovex.mipm.sdk.ui.DetectHost;
import com.galnovex.mipm.sdk.ui.DetectOptions;
import com.galnovex.mipm.sdk.util.SettingsStore;

/**
 * 动作录制开关面板: the switch is stored under "action_record"; no record type is kept for it.
 */
public class ActionRecordPage extends RecordPanel {

    public ActionRecordPage(Context context, DetectHost host, DetectOptions.DetectCallback callback) {
        super(context, host, callback);
        initViews(context);
    }

    private void initViews(Context context) {
        setTitle2("开启动作录制模式");
        setRecordBarVisible(false);
        setSwitchChecked(SettingsStore.getInstance().getBoolean("action_record", false));
    }

    @Override
    protected void onSwitchChanged(boolean checked) {
        SettingsStore.getInstance().setBoolean("action_record", checked);
    }
}
