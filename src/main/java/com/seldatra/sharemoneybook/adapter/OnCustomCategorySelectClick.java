/*
 * Callback that reports the name and id of a chosen custom category.
 */
package com.seldatra.sharemoneybook.adapter;

public interface OnCustomCategorySelectClick {
    void onClick(String category_name, String category_id);
}
