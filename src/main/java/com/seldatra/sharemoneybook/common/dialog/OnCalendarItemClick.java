/*
 * Single-method callback interface passing one Date to its implementer on click.
 */
package com.seldatra.sharemoneybook.common.dialog;

import java.util.Date;

public interface OnCalendarItemClick {
    void onClick(final Date date);
}
