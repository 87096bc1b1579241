/*
 * Base category record: a category id with its major and sub classification ids and names, an icon
 * resource and an income flag, all Strings.
 */
package com.seldatra.sharemoneybook.data.Category;

public class CategoryBaseInfo {

    public String
            categoryId,         //기본 카테고리 ID
            majorId,            //대분류 ID
            majorImgId,         //대분류 아이콘 Resource
            majorString,        //대분류
            subId,              //서브 분류 ID
            subString,          //서브 분류
            isIncome;           //수입항목 여부

    /**
     * Emits one "name = value" line per field, each ending in a newline, in declaration order;
     * null fields print as the text null.
     */
    @Override
    public String toString() {
        String str1 = "categoryId = " + categoryId + "\n";
        String str2 = "majorId = " + majorId + "\n";
        String str3 = "majorImgId = " + majorImgId + "\n";
        String str4 = "majorString = " + majorString + "\n";
        String str5 = "subId = " + subId + "\n";
        String str6 = "subString = " + subString + "\n";
        String str7 = "isIncome = " + isIncome + "\n";

        return str1 + str2 + str3 + str4 + str5 + str6 + str7;
    }
}
