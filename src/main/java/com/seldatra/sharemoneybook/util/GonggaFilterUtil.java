/*
 * Filters ledger items and source ids by the income and expense sources currently marked selected
 * in GlobalApplication.sourceFullInfo. An item is checked against the income list when its
 * isIncome field is "1" and against the expense list otherwise. It is kept when a selected source
 * in that list has the same sourceId. getFilteredItemMonthInfo also counts kept items in runs of
 * equal date strings, getFilterStatus reports whether any source is deselected, and
 * getFilteredSourceId collects the selected ones. The methods read the global lists at call time,
 * so results follow the latest selections.
 */
package com.seldatra.sharemoneybook.util;

import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemCountInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemMonthInfo;
import com.seldatra.sharemoneybook.data.SourceData.SourceInfo;

import java.util.ArrayList;

public class GonggaFilterUtil {

    /**
     * Builds a new list and leaves the input unchanged. Kept items stay in input order, and the
     * break after a match adds each item at most once even if its source id is listed twice.
     */
    public static ArrayList<ItemBaseInfo> getFilteredItemBaseInfoArray(ArrayList<ItemBaseInfo> itemBaseInfoArray) {

        ArrayList<ItemBaseInfo> newItemBaseInfoArray = new ArrayList<>();

        ItemBaseInfo itemBaseInfo;
        String itemBaseInfoSourceId;

        for(int i = 0; i < itemBaseInfoArray.size(); i ++) {

            itemBaseInfo = itemBaseInfoArray.get(i);
            itemBaseInfoSourceId = itemBaseInfo.sourceId;

            ArrayList<SourceInfo> sourceInfoList;
            // Any other isIncome value, null included, selects the expense list.
            if("1".equals(itemBaseInfo.isIncome))
                sourceInfoList = GlobalApplication.sourceFullInfo.sourceInfoIncome;
            else
                sourceInfoList = GlobalApplication.sourceFullInfo.sourceInfoExpense;

            for(int j = 0; j < sourceInfoList.size(); j ++) {

                String sourceId = sourceInfoList.get(j).sourceId;

                if(sourceInfoList.get(j).selected) {

                    if(sourceId.equals(itemBaseInfoSourceId)) {

                        newItemBaseInfoArray.add(itemBaseInfo);
                        break;
                    }

                }

            }


        }

        return newItemBaseInfoArray;

    }

    /*
     * @Purpose: filtering소스아이디 가져오는 ItemMonthInfo (아이템，그리고 먼쓰 아이템 카운트)
     */

