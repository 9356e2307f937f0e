/*
 * Wraps a DatePicker in a full-width bottom PopupWindow. The constructor parses the optional
 * bounds and wires the confirm and cancel buttons. setDate then positions the picker and shows the
 * popup, so it must be called to display anything, and it needs a context that is an Activity.
 * Confirm formats the picked day and hands it to the listener before closing.
 */
package com.dalvilia.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.PopupWindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Bottom popup with a spinner date picker bounded by a start and an end date ("yyyy-MM-dd HH:mm",
 * "" for no bound). Confirm reports the date as "yyyy-MM-dd 00:00" and closes; cancel closes.
 */
public class DatePickerWindow extends PopupWindow {

    private Context context;
    private DatePicker datePicker;

    public DatePickerWindow(Context context, final OnDateSetListener listener, String startDate, String endDate) {

        super(context);
        this.context = context;
        View view = LayoutInflater.from(context).inflate(R.layout.view_window_date_picker, null);
        datePicker = (DatePicker) view.findViewById(R.id.widget_datePicker);
        // A null, empty or unparsable bound leaves the picker's own limit in place. A value
        // without the time part fails this pattern and sets no minimum.
        Date start = parse(startDate, "yyyy-MM-dd HH:mm");
        Date end = parse(endDate, "yyyy-MM-dd HH:mm");
        if (start != null) {
            datePicker.setMinDate(start.getTime());
        }
        if (end != null) {
            datePicker.setMaxDate(end.getTime());
        }
        view.findViewById(R.id.widget_dateOkBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    // DatePicker months count from 0, hence the + 1. The time is always written as
                    // 00:00, whatever the bounds held.
                    listener.onDateSet(String.format(Locale.US, "%04d-%02d-%02d 00:00", datePicker.getYear(),
                            datePicker.getMonth() + 1, datePicker.getDayOfMonth()));
                }
                dismiss();
            }
        });
        view.findViewById(R.id.widget_dateCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });

        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setAnimationStyle(R.style.loginWindow);
        // A transparent background lets the popup dismiss on outside touches without drawing a
        // frame of its own.
        setBackgroundDrawable(new ColorDrawable(0));
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setFocusableEnabled(boolean focusable) {

        setFocusable(focusable);
    }

    public void setOutsideTouchableEnabled(boolean outsideTouchable) {

        setOutsideTouchable(outsideTouchable);
    }

    /**
     * Puts the picker on date ("yyyy-MM-dd"; the bounds clamp it) and shows the popup at the bottom of
     * the activity's window.
     */
    public void setDate(String date) {

        // Only the date part is read. An empty or unparsable date leaves the picker where it was
        // (today, or the last value) and still shows the popup.
        Date value = parse(date, "yyyy-MM-dd");
        if (value != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(value);
            datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                    calendar.get(Calendar.DAY_OF_MONTH));
        }
        // The cast throws ClassCastException if the window was built with a context that is not an
        // Activity.
        showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
    }

    private static Date parse(String text, String pattern) {

        if (text == null || text.length() == 0) {
            return null;
        }
        try {
            // A fresh SimpleDateFormat per call avoids sharing that non-thread-safe class and lets
            // each caller pass its own pattern.
            return new SimpleDateFormat(pattern, Locale.US).parse(text);
        } catch (ParseException e) {
            return null;
        }
    }

    public interface OnDateSetListener {

        void onDateSet(String date);
    }
}
