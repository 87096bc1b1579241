/*
 * Chart leaf for one category, with a name and a price; its item list is package-private and
 * starts null.
 */
package com.seldatra.sharemoneybook.data.ChartData;

import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;

import java.util.ArrayList;

public class MinorCategoryItem {
    public int categoryId;
    public String itemName;
    public double price;
    ArrayList<ItemBaseInfo> itemBaseInfoArrayList;
}
