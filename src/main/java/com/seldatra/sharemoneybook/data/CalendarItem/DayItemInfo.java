package com.seldatra.sharemoneybook.data.CalendarItem;

import java.util.Calendar;
import java.util.Date;

/**
 * One cell of the money book's calendar: its date, the day's income and expense sums, whether it
 * belongs to the period shown, and whether it is only padding before the first day.
 */
public class DayItemInfo {
    private Date date;
    private String day;
    private String month;
    private boolean inMonth;
    private boolean emptyCell;
    private Double incomeSum = 0.0;
    private Double expenseSum = 0.0;

    public Date getDate() {
        return date;
    }

    /** Also sets the month (1-12) and day of month shown in the cell. */
    public void setDate(Date date) {
        this.date = date;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        this.day = String.valueOf(calendar.get(Calendar.DAY_OF_MONTH));
        this.month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
    }

    public String getDay() {
        return day;
    }

    public String getMonth() {
        return month;
    }

    public boolean isInMonth() {
        return inMonth;
    }

    public void setInMonth(boolean inMonth) {
        this.inMonth = inMonth;
    }

    public boolean isEmptyCell() {
        return emptyCell;
    }

    public void setEmptyCell(boolean emptyCell) {
        this.emptyCell = emptyCell;
    }

    public Double getIncomeSum() {
        return incomeSum;
    }

    public void setIncomeSum(double incomeSum) {
        this.incomeSum = incomeSum;
    }

    public Double getExpenseSum() {
        return expenseSum;
    }

    public void setExpenseSum(double expenseSum) {
        this.expenseSum = expenseSum;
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
