/*
 * Splits budgets into an income list and an expense list, both created empty so callers can add at
 * once.
 */
package com.seldatra.sharemoneybook.data.Budget;

import java.util.ArrayList;

public class BudgetFullInfo {
    public ArrayList<Budget> budgetIncome;

    public ArrayList<Budget> budgetExpense;

    public BudgetFullInfo() {
        budgetExpense = new ArrayList<>();
        budgetIncome = new ArrayList<>();
    }
}
