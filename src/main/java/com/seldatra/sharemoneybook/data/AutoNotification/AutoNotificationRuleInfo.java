/*
 * Wraps a list of notification rules; no constructor creates it, so the list is null until
 * assigned.
 */
package com.seldatra.sharemoneybook.data.AutoNotification;

import java.util.ArrayList;

public class AutoNotificationRuleInfo {
    public ArrayList<AutoNotificationRule> autoNotificationRuleList;
}
