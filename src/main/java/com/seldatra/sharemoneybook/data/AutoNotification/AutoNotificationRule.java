/*
 * Serializable rule record that ties an app name, package name and card to a room, a user and
 * income and expense source ids; every field, including the order and the handle-all flag, is a
 * String.
 */
package com.seldatra.sharemoneybook.data.AutoNotification;

import java.io.Serializable;

public class AutoNotificationRule implements Serializable {
    public String appName;
    public String cardBankName;
    public String cardNumber;
    public String
            expenseSourceId,
            handleAllSms,
            incomeSourceId,
            packageName,
            roomNo,
            ruleId,
            ruleOrder,
            userName;
}
