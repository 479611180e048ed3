/*
 * Shows the platform date and time pickers for a JavaScript prompt and settles the pending
 * JsPromptResult. A chosen value confirms the prompt as text, and cancelling the dialog cancels
 * it.
 */
package com.galnovex.mipm.sdk.web.bridge;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.webkit.JsPromptResult;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.galnovex.mipm.sdk.util.TimeUtils2;

import java.util.Calendar;
import java.util.Locale;

final class PickerDialogs {

    /**
     * 调用系统日期选择对话框
     *
     * @param context
     * @param result
     */
    public static void showDatePicker(Context context, final JsPromptResult result) {
        // The date dialog opens on the day given by TimeUtils2.currentTimeMillis() in the default
        // time zone.
        Calendar c = Calendar.getInstance();
        long cu = TimeUtils2.currentTimeMillis();
        c.setTimeInMillis(cu);
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker picker, int selectedYear, int selectedMonth, int selectedDay) {
                // DatePicker months are zero-based, hence the +1; no part is zero-padded, so month
                // index 2 and day 7 are written as "3-7" after the year and a dash.
                result.confirm(selectedYear + "-" + (selectedMonth + 1) + "-" + selectedDay);
            }
        }, year, month, day);
        // Without this listener a dismissed dialog would leave the JsPromptResult unsettled and
        // the page's prompt() waiting.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                result.cancel();
            }
        });
        dialog.show();
    }

    /**
     * 调用系统时间选择对话框
     *
     * @param context
     * @param result
     */
    public static void showTimePicker(Context context, final JsPromptResult result) {
        // The time dialog opens at 0:00 in 24-hour mode rather than at the current time.
        TimePickerDialog dialog = new TimePickerDialog(context, new TimePickerDialog.OnTimeSetListener() {

            @Override
            public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                // The hour has no leading zero and the minute two digits, e.g. 9:05 gives "9:05".
                result.confirm(String.format(Locale.US, "%d:%02d", hourOfDay, minute));
            }
        }, 0, 0, true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface d) {
                result.cancel();
            }
        });
        dialog.show();
    }
}
