/*
 * Single-method callback interface passing one Date to its implementer, for repeat start.
 */
package com.seldatra.sharemoneybook.common.dialog;

import java.util.Date;

public interface OnRepeatStartClick {
    void onRepeatStartClick(final Date date);
}