    public static ItemMonthInfo getFilteredItemMonthInfo(ArrayList<ItemBaseInfo> itemBaseInfoArray) {

        // Counts cover runs of consecutive kept items with equal date strings, so they are
        // per-date totals only when the input is ordered by date: dates A, A, B, A give A(2),
        // B(1), A(1).
        ArrayList<ItemCountInfo> itemCountInfoList = new ArrayList<ItemCountInfo>();
        ArrayList<ItemBaseInfo> newItemBaseInfoArray = new ArrayList<>();

        ItemBaseInfo itemBaseInfo;
        String itemBaseInfoSourceId;
        String compareDate = null;
        int count = 0;

        for(int i = 0; i < itemBaseInfoArray.size(); i ++) {

            itemBaseInfo = itemBaseInfoArray.get(i);

            boolean isIncome = "1".equals(itemBaseInfo.isIncome);
            itemBaseInfoSourceId = itemBaseInfo.sourceId;

            ArrayList<SourceInfo> sourceInfoList;
            if(isIncome)
                sourceInfoList = GlobalApplication.sourceFullInfo.sourceInfoIncome;
            else
                sourceInfoList = GlobalApplication.sourceFullInfo.sourceInfoExpense;

            for(int j = 0; j < sourceInfoList.size(); j ++) {

                String sourceId = sourceInfoList.get(j).sourceId;

                if(sourceInfoList.get(j).selected) {

                    if(sourceId.equals(itemBaseInfoSourceId)) {

                        newItemBaseInfoArray.add(itemBaseInfo);

                        // A null compareDate means no item has been kept yet.
                        if(compareDate == null) {

                            compareDate = itemBaseInfo.date;
                            count = 1;

                        } // about first item
                        else {

                            if(compareDate.equals(itemBaseInfo.date)) {

                                count ++;

                            } // the same compare getDate
                            else {

                                // A new date closes the previous run, whose count is stored as a
                                // string.
                                ItemCountInfo itemCountInfo = new ItemCountInfo();
                                itemCountInfo.date = compareDate;
                                itemCountInfo.count = Integer.toString(count);

                                itemCountInfoList.add(itemCountInfo);

                                compareDate = itemBaseInfo.date;
                                count = 1;

                            } // difference compare getDate

                        } // about not first item

                        break;

                    } // the same sIds

                }

            }

        }

        // The last run is added here after the loop; when no item is kept this still adds one
        // entry with a null date and count "0".
        ItemCountInfo itemCountInfo = new ItemCountInfo();
        itemCountInfo.date = compareDate;
        itemCountInfo.count = Integer.toString(count);

        itemCountInfoList.add(itemCountInfo);

        /****************************************** LogCat ******************************************/

        for (int i = 0; i < itemCountInfoList.size(); i++) {
            Utils.gonggaLog("Utils: getSourceIdFilteredItemMonthInfo: " + itemCountInfoList.get(i).date
                    + "(" + itemCountInfoList.get(i).count + ")");
        }

        for (int i = 0; i < newItemBaseInfoArray.size(); i++) {
            Utils.gonggaLog("Utils: getSourceIdFilteredItemMonthInfo: " + newItemBaseInfoArray.get(i).date
                    + "] name = " + newItemBaseInfoArray.get(i).item +
                    "(" + newItemBaseInfoArray.get(i).majorString + "/" + newItemBaseInfoArray.get(i).subString + ")");
        }

        // Pairs the filtered items with run counts built from those same items.
        ItemMonthInfo itemMonthInfo = new ItemMonthInfo(newItemBaseInfoArray, itemCountInfoList);

        return itemMonthInfo;

    }

    /*
     * @Purpose: true when any expense or income source is not selected
     */

    public static boolean getFilterStatus() {

        boolean isSelected;

        // isSelected becomes true at the first source whose selected flag is false. The income
        // list is scanned only when every expense source is selected, and empty lists give false.
        isSelected = false;
        for(int i = 0; i < GlobalApplication.sourceFullInfo.sourceInfoExpense.size(); i ++) {

            if(!GlobalApplication.sourceFullInfo.sourceInfoExpense.get(i).selected) {

                isSelected = true;
                break;

            }

        }

        if(!isSelected) {

            for(int i = 0; i < GlobalApplication.sourceFullInfo.sourceInfoIncome.size(); i ++) {

                if(!GlobalApplication.sourceFullInfo.sourceInfoIncome.get(i).selected) {

                    isSelected = true;
                    break;

                }

            }

        }

        return isSelected;

    }

    /**
     * Appends to the caller's two lists instead of returning and does not clear them first. Entry
     * i of arrSourceId and entry i of isIncome describe the same source, with selected expense
     * sources first and income sources after them.
     */
    public static void getFilteredSourceId(ArrayList<String> arrSourceId, ArrayList<String> isIncome) {

        SourceInfo sourceInfo;

        for(int i = 0; i < GlobalApplication.sourceFullInfo.sourceInfoExpense.size(); i ++) {

            sourceInfo = GlobalApplication.sourceFullInfo.sourceInfoExpense.get(i);

            if(sourceInfo.selected) {

                arrSourceId.add(sourceInfo.sourceId);
                isIncome.add(sourceInfo.isIncome);

            }

        }

        for(int i = 0; i < GlobalApplication.sourceFullInfo.sourceInfoIncome.size(); i ++) {

            sourceInfo = GlobalApplication.sourceFullInfo.sourceInfoIncome.get(i);

            if(sourceInfo.selected) {

                arrSourceId.add(sourceInfo.sourceId);
                isIncome.add(sourceInfo.isIncome);

            }

        }

        Utils.gonggaLog("getFilteredSourceId: sourceIdArrayList = " + arrSourceId);
        Utils.gonggaLog("getFilteredSourceId: isIncomeArrayList = " + isIncome);

    }

}
