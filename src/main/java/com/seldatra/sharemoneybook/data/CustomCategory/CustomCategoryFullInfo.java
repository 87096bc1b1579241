/*
 * Holds custom categories split into an expense list and an income list, both created empty by the
 * constructor.
 */
package com.seldatra.sharemoneybook.data.CustomCategory;

import java.util.ArrayList;

public class CustomCategoryFullInfo {

    public ArrayList<CustomCategory> customCategoryExpense;
    public ArrayList<CustomCategory> customCategoryIncome;

    public CustomCategoryFullInfo() {
        customCategoryExpense = new ArrayList<>();
        customCategoryIncome = new ArrayList<>();
    }
}
