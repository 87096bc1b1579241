/*
 * Holds the monthly expense and income sums as doubles, both 0.0 until set.
 */
package com.seldatra.sharemoneybook.data.BalanceData;

public class BalanceInfo {
    public double
            monthExpenseSum,
            monthIncomeSum;

    public BalanceInfo() {

    }

}
