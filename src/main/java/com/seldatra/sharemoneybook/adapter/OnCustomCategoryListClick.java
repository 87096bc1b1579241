/*
 * Callbacks for selecting, deleting or editing an entry in a custom category list.
 */
package com.seldatra.sharemoneybook.adapter;

public interface OnCustomCategoryListClick {
    void onClick(String categoryId, String category_name);
    void onDeleteClick(String categoryId, String category_name);
    void onEditClick(String categoryId, String subCategoryId);
}
