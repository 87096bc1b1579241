/*
 * Callback signalling that a major category edit finished successfully.
 */
package com.seldatra.sharemoneybook.adapter;

public interface OnCustomMajorCategoryEditClick {
    void onEditDoneSuccessfully();
}
