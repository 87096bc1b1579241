/*
 * Holds base categories split into an expense list and an income list, both created empty in the
 * constructor.
 */
package com.seldatra.sharemoneybook.data.Category;

import java.util.ArrayList;

public class CategoryFullInfo {
    public ArrayList<CategoryBaseInfo> categoryBaseInfoExpense;
    public ArrayList<CategoryBaseInfo> categoryBaseInfoIncome;
    public CategoryFullInfo() {
        categoryBaseInfoExpense = new ArrayList<>();
        categoryBaseInfoIncome = new ArrayList<>();
    }
}
