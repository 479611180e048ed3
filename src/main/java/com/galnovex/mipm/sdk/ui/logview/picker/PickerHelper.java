/*
 * Thin static entry points that pass the context and the bridge call straight to PickerBridge's
 * date and time pickers, with no logic of their own.
 */
package com.galnovex.mipm.sdk.ui.logview.picker;

import android.content.Context;

import com.galnovex.mipm.sdk.picker.PickerBridge;
import com.galnovex.mipm.sdk.web.bridge.BridgeCall;

/**
 * The sync page's pickers: the date picker takes its rows from the page ("data"), the time picker
 * offers the hours.
 */
public final class PickerHelper {

    public static void showDatePicker(Context context, BridgeCall call) {
        PickerBridge.showDatePicker(context, call);
    }

    public static void showTimePicker(Context context, BridgeCall call) {
        PickerBridge.showTimePicker(context, call);
    }
}
