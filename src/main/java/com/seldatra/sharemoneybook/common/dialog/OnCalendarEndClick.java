/*
 * Single-method callback interface passing one Date to its implementer, for end choices.
 */
package com.seldatra.sharemoneybook.common.dialog;

import java.util.Date;

public interface OnCalendarEndClick {
    void onCalendarEndClick(final Date date);
}
