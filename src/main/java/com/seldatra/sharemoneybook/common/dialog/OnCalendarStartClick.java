/*
 * Single-method callback interface passing one Date to its implementer, for start choices.
 */
package com.seldatra.sharemoneybook.common.dialog;

import java.util.Date;

public interface OnCalendarStartClick {
    void onCalendarStartClick(final Date date);
}
