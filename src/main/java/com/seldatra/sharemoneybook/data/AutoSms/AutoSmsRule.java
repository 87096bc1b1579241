/*
 * Serializable SMS rule record that links a card, by number and bank name, to a room, a user and
 * income and expense source ids; all of its fields are Strings.
 */
package com.seldatra.sharemoneybook.data.AutoSms;

import java.io.Serializable;

public class AutoSmsRule implements Serializable {
    public String
            expenseSourceId,
            handleAllSms,
            incomeSourceId,
            roomNo,
            ruleId,
            ruleOrder,
            userName,
            cardNumber,
            cardBankName;
}
