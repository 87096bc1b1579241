/*
 * Builds a two-wheel year and month chooser from cal. The chosen month is reported through a
 * DatePickerDialog.OnDateSetListener given with setListener. Without a listener, confirm only
 * closes the dialog.
 */
package com.seldatra.sharemoneybook.common.dialog;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.seldatra.sharemoneybook.R;

import java.util.Calendar;

/**
 * Picks a year and a month, starting from cal (set by the caller before show()). The listener
 * gets the year, the month counted from 1 (March is 3), and day 1; the picker view is null.
 */
public class GonggaMonthYearPickerDialog extends DialogFragment {
    /**
     * Only years 2000..2099 can be chosen; a cal set in 1995 opens on 2000, and one set in 2150
     * opens on 2099.
     */
    private static final int MIN_YEAR = 2000;
    private static final int MAX_YEAR = 2099;

    public Calendar cal = Calendar.getInstance();
    private DatePickerDialog.OnDateSetListener listener;

    NumberPicker np_year;
    NumberPicker np_month;

    public void setListener(DatePickerDialog.OnDateSetListener listener) {
        this.listener = listener;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        View view = inflater.inflate(R.layout.month_year_picker, null);

        np_year = view.findViewById(R.id.np_year);
        np_year.setMinValue(MIN_YEAR);
        np_year.setMaxValue(MAX_YEAR);
        np_year.setValue(Math.max(MIN_YEAR, Math.min(MAX_YEAR, cal.get(Calendar.YEAR))));

        np_month = view.findViewById(R.id.np_month);
        np_month.setMinValue(1);
        np_month.setMaxValue(12);
        // Calendar.MONTH counts from 0, so January (0) shows as 1 and the wheel runs from 1 to 12.
        // The platform DatePickerDialog passes 0-based months to the same listener type.
        np_month.setValue(cal.get(Calendar.MONTH) + 1);

        Button btnCancel = view.findViewById(R.id.btn_cancel);
        Button btnConfirm = view.findViewById(R.id.btn_confirm);
        btnCancel.setOnClickListener(v -> getDialog().cancel());
        btnConfirm.setOnClickListener(v -> {
            getDialog().cancel();
            if (listener != null) {
                listener.onDateSet(null, np_year.getValue(), np_month.getValue(), 1);
            }
        });

        builder.setView(view);
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }
}
