/*
 * Serializable budget record whose category identity and budget amounts are all Strings. Two
 * running sums and two item lists group spending by the same category id and by the same major id.
 */
package com.seldatra.sharemoneybook.data.Budget;

import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;

import java.io.Serializable;
import java.util.ArrayList;

public class Budget implements Serializable {
    public String
            budgetId,
            majorId,
            subId,
            majorImgId,
            majorString,
            subString,
            categoryId,
            cid,
            customCategoryId,
            isIncome,
            isSaving,
            roomId,
            majorBudgetPrice,
            subBudgetPrice;

    /**
     * Both sums start at 0.0; they are doubles, unlike the String budget prices above.
     */
    public double
            itemPriceSumForSameCategoryId,
            itemPriceSumForSameMajorId;

    public ArrayList<ItemBaseInfo> arrayListItemBaseInfoForSameMajorId;
    public ArrayList<ItemBaseInfo> arrayListItemBaseInfoForSameCategoryId;

    /**
     * Creates both item lists empty so that items can be added without a null check.
     */
    public Budget() {
        arrayListItemBaseInfoForSameMajorId = new ArrayList<>();
        arrayListItemBaseInfoForSameCategoryId = new ArrayList<>();
    }
}
