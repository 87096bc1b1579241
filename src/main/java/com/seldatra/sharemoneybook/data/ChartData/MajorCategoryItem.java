/*
 * Chart node for one major category: a price sum, the largest sub-category amount (starting at 0)
 * and the sub-category items beneath it.
 */
package com.seldatra.sharemoneybook.data.ChartData;

import java.util.ArrayList;

public class MajorCategoryItem {
    public int majorId;
    public double subPriceMax, priceSum;
    public String majorString;
    public ArrayList<SubCategoryItem> arrayListSubCategoryItem;

    public MajorCategoryItem() {
        subPriceMax = 0;
        arrayListSubCategoryItem = new ArrayList<>();
    }
}
