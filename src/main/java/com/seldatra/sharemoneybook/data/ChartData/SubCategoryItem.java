/*
 * Chart node for one sub-category that holds a price sum and its minor category items in a list
 * created empty.
 */
package com.seldatra.sharemoneybook.data.ChartData;

import java.util.ArrayList;

public class SubCategoryItem {
    public int subId;        //서브 분류 ID
    public String subString; //서브 분류
    public double priceSum;
    public ArrayList<MinorCategoryItem> arrayListMinorCategoryItem;

    public SubCategoryItem() {
        arrayListMinorCategoryItem = new ArrayList<>();
    }
}
