/*
 * Callbacks for selecting, editing or deleting a source balance setting; each receives the whole
 * SourceBalanceSettingUnit of the row acted on.
 */
package com.seldatra.sharemoneybook.adapter;

import com.seldatra.sharemoneybook.data.SourceBalance.SourceBalanceSettingUnit;

public interface OnSourceBalanceSettingClick {
    void onClick(SourceBalanceSettingUnit sourceBalanceSettingUnit);
    void onEditClick(SourceBalanceSettingUnit sourceBalanceSettingUnit);
    void onDeleteClick(SourceBalanceSettingUnit sourceBalanceSettingUnit);
}
