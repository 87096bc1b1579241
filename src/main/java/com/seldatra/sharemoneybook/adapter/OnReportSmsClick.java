/*
 * Callback that hands a ParsedSMS to the listener.
 */
package com.seldatra.sharemoneybook.adapter;

import com.seldatra.sharemoneybook.data.SMS.ParsedSMS;

public interface OnReportSmsClick {
    void onReportSmsClick(ParsedSMS parsedSMS);
}
