/*
 * Single-method callback interface passing one Date to its implementer, for repeat end.
 */
package com.seldatra.sharemoneybook.common.dialog;

import java.util.Date;

public interface OnRepeatEndClick {
    void onRepeatEndClick(final Date date);
}
