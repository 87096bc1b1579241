package com.seldatra.sharemoneybook.data.Category;

/**
 * Each income id is the expense id with a 1 in front, e.g. 9999 and 19999.
 */
public class CategoryConstants {
    //미분류, 지난달 이동 카테고리 ID
    public static String
            //카테고리[지출]-분류되지 않은것, 지난달 이동
            CATEGORYID_EXPENSE_UNCLASSIFIED = "9999",
            CATEGORYID_EXPENSE_LAST_MONTH_MOVE = "9000",

            //카테고리[수입]-분류되지 않은것, 지난달 이동
            CATEGORYID_INCOME_UNCLASSIFIED = "19999",
            CATEGORYID_INCOME_LAST_MONTH_MOVE = "19000";

}
