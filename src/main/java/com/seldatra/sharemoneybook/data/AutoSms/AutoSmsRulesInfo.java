/*
 * Wraps a list of SMS rules; the empty constructor leaves that list null.
 */
package com.seldatra.sharemoneybook.data.AutoSms;

import java.util.ArrayList;

public class AutoSmsRulesInfo {
    public ArrayList<AutoSmsRule> autoSmsRuleList;

    public AutoSmsRulesInfo() {
    }
}
