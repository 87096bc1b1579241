/*
 * Picks a date from a month grid of 42 cells (six weeks), with buttons that step one month or one
 * year. `mThisMonthCalendar` holds the month on display and `selectedDate` the current pick. Every
 * navigation calls getCalendar, which refills the cell list and installs a new adapter. onResume
 * resets the display to the selected date's month. Confirm passes `selectedDate` to the first
 * non-null of five callback fields, checked in a fixed order.
 */
package com.seldatra.sharemoneybook.common.dialog;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.adapter.CalendarAdapter;
import com.seldatra.sharemoneybook.data.Calendar.DayInfo;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class GonggaGridViewCalendar extends DialogFragment {
    /**
     * Created in onCreateDialog and cleared and refilled by each getCalendar call, so getCalendar
     * must not run before onCreateDialog.
     */
    private ArrayList<DayInfo> arrayListDayInfo;
    CalendarAdapter mCalendarAdapter;
    TextView tv_sun, tv_mon, tv_tue, tv_wed, tv_thu, tv_fri, tv_sat;
    /**
     * Formats the selected-date label as year-month-day followed by the short weekday name in
     * parentheses, using the default locale.
     */
    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd(EEE)", Locale.getDefault());

    private GridView gvCalendar;

    /**
     * Only one of these five callbacks is ever invoked on confirm, the first non-null one in
     * declaration order, so a caller should set exactly one.
     */
    public OnCalendarClick onCalendarClick = null;
    public OnRepeatStartClick onRepeatStartClick = null;
    public OnRepeatEndClick onRepeatEndClick = null;
    public OnCalendarStartClick onCalendarStartClick = null;
    public OnCalendarEndClick onCalendarEndClick = null;

    Date selectedDate;

    /**
     * Also updates the current adapter's copy, so the grid on display sees the new selection
     * without a rebuild. Before the first getCalendar the adapter is null and only the field is
     * set.
     */
    public void setSelectedDate(Date _selectedDate){
        selectedDate = _selectedDate;
        if(mCalendarAdapter != null) {
            mCalendarAdapter.selectedDate = _selectedDate;
        }
    }

    private TextView tvCalendarTitle;
    Button btnNextCalendar;
    Button btnPreviousCalendar;

    private TextView tvSelectedDate;

    Button btnNextYear;
    Button btnPreviousYear;

    /**
     * Its day of month is never reset during navigation. getCalendar moves to the 1st on its own
     * copy.
     */
    Calendar mThisMonthCalendar;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Utils.gonggaLog("GonggaGridViewCalendar: onCreateDialog: S");
        // Use the Builder class for convenient dialog construction
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        // Get the layout inflater
        LayoutInflater inflater = getActivity().getLayoutInflater();

        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View view = inflater.inflate(R.layout.grid_view_calendar, null, false);

        btnPreviousCalendar = view.findViewById(R.id.btn_previous_calendar);
        btnNextCalendar = view.findViewById(R.id.btn_next_calendar);

        btnNextYear = view.findViewById(R.id.btn_next_year);
        btnPreviousYear = view.findViewById(R.id.btn_previous_year);

        tvCalendarTitle = view.findViewById(R.id.tv_calendar_title);

        tvSelectedDate = view.findViewById(R.id.tv_selected_date);

        gvCalendar = view.findViewById(R.id.gv_calendar);
        tv_sun = view.findViewById(R.id.tv_sun);
        tv_mon = view.findViewById(R.id.tv_mon);
        tv_tue = view.findViewById(R.id.tv_tue);
        tv_wed = view.findViewById(R.id.tv_wed);
        tv_thu = view.findViewById(R.id.tv_thu);
        tv_fri = view.findViewById(R.id.tv_fri);
        tv_sat = view.findViewById(R.id.tv_sat);

        // The loop below reads seven names into these labels in Sunday-first order, so
        // getNameOfDays must return at least seven entries in that order.
        TextView[] tvArrayForEachDay = {tv_sun, tv_mon, tv_tue, tv_wed, tv_thu, tv_fri, tv_sat};
        String[] namesOfDays = GonggaDateUtil.getNameOfDays();
        for (int i = 0; i < namesOfDays.length; i++) {
            Utils.gonggaLog("namesOfDays[" + i + "] = " + namesOfDays[i]);
        }

        // Header labels, Sunday first
        for (int i = 0; i < 7; i++) {
            tvArrayForEachDay[i].setText(namesOfDays[i]);
        }

        btnPreviousCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Add negative value
                mThisMonthCalendar.add(Calendar.MONTH, -1);
                // getCalendar rebuilds from whatever month this calendar now holds. Calendar.add
                // clamps the day, so stepping from the 31st into a 30-day month lands on the 30th,
                // which the rebuild ignores.
                getCalendar(mThisMonthCalendar.getTime());

            }
        });

        btnNextCalendar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Add positive value
                mThisMonthCalendar.add(Calendar.MONTH, 1);
                getCalendar(mThisMonthCalendar.getTime());

            }
        });

        btnPreviousYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Add negative value
                mThisMonthCalendar.add(Calendar.YEAR, -1);
                // The year step keeps the month. From a 29 February it lands on 28 February,
                // because Calendar.add clamps the day.
                getCalendar(mThisMonthCalendar.getTime());

            }
        });

        btnNextYear.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Add positive value
                mThisMonthCalendar.add(Calendar.YEAR, 1);
                getCalendar(mThisMonthCalendar.getTime());

            }
        });

        gvCalendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick (AdapterView<?> parent, View v, int position, long id){

                // Each cell view's tag must be its DayInfo. Picking a grayed day from a
                // neighboring month changes the selection but not the month on display.
                setSelectedDate(((DayInfo) v.getTag()).getDate());
                tvSelectedDate.setText(sdf.format(mCalendarAdapter.selectedDate));
                mCalendarAdapter.notifyDataSetChanged();
            }
        });

        Button buttonConfirm = view.findViewById(R.id.btn_confirm);
        Button buttonCancel = view.findViewById(R.id.btn_cancel);

        buttonConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancels first and then dispatches. Only the first non-null callback in this
                // chain receives `selectedDate`, and with none set, confirm just closes the
                // dialog.
                getDialog().cancel();
                if(onCalendarClick != null) {
                    onCalendarClick.onConfirmClick(selectedDate);
                }
                else if(onRepeatStartClick != null) {
                    onRepeatStartClick.onRepeatStartClick(selectedDate);
                }
                else if(onRepeatEndClick != null) {
                    onRepeatEndClick.onRepeatEndClick(selectedDate);
                }
                else if(onCalendarStartClick != null) {
                    onCalendarStartClick.onCalendarStartClick(selectedDate);
                }
                else if(onCalendarEndClick != null) {
                    onCalendarEndClick.onCalendarEndClick(selectedDate);
                }
            }
        });

        buttonCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getDialog().cancel();
            }
        });

        // Must exist before onResume calls getCalendar, which clears and fills it.
        arrayListDayInfo = new ArrayList<>();

        builder.setView(view);

        // Create the AlertDialog object and set transparent background
        Dialog dialog = builder.create();
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        Utils.gonggaLog("GonggaGridViewCalendar: onCreateDialog: E");

        return dialog;
    }

    @Override
    public void onResume() {
        Utils.gonggaLog("GonggaGridViewCalendar: onResume: S");
        super.onResume();

        // A fresh calendar on each resume means a month navigated to without picking a date is
        // dropped, and the display returns to the selected date's month.
        mThisMonthCalendar = Calendar.getInstance();

        if(selectedDate == null){
            Utils.gonggaLog("GonggaGridViewCalendar: onResume: selectedDate == null -> get new one.");
            // With no date preset through setSelectedDate, the current date is used and kept as
            // the selection.
            selectedDate = new Date();
        }

        // Start the calendar at the month of selectedDate
        mThisMonthCalendar.setTime(selectedDate);

        getCalendar(mThisMonthCalendar.getTime());

        Utils.gonggaLog("GonggaGridViewCalendar: onResume: E");
    }

    /**
     * Fills exactly 42 cells: the days before the 1st back to the previous Sunday, then the whole
     * month, then the days of the next month. DAY_OF_WEEK runs from 1 (Sunday) to 7. For a 31-day
     * month starting on Wednesday, `dayNumber` is 4, giving 3 leading days, 31 month days and
     * 42-(31+3)=8 trailing days.
     */
    private void getCalendar(Date dateForCurrentMonth) {

        arrayListDayInfo.clear();

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(dateForCurrentMonth);

        mCalendar.set(Calendar.DAY_OF_MONTH, 1);

        int dayNumber = mCalendar.get(Calendar.DAY_OF_WEEK);
        Log.d("CalendarTest", "dayOfWeek = " + dayNumber);

        // A month starting on Sunday gets `dayNumber` 8, which gives a full row of 7 leading days
        // instead of none. A 31-day month that starts on Sunday then has 7+31+4=42 cells.
        if (dayNumber == 1) {
            dayNumber += 7;
        }

        int lastCurrentDay = mCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);

        // The title is taken from `mThisMonthCalendar`, not from the argument. Every caller passes
        // that calendar's time, which keeps the title and the grid on the same month.
        setCalendarTitle();

        // Fill the dates from previous month on the first week
        int previousDaysCount = dayNumber-1;
        // Steps back from the 1st to the first grid cell. Each loop below then advances one day,
        // so the cells are consecutive dates.
        mCalendar.add(Calendar.DAY_OF_MONTH, -previousDaysCount);

        for (int i = 0; i < previousDaysCount; i++) {

            DayInfo day = new DayInfo();
            day.setDate(mCalendar.getTime());
            day.setInMonth(false);
            arrayListDayInfo.add(day);

            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Current month
        for (int i = 1; i <= lastCurrentDay; i++) {

            DayInfo day = new DayInfo();
            day.setDate(mCalendar.getTime());
            day.setInMonth(true);
            arrayListDayInfo.add(day);

            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Fill the rest of the 6-week grid with next month's dates
        for (int i = 1; i < 42-(lastCurrentDay + dayNumber - 1) + 1; i++) {

            DayInfo day = new DayInfo();
            day.setDate(mCalendar.getTime());
            day.setInMonth(false);
            arrayListDayInfo.add(day);

            mCalendar.add(Calendar.DAY_OF_MONTH, 1);
        }

        // A new adapter is built on every call with the current selection. After this,
        // setSelectedDate updates this latest instance.
        mCalendarAdapter = new CalendarAdapter(arrayListDayInfo, selectedDate);
        gvCalendar.setAdapter(mCalendarAdapter);
        tvSelectedDate.setText(sdf.format(selectedDate));
    }

    /**
     * A local formatter with year-month output shadows the field, so the title shows only the year
     * and month.
     */
    private void setCalendarTitle() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
        String result = sdf.format(mThisMonthCalendar.getTime());
        tvCalendarTitle.setText(result);
    }

}
