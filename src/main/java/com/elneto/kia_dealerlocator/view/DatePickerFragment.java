/*
 * Shows a date picker dialog that opens on a date passed in the arguments and may be limited by a
 * minimum and a maximum time in epoch milliseconds, where 0 means no limit. The chosen date goes,
 * with this fragment's tag, to the hosting activity, which must implement DateSelectedListener.
 * The listener is held only between onAttach and onDetach.
 */
package com.elneto.kia_dealerlocator.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;
import java.util.GregorianCalendar;

public class DatePickerFragment extends DialogFragment implements DatePickerDialog.OnDateSetListener {
    public interface DateSelectedListener {
        void onDateSelected(Calendar cal, String tag);
    }

    private DateSelectedListener listener;

    /**
     * Stores the year, the zero-based Calendar month and the day of month under the keys that
     * onCreateDialog reads back.
     */
    static Bundle toBundle(Calendar date) {
        Bundle args = new Bundle();
        args.putInt("year", date.get(Calendar.YEAR));
        args.putInt("month", date.get(Calendar.MONTH));
        args.putInt("date", date.get(Calendar.DATE));
        return args;
    }

    /**
     * A minDate of 0 leaves the lower end open. This factory never puts maxDateTime, which
     * applyLimits also reads.
     */
    public static DatePickerFragment newInstance(Calendar date, long minDate) {
        DatePickerFragment frag = new DatePickerFragment();
        Bundle args = toBundle(date);
        args.putLong("minDateTime", minDate);
        frag.setArguments(args);
        return frag;
    }

    /**
     * getDatePicker, setMinDate and setMaxDate all need API level 11, the level this annotation
     * names.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    static class DatePickerCompat {
        public static void setMinDate(DatePickerDialog picker, long dateTimeMillis) {
            setMinDate(picker.getDatePicker(), dateTimeMillis);
        }

        public static void setMinDate(DatePicker picker, long dateTimeMillis) {
            picker.setMinDate(dateTimeMillis);
        }

        public static void setMaxDate(DatePickerDialog picker, long dateTimeMillis) {
            setMaxDate(picker.getDatePicker(), dateTimeMillis);
        }

        public static void setMaxDate(DatePicker picker, long dateTimeMillis) {
            picker.setMaxDate(dateTimeMillis);
        }
    }

    /**
     * A missing key reads as 0, which skips that limit.
     */
    protected void applyLimits(DatePickerDialog picker) {
        Bundle args = getArguments();

        long minDate = args.getLong("minDateTime", 0);
        if (minDate != 0) {
            DatePickerCompat.setMinDate(picker, minDate);
        }

        long maxDate = args.getLong("maxDateTime", 0);
        if (maxDate != 0) {
            DatePickerCompat.setMaxDate(picker, maxDate);
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Throws ClassCastException if the activity does not implement DateSelectedListener.
        listener = (DateSelectedListener) activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = getArguments();
        int year = args.getInt("year");
        int month = args.getInt("month");
        int date = args.getInt("date");

        // the initial date is replaced by updateDate once the limits are applied
        DatePickerDialog picker = new DatePickerDialog(getActivity(), this, year + 1, month, date);
        // Limits are set before updateDate, so the date that ends up shown is the requested one,
        // not the year + 1 used at construction.
        applyLimits(picker);
        picker.updateDate(year, month, date);
        return picker;
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        // The picker's month is zero-based, like GregorianCalendar's, so it passes straight
        // through; the time fields are zero.
        Calendar date = new GregorianCalendar(year, month, day);
        // After onDetach the listener is null and the selection is dropped.
        if (listener != null) {
            listener.onDateSelected(date, getTag());
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        listener = null;
    }
}
