/*
 * Callbacks for opening the budget setting of a major or sub category, given its Budget and its
 * list position.
 */
package com.seldatra.sharemoneybook.adapter;

import com.seldatra.sharemoneybook.data.Budget.Budget;

public interface OnBudgetSettingClick {
    void onMajorCategoryBudgetSettingClick(Budget budget, int position);
    void onSubCategoryBudgetSettingClick(Budget budget, int position);
}
