package com.seldatra.sharemoneybook.data.CalendarItem;

import com.seldatra.sharemoneybook.data.Calendar.DayInfo;

import java.util.Calendar;
import java.util.Date;

/**
 * One cell of the money book's calendar: a day cell with the day's income and expense sums, and
 * whether it is only padding before the first day.
 */
public class DayItemInfo extends DayInfo {
    private String month;
    private boolean emptyCell;
    private Double incomeSum = 0.0;
    private Double expenseSum = 0.0;

    /** Also sets the month (1-12) and day of month shown in the cell. */
    @Override
    public void setDate(Date date) {
        super.setDate(date);
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        this.month = String.valueOf(calendar.get(Calendar.MONTH) + 1);
    }

    public String getMonth() {
        return month;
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
}
