package com.seldatra.sharemoneybook.util;

import android.graphics.Color;

/**
 * The colour of a major category in the charts and their legends. Expense majors 0..17 and
 * income majors 100..107 each get their own colour; "moved from last month" (90/190) and
 * "unclassified" (99/199) are greys.
 */
public class GonggaCategoryColorUtil {
    private static final int[] PALETTE = {
            0xFFE53935, 0xFF1E88E5, 0xFF43A047, 0xFFFDD835, 0xFF8E24AA, 0xFFFB8C00,
            0xFF00ACC1, 0xFFD81B60, 0xFF7CB342, 0xFF3949AB, 0xFF6D4C41, 0xFF00897B,
            0xFFC0CA33, 0xFF5E35B1, 0xFFF4511E, 0xFF039BE5, 0xFF546E7A, 0xFFFFB300
    };

    /** Returns a colour value (not a resource id) for setBackgroundColor and chart slices. */
    public static int getMajorCategoryColorId(boolean isIncome, int majorId) {
        int id = isIncome ? majorId - 100 : majorId;
        if (id == 90) {
            return Color.LTGRAY;
        }
        if (id < 0 || id >= 90) {
            return Color.GRAY;
        }
        return PALETTE[id % PALETTE.length];
    }
}
