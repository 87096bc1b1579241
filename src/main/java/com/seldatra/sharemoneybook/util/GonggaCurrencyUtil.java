package com.seldatra.sharemoneybook.util;

import com.seldatra.sharemoneybook.common.GlobalApplication;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Formats prices for display with thousands separators. With the room's decimal point setting 0
 * the fraction is cut off (9.864 shows 9); otherwise up to two decimals are shown.
 */
public class GonggaCurrencyUtil {

    /** Formats with the current room owner's decimal point setting. */
    public static String getGonggaCurrencyFormat(String price) {
        return getGonggaCurrencyFormat(price, GlobalApplication.roomOwnerDecimalPoint);
    }

    /**
     * Formats a numeric string, commas allowed, e.g. "-1500.500000" gives "-1,500.5" or, with
     * decimalPoint 0, "-1,500". A string that is not a number is returned unchanged.
     */
    public static String getGonggaCurrencyFormat(String price, int decimalPoint) {
        if (price == null) {
            return null;
        }
        BigDecimal value;
        try {
            value = new BigDecimal(getCommaRemovedString(price).trim());
        } catch (NumberFormatException e) {
            return price;
        }
        DecimalFormat decimalFormat = new DecimalFormat(decimalPoint == 0 ? "#,##0" : "#,##0.##",
                DecimalFormatSymbols.getInstance(Locale.US));
        decimalFormat.setRoundingMode(RoundingMode.DOWN);
        return decimalFormat.format(value);
    }

    /** "1,234,567.5" gives "1234567.5", the form the server takes. */
    public static String getCommaRemovedString(String price) {
        return price.replace(",", "");
    }
}
