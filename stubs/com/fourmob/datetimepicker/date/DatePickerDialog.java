/*
 * Replacement for the datetimepicker library's DatePickerDialog: a support DialogFragment whose
 * dialog is the platform DatePickerDialog; the picked date goes to the listener.
 */
package com.fourmob.datetimepicker.date;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.widget.DatePicker;

import java.util.Calendar;

public class DatePickerDialog extends DialogFragment {

    public interface OnDateSetListener {
        void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day);
    }

    private OnDateSetListener listener;
    private int year;
    private int month;
    private int day;
    private int minYear;
    private int maxYear;

    /**
     * The vibrate flag is ignored here. The dialog is the platform date picker, not the library's
     * own picker view.
     */
    public static DatePickerDialog newInstance(OnDateSetListener listener, int year, int month, int day,
                                               boolean vibrate) {
        DatePickerDialog dialog = new DatePickerDialog();
        dialog.listener = listener;
        dialog.year = year;
        dialog.month = month;
        dialog.day = day;
        return dialog;
    }

    public void setYearRange(int minYear, int maxYear) {
        this.minYear = minYear;
        this.maxYear = maxYear;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        android.app.DatePickerDialog dialog = new android.app.DatePickerDialog(getActivity(),
                new android.app.DatePickerDialog.OnDateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int month, int day) {
                        listener.onDateSet(DatePickerDialog.this, year, month, day);
                    }
                }, year, month, day);
        if (maxYear != 0) {
            Calendar limit = Calendar.getInstance();
            limit.set(minYear, Calendar.JANUARY, 1);
            dialog.getDatePicker().setMinDate(limit.getTimeInMillis());
            limit.set(maxYear, Calendar.DECEMBER, 31);
            dialog.getDatePicker().setMaxDate(limit.getTimeInMillis());
        }
        return dialog;
    }
}
