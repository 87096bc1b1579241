/*
 * Callbacks through which a custom category screen reports add, edit and delete requests for major
 * and sub categories. Each passes the row position, and a major category edit passes the whole
 * CustomCategory instead of separate fields.
 */
package com.seldatra.sharemoneybook.adapter;

import com.seldatra.sharemoneybook.data.CustomCategory.CustomCategory;

public interface OnCustomCategoryClick {
    void onMajorCategoryAddClick(String iconId, int position);
    void onMajorCategoryDeleteClick(String id, String name, String isIncome, String icon, int position);
    void onSubCategoryAddClick(String majorCategoryId, String subCategoryName, int position);
    void onSubCategoryDeleteClick(String majorCategoryId, String majorCategoryName, String subCategoryId, String subCategoryName, int position);
    void onSubCategoryEditClick(String majorCategoryId, String majorCategoryName, String subCategoryId, String subCategoryName, int position);
    void onMajorCategoryEditClick(CustomCategory customCategory, int position);
}
