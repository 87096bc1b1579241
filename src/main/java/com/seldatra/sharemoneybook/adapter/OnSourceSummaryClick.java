/*
 * Callbacks for clicking a source summary entry or its checkbox; the checkbox callback carries no
 * arguments.
 */
package com.seldatra.sharemoneybook.adapter;

public interface OnSourceSummaryClick {
    void onClick(boolean isTempReset, String sourceId, String sourceName);
    void onCheckBoxClick();
}
