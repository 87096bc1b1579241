/*
 * Callback that receives a clicked month and its row position; MonthlySummaryAdapter passes a
 * month already filtered by source and by income kind.
 */
package com.seldatra.sharemoneybook.adapter;

import com.seldatra.sharemoneybook.data.MoneyBookData.ItemMonthInfo;

public interface OnMonthlySummaryClick {
    void OnMonthlySummaryClick(ItemMonthInfo itemMonthInfo, int position);
}
