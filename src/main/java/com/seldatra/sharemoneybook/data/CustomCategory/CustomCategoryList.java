/*
 * Plain record of a custom category's id and name and a user id, all held as Strings.
 */
package com.seldatra.sharemoneybook.data.CustomCategory;

public class CustomCategoryList {
    public String
            customCategoryId,
            customCategoryName,
            userId;

    public CustomCategoryList() {

    }
}
