/*
 * Single-method callback interface handing one Date to its implementer on confirm.
 */
package com.seldatra.sharemoneybook.common.dialog;

import java.util.Date;

public interface OnCalendarClick {
    void onConfirmClick(final Date date);
}
