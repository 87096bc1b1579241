/*
 * Groups a month's entries with their per-date counts. The constructor only stores the two lists
 * it is given, and toString prints a header for each group followed by its elements' own strings.
 */
package com.seldatra.sharemoneybook.data.MoneyBookData;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemMonthInfo implements Serializable {
    public ArrayList<ItemBaseInfo> itemBaseInfoArray;
    public ArrayList<ItemCountInfo> itemCountInfoArray;

    /**
     * Keeps the caller's list references rather than copies, so later changes to those lists show
     * up here.
     */
    public ItemMonthInfo(ArrayList<ItemBaseInfo> itemBaseInfoArray, ArrayList<ItemCountInfo> itemCountInfoArray){
        this.itemBaseInfoArray = itemBaseInfoArray;
        this.itemCountInfoArray = itemCountInfoArray;
    }

    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("ItemBaseInfo\n");
        // Both lists must be non-null, since size() is called on each one; an empty list prints
        // only its header.
        for (int i = 0; i< itemBaseInfoArray.size(); i++){
            stringBuilder.append(itemBaseInfoArray.get(i).toString());
        }

        stringBuilder.append("\n");
        stringBuilder.append("ItemCountInfo\n");
        // ItemCountInfo strings end in newlines, so the count entries come out one field per line
        // with nothing joining them.
        for (int i = 0; i< itemCountInfoArray.size(); i++){
            stringBuilder.append(itemCountInfoArray.get(i).toString());
        }

        return stringBuilder.toString();
    }
}
