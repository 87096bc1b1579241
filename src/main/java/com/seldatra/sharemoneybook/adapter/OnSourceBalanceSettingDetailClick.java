/*
 * Callbacks for selecting or deleting a detail row, which is identified only by its position.
 */
package com.seldatra.sharemoneybook.adapter;

public interface OnSourceBalanceSettingDetailClick {
    void onSelectClick(int position);
    void onDeleteClick(int position);
}
