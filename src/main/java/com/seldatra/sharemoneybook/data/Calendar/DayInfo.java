package com.seldatra.sharemoneybook.data.Calendar;

import java.util.Calendar;
import java.util.Date;

/**
 * One cell of a month grid: its date, the day of month to show, and whether it belongs to the
 * month shown or to a neighbouring one.
 */
public class DayInfo {
    private Date date;
    private String day;
    private boolean inMonth;

    public Date getDate() {
        return date;
    }

    /** Also sets the day of month shown in the cell. */
    public void setDate(Date date) {
        this.date = date;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        this.day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
    }

    public String getDay() {
        return day;
    }

    public boolean isInMonth() {
        return inMonth;
    }

    public void setInMonth(boolean inMonth) {
        this.inMonth = inMonth;
    }

    /** True when the other date falls on the same local calendar day; false for null. */
    public boolean isSameDay(Date other) {
        if (date == null || other == null) {
            return false;
        }
        Calendar ca = Calendar.getInstance();
        ca.setTime(date);
        Calendar cb = Calendar.getInstance();
        cb.setTime(other);
        return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
                && ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR);
    }
}
