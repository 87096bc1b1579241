package com.seldatra.sharemoneybook.util;

import com.seldatra.sharemoneybook.R;

import java.util.ArrayList;

/**
 * Maps a major category's icon id (majorImgId) to its drawable. Icons 0..25 are the ones a pack
 * may choose from; 26 is "moved from last month" and 27 "unclassified", which any unknown id
 * (such as the parser's default 99) also shows.
 */
public class GonggaCustomCategoryImageUtil {
    private static final int[] ICONS = {
            R.drawable.category_icon_0, R.drawable.category_icon_1, R.drawable.category_icon_2,
            R.drawable.category_icon_3, R.drawable.category_icon_4, R.drawable.category_icon_5,
            R.drawable.category_icon_6, R.drawable.category_icon_7, R.drawable.category_icon_8,
            R.drawable.category_icon_9, R.drawable.category_icon_10, R.drawable.category_icon_11,
            R.drawable.category_icon_12, R.drawable.category_icon_13, R.drawable.category_icon_14,
            R.drawable.category_icon_15, R.drawable.category_icon_16, R.drawable.category_icon_17,
            R.drawable.category_icon_18, R.drawable.category_icon_19, R.drawable.category_icon_20,
            R.drawable.category_icon_21, R.drawable.category_icon_22, R.drawable.category_icon_23,
            R.drawable.category_icon_24, R.drawable.category_icon_25, R.drawable.category_icon_26,
            R.drawable.category_icon_27
    };
    private static final int SELECTABLE_ICON_COUNT = 26;

    public static int getMajorCategoryImageDrawableId(int majorImgId) {
        if (majorImgId < 0 || majorImgId >= ICONS.length) {
            return ICONS[ICONS.length - 1];
        }
        return ICONS[majorImgId];
    }

    /** The icon ids offered when a major category's icon is edited. */
    public static ArrayList<Integer> getArrayListMajorIconId() {
        ArrayList<Integer> arrayListMajorIconId = new ArrayList<>();
        for (int i = 0; i < SELECTABLE_ICON_COUNT; i++) {
            arrayListMajorIconId.add(i);
        }
        return arrayListMajorIconId;
    }
}
