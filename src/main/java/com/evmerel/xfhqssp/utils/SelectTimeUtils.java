/*
 * Opens a date picker that starts on today's date, writes the picked date into twoTime, and limits
 * the range using the date already shown in oneTime. Both methods parse oneTime's trimmed text
 * with the pattern yyyy-MM-dd. When that text is blank or fails to parse, the bound falls back to
 * the current time. selectStartTime sets only a maximum date, while selectTimeEnd sets a minimum
 * from oneTime and always caps the maximum at now.
 */
package com.evmerel.xfhqssp.utils;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.text.TextUtils;
import android.widget.DatePicker;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class SelectTimeUtils {

    public static void selectStartTime(Activity activity, final TextView oneTime, final TextView twoTime) {
        String oneStrTime = oneTime.getText().toString().trim();
        // Zero means no usable bound. A parse failure is caught and logged, so it leaves zero in
        // place.
        long date = 0;
        if (!TextUtils.isEmpty(oneStrTime)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date dateTime = format.parse(oneStrTime);
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.setTime(dateTime);
                // The parsed text has no time part, so this is the start of that day in the
                // default time zone.
                date = calendar.getTimeInMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        long time = System.currentTimeMillis();
        Date date1 = new Date(time);
        Calendar calender = Calendar.getInstance(Locale.CHINA);
        calender.setTime(date1);
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, hence the +1. Fields are not zero-padded, so
                // month index 2 is written as 3; a later yyyy-MM-dd parse still accepts it,
                // because parsing is not tied to the letter count.
                twoTime.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH));
        // With no parsed bound, the latest pickable date is now; otherwise it is the date read
        // from oneTime.
        if(date==0){
            dialog.getDatePicker().setMaxDate(time);
        }else {
            dialog.getDatePicker().setMaxDate(date);
        }
        dialog.show();
    }
    public static void selectTimeEnd(Activity activity, final TextView oneTime, final TextView twoTime) {
        String oneStrTime = oneTime.getText().toString().trim();
        long date = 0;
        if (!TextUtils.isEmpty(oneStrTime)) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date dateTime = format.parse(oneStrTime);
                Calendar calendar = Calendar.getInstance(Locale.CHINA);
                calendar.setTime(dateTime);
                date = calendar.getTimeInMillis();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        long time = System.currentTimeMillis();
        Date date1 = new Date(time);
        Calendar calender = Calendar.getInstance(Locale.CHINA);
        calender.setTime(date1);
        DatePickerDialog dialog = new DatePickerDialog(activity, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
                twoTime.setText(year + "-" + (month + 1) + "-" + dayOfMonth);
            }
        }, calender.get(Calendar.YEAR), calender.get(Calendar.MONTH), calender.get(Calendar.DAY_OF_MONTH));
        // A minimum is applied only when oneTime parsed. The maximum below is always the current
        // time.
        if(date!=0){
            dialog.getDatePicker().setMinDate(date);
        }
        dialog.getDatePicker().setMaxDate(time);
        dialog.show();
    }
}
