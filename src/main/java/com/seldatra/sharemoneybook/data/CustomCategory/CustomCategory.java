/*
 * Serializable user-defined category: custom and base ids, major and sub ids and names, an icon,
 * and income and saving flags, all held as Strings.
 */
package com.seldatra.sharemoneybook.data.CustomCategory;

import java.io.Serializable;

public class CustomCategory implements Serializable {
    public String cid, customCategoryId, majorImgId, categoryId, majorId, majorString,
            subId, subString, isIncome, isSaving;

    /**
     * Prints all ten fields as "name = value" lines, each ending in a newline and in declaration
     * order, from cid to isSaving; null fields print as null.
     */
    @Override
    public String toString() {
        String str1 = "cid = " + cid + "\n";
        String str2 = "customCategoryId = " + customCategoryId + "\n";
        String str3 = "majorImgId = " + majorImgId + "\n";
        String str4 = "categoryId = " + categoryId + "\n";
        String str5 = "majorId = " + majorId + "\n";
        String str6 = "majorString = " + majorString + "\n";
        String str7 = "subId = " + subId + "\n";
        String str8 = "subString = " + subString + "\n";
        String str9 = "isIncome = " + isIncome + "\n";
        String str10 = "isSaving = " + isSaving + "\n";

        return str1 + str2 + str3 + str4 + str5 + str6 + str7 + str8 + str9 + str10;
    }
}
