/*
 * Opens wheel pickers for bridge calls and sends the user's choices back on the same BridgeCall.
 * Time pickers get one column of hour labels, or the call's own data, and are never reused. Date
 * pickers take their columns from data, and while one is held in currentPicker, later calls
 * reconfigure it instead of opening another. Every picker routes its events through onPickerEvent,
 * which answers with JSON holding column and item indexes rather than labels.
 */
package com.galnovex.mipm.sdk.picker;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.galnovex.mipm.sdk.util.LocaleStrings;
import com.galnovex.mipm.sdk.web.bridge.BridgeCall;

public class PickerBridge {
    /**
     * Index i holds hour i, so a returned index of 9 means "09:00"; it has 24 entries and is used
     * for start times.
     */
    static final List<Object> HOURS = new ArrayList();
    /**
     * Holds the same hours plus "24:00", 25 entries in all, so a finish time can reach the end of
     * the day.
     */
    static final List<Object> HOURS_WITH_END;
    /**
     * The date picker that later showDatePicker calls reuse; it is null when none is open or after
     * onPickerEvent releases it.
     */
    private static PickerController currentPicker = null;

    static {
        HOURS.add("00:00");
        HOURS.add("01:00");
        HOURS.add("02:00");
        HOURS.add("03:00");
        HOURS.add("04:00");
        HOURS.add("05:00");
        HOURS.add("06:00");
        HOURS.add("07:00");
        HOURS.add("08:00");
        HOURS.add("09:00");
        HOURS.add("10:00");
        HOURS.add("11:00");
        HOURS.add("12:00");
        HOURS.add("13:00");
        HOURS.add("14:00");
        HOURS.add("15:00");
        HOURS.add("16:00");
        HOURS.add("17:00");
        HOURS.add("18:00");
        HOURS.add("19:00");
        HOURS.add("20:00");
        HOURS.add("21:00");
        HOURS.add("22:00");
        HOURS.add("23:00");
        HOURS_WITH_END = new ArrayList();
        HOURS_WITH_END.add("00:00");
        HOURS_WITH_END.add("01:00");
        HOURS_WITH_END.add("02:00");
        HOURS_WITH_END.add("03:00");
        HOURS_WITH_END.add("04:00");
        HOURS_WITH_END.add("05:00");
        HOURS_WITH_END.add("06:00");
        HOURS_WITH_END.add("07:00");
        HOURS_WITH_END.add("08:00");
        HOURS_WITH_END.add("09:00");
        HOURS_WITH_END.add("10:00");
        HOURS_WITH_END.add("11:00");
        HOURS_WITH_END.add("12:00");
        HOURS_WITH_END.add("13:00");
        HOURS_WITH_END.add("14:00");
        HOURS_WITH_END.add("15:00");
        HOURS_WITH_END.add("16:00");
        HOURS_WITH_END.add("17:00");
        HOURS_WITH_END.add("18:00");
        HOURS_WITH_END.add("19:00");
        HOURS_WITH_END.add("20:00");
        HOURS_WITH_END.add("21:00");
        HOURS_WITH_END.add("22:00");
        HOURS_WITH_END.add("23:00");
        HOURS_WITH_END.add("24:00");
    }

    @SuppressWarnings("unchecked")
	public static void showTimePicker(final Context ctx, final BridgeCall call) {
        // The start flag picks both the title and which hour list is the default; value is the
        // initial index in the single column, 0 when absent.
        boolean isStart = call.optBoolean("start", false);
        int startVal = call.optInt("value", 0);
        PickerConfig cfg;
        // A data array replaces the default hours: for example, ["a","b"] gives one column and
        // [["a"],["b","c"]] gives two.
        JSONArray data = call.getJSONArray("data");
        if (data != null) {
            cfg = PickerConfig.fromJsonArray(data);
        } else {
            cfg = PickerConfig.fromList(isStart ? HOURS : HOURS_WITH_END);
        }
        // This picker is never stored in currentPicker, so a later showDatePicker opens a separate
        // one.
        PickerController c = new PickerController();
        c.setCenterText(isStart ? LocaleStrings.startTime : LocaleStrings.finishTime);
        c.setConfirmListener(new PickerController.OnConfirmListener() {
            @Override
            public void onConfirm(int eType, List<PickerItem> value) {
                PickerBridge.onPickerEvent(eType, value, call);
            }
        });
        c.showPicker(ctx, cfg);
        List<Integer> value = new ArrayList();
        value.add(Integer.valueOf(startVal));
        c.setSelectedIndexes(value);
        c.show();
    }

    /**
     * JSONObject.put throws JSONException for a null key or a non-finite number; the error is only
     * printed, and the key is left out of the response.
     */
    private static void putSafely(JSONObject obj, String key, Object value) {
        try {
            obj.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // Selection changes keep the picker open; every other event releases it.
    private static void onPickerEvent(int eType, List<PickerItem> value, BridgeCall bridge) {
        JSONObject ret = new JSONObject();
        // On a selection change, reports the first item's column and index, e.g.
        // {"type":"selected","column":1,"value":3}, through respond with false as its second
        // argument.
        if (-1627127799 == eType) {
            PickerItem item = value.get(0);
            putSafely(ret, "type", "selected");
            putSafely(ret, "column", Integer.valueOf(item.getColumn()));
            putSafely(ret, "value", Integer.valueOf(item.getIndex()));
            bridge.respond(ret, false);
        } else if (-1627127801 == eType) {
            currentPicker = null;
        } else if (-1627127800 != eType || value == null || value.isEmpty()) {
            currentPicker = null;
        } else {
            currentPicker = null;
            putSafely(ret, "type", "confirm");
            // Indexes keep the list's order, so items at 2, 0 and 5 give
            // {"type":"confirm","value":[2,0,5]}.
            JSONArray retValue = new JSONArray();
            for (PickerItem item2 : value) {
                retValue.put(item2.getIndex());
            }
            putSafely(ret, "value", retValue);
            bridge.respondWith(ret);
        }
    }

    public static void showDatePicker(Context ctx, final BridgeCall call) {
        JSONArray data = call.getJSONArray("data");
        // Without data, nothing opens and the call gets no answer.
        PickerConfig cfg = data != null ? PickerConfig.fromJsonArray(data) : null;
        if (cfg != null) {
            JSONArray datas = call.getJSONArray("value");
            List<Integer> value = null;
            // optInt gives 0 for entries that are not numbers; an empty or absent array leaves the
            // current selection alone.
            if (datas != null && datas.length() > 0) {
                value = new ArrayList();
                for (int i = 0; i < datas.length(); i++) {
                    value.add(Integer.valueOf(datas.optInt(i)));
                }
            }
            // Reusing the open picker keeps the listener made for the first call, so events still
            // answer that earlier BridgeCall.
            if (currentPicker != null) {
                currentPicker.showPicker(ctx, cfg);
                if (value != null) {
                    currentPicker.setSelectedIndexes(value);
                }
                return;
            }
            PickerController c = new PickerController();
            c.setCenterText(LocaleStrings.startDate);
            c.setConfirmListener(new PickerController.OnConfirmListener() {
                @Override
                public void onConfirm(int eType, List<PickerItem> value) {
                    PickerBridge.onPickerEvent(eType, value, call);
                }
            });
            c.showPicker(ctx, cfg);
            if (value != null) {
                c.setSelectedIndexes(value);
            }
            c.show();
            // Stored, so later showDatePicker calls update this picker until an event releases it.
            currentPicker = c;
        }
    }
}
