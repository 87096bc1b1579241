/*
 * Static helpers for a money book's item lists and for screen sizing. Four filter methods walk a
 * list of items and keep those that match a condition: the same calendar day as a date, an income
 * flag plus category plus a selected source, an income flag plus source id, or an income flag
 * alone. Each returns an ItemMonthInfo holding the kept items and run-length counts of consecutive
 * equal date strings. The category filter reads the shared GlobalApplication.sourceFullInfo, so
 * that must be loaded before it is called. Display helpers convert between pixels and dp and size
 * an AdView banner by screen height, and all logging goes through gonggaLog, gated by DEBUG.
 */
package com.seldatra.sharemoneybook.util;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemCountInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemMonthInfo;
import com.seldatra.sharemoneybook.data.SourceData.SourceInfo;
import com.google.android.gms.ads.AdView;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class Utils {
    public static String MY_GALAXY_S10E = "TEST_DEVICE_ID_PLACEHOLDER";

    /**
     * Mutable global switch read by every gonggaLog call; it starts false, so the per-item dumps
     * in the filter methods print nothing unless something sets it at runtime.
     */
    public static Boolean DEBUG = false;

    /**
     * Writes at debug level under the tag "Gongga" only while DEBUG is true; callers still build
     * the message string and still run their dump loops when it is false.
     */
    public static void gonggaLog(String message) {
        if(DEBUG) {
            Log.d("Gongga", message);
        }
    }

    /**
     * Keeps items whose parsed date falls on the same year and day of year as dateDay, preserving
     * input order, and pairs them with a list of (date, count) runs built from adjacent equal date
     * strings.
     */
    public static ItemMonthInfo getFilteredItemMonthInfo(ArrayList<ItemBaseInfo> itemBaseInfoArrayList, Date dateDay) {
        ArrayList<ItemCountInfo> itemCountInfoArrayList = new ArrayList<ItemCountInfo>();
        ArrayList<ItemBaseInfo> filteredItemBaseInfoArrayList = new ArrayList<ItemBaseInfo>();
        // One Calendar is reused for every item; setTime overwrites it each pass, so no state
        // carries between items.
        Calendar itemCalendar = Calendar.getInstance();

        Calendar mCalendar = Calendar.getInstance();
        mCalendar.setTime(dateDay);

        int year = mCalendar.get(Calendar.YEAR);
        // Holds the day of year, not a week; together with year it pins a single calendar day,
        // e.g. 2 February gives 33.
        int week = mCalendar.get(Calendar.DAY_OF_YEAR);


        // prevDate and dateCount describe the run still open; a run is closed into
        // itemCountInfoArrayList only when a different date string arrives or after the loop ends.
        String prevDate = null;
        int dateCount = 0;
        for(int i=0; i< itemBaseInfoArrayList.size(); i++) {
            ItemBaseInfo itemBaseInfo = itemBaseInfoArrayList.get(i);


            Boolean isIncome = "1".equals(itemBaseInfo.isIncome);


            try {
                // Parses with the year-month-day-hour-minute-second format in the default time
                // zone; a string that does not fit throws ParseException and the item is skipped.
                itemCalendar.setTime(GonggaDateUtil.dfYearMonthDayHourMinuteSecond.parse(itemBaseInfo.date));

                int itemYear = itemCalendar.get(Calendar.YEAR);
                int itemWeek = itemCalendar.get(Calendar.DAY_OF_YEAR);




                if (year == itemYear && week == itemWeek) {



                    filteredItemBaseInfoArrayList.add(itemBaseInfo);

                    // Counts runs of identical full date strings, not days: adjacent dates A, A,
                    // B, A yield (A,2), (B,1), (A,1), so counts are only per-date totals when the
                    // input is sorted by date.
                    if (prevDate == null) {
                        prevDate = itemBaseInfo.date;
                        dateCount = 1;
                    } else {
                        if (prevDate.equals(itemBaseInfo.date)) {
                            dateCount++;
                        } else {
                            ItemCountInfo itemCountInfo = new ItemCountInfo();
                            itemCountInfo.date = prevDate;
                            itemCountInfo.count = Integer.toString(dateCount);
                            itemCountInfoArrayList.add(itemCountInfo);

                            prevDate = itemBaseInfo.date;
                            dateCount = 1;
                        }
                    }

                }



            } catch (ParseException e) {
                // A failed parse drops that one item; the loop continues with the next.
                e.printStackTrace();
            }
        }


        // Flushes the last open run, and this runs even when nothing matched, giving a single
        // entry with date null and count "0" that callers must tolerate.
        ItemCountInfo itemCountInfo = new ItemCountInfo();
        itemCountInfo.date = prevDate;
        itemCountInfo.count = Integer.toString(dateCount);
        itemCountInfoArrayList.add(itemCountInfo);



        // Debug dumps of runs and kept items; they produce output only when DEBUG is true.
        for(int i=0; i< itemCountInfoArrayList.size(); i++) {
            gonggaLog("Utils: getFilteredItemMonthInfo: " + itemCountInfoArrayList.get(i).date + "(" + itemCountInfoArrayList.get(i).count + ")");
        }

        for(int i=0; i< filteredItemBaseInfoArrayList.size(); i++) {
            gonggaLog("Utils: getFilteredItemMonthInfo: " + filteredItemBaseInfoArrayList.get(i).date + "] name = " + filteredItemBaseInfoArrayList.get(i).item + "(" + filteredItemBaseInfoArrayList.get(i).majorString + "/" + filteredItemBaseInfoArrayList.get(i).subString + ")");
        }

        ItemMonthInfo itemMonthInfo = new ItemMonthInfo(filteredItemBaseInfoArrayList, itemCountInfoArrayList);
        return itemMonthInfo;
    }

    /**
     * Keeps items whose income flag equals isIncome, whose numeric categoryId equals categoryId,
     * and whose sourceId belongs to a currently selected source, then builds the same run counts
     * as the date filter.
     */
    public static ItemMonthInfo getFilteredItemMonthInfo(ArrayList<ItemBaseInfo> itemBaseInfoArrayList, int categoryId, boolean isIncome) {
        ArrayList<ItemCountInfo> itemCountInfoArrayList = new ArrayList<ItemCountInfo>();
        ArrayList<ItemBaseInfo> filteredItemBaseInfoArrayList = new ArrayList<ItemBaseInfo>();




        String prevDate = null;
        int dateCount = 0;
        for(int i=0; i< itemBaseInfoArrayList.size(); i++) {
            ItemBaseInfo itemBaseInfo = itemBaseInfoArrayList.get(i);


            Boolean iItemBaseInfoIncome = "1".equals(itemBaseInfo.isIncome);
            ArrayList<SourceInfo> sourceInfoArrayList;

            // The source list is chosen by the item's own flag; since only items whose flag equals
            // isIncome go further, the list actually searched is always the one matching isIncome.
            if(iItemBaseInfoIncome == true) {
                sourceInfoArrayList = GlobalApplication.sourceFullInfo.sourceInfoIncome;

            } else {
                sourceInfoArrayList = GlobalApplication.sourceFullInfo.sourceInfoExpense;
            }

            if(isIncome == iItemBaseInfoIncome) {
                // Integer.parseInt throws NumberFormatException for a null or non-numeric
                // categoryId, which is not caught here and aborts the whole call.
                if (categoryId == Integer.parseInt(itemBaseInfo.categoryId)) {

                    String itemSourceId = itemBaseInfo.sourceId;

                    for(int j=0; j < sourceInfoArrayList.size(); j++) {
                        String sourceId = sourceInfoArrayList.get(j).sourceId;


                        // An item whose source exists but is deselected is dropped, so toggling a
                        // source's selected flag changes the result without changing the item
                        // list.
                        if(sourceInfoArrayList.get(j).selected == true && sourceId.equals(itemSourceId)) {



                            filteredItemBaseInfoArrayList.add(itemBaseInfo);

                            if (prevDate == null) {
                                prevDate = itemBaseInfo.date;
                                dateCount = 1;
                            } else {
                                if (prevDate.equals(itemBaseInfo.date)) {
                                    dateCount++;
                                } else {
                                    ItemCountInfo itemCountInfo = new ItemCountInfo();
                                    itemCountInfo.date = prevDate;
                                    itemCountInfo.count = Integer.toString(dateCount);
                                    itemCountInfoArrayList.add(itemCountInfo);

                                    prevDate = itemBaseInfo.date;
                                    dateCount = 1;
                                }
                            }

                            // Stops at the first matching source, so an item is added and counted
                            // once even if the source list repeats a sourceId.
                            break;


                        }
                    }

                }
            }
        }





        // Closes the last run; with no matches this is again a single entry with null date and
        // count "0".
        ItemCountInfo itemCountInfo = new ItemCountInfo();
        itemCountInfo.date = prevDate;
        itemCountInfo.count = Integer.toString(dateCount);
        itemCountInfoArrayList.add(itemCountInfo);



        for(int i=0; i< itemCountInfoArrayList.size(); i++) {
            gonggaLog("Utils: getFilteredItemMonthInfo: " + itemCountInfoArrayList.get(i).date + "(" + itemCountInfoArrayList.get(i).count + ")");
        }

        for(int i=0; i< filteredItemBaseInfoArrayList.size(); i++) {
            gonggaLog("Utils: getFilteredItemMonthInfo: " + filteredItemBaseInfoArrayList.get(i).date + "] name = " + filteredItemBaseInfoArrayList.get(i).item + "(" + filteredItemBaseInfoArrayList.get(i).majorString + "/" + filteredItemBaseInfoArrayList.get(i).subString + ")");
        }

        ItemMonthInfo itemMonthInfo = new ItemMonthInfo(filteredItemBaseInfoArrayList, itemCountInfoArrayList);
        return itemMonthInfo;
    }

    /**
     * Keeps items on the isIncome side whose sourceId equals sourceId, with no check of the
     * source's selected flag, and builds the same run counts.
     */
    public static ItemMonthInfo getSourceIdFilteredItemMonthInfo(ArrayList<ItemBaseInfo> itemBaseInfoArrayList, String sourceId, boolean isIncome) {
        ArrayList<ItemCountInfo> itemCountInfoArrayList = new ArrayList<ItemCountInfo>();
        ArrayList<ItemBaseInfo> filteredItemBaseInfoArrayList = new ArrayList<ItemBaseInfo>();




        String prevDate = null;
        int dateCount = 0;
        for(int i=0; i< itemBaseInfoArrayList.size(); i++) {
            ItemBaseInfo itemBaseInfo = itemBaseInfoArrayList.get(i);


            Boolean iItemBaseInfoIncome = "1".equals(itemBaseInfo.isIncome);

            if(isIncome == iItemBaseInfoIncome) {


                    // A null sourceId matches nothing, so the result is an empty item list plus
                    // the lone null/"0" run entry.
                    if (sourceId != null && sourceId.equals(itemBaseInfo.sourceId)) {
                        filteredItemBaseInfoArrayList.add(itemBaseInfo);

                        if (prevDate == null) {
                            prevDate = itemBaseInfo.date;
                            dateCount = 1;
                        } else {
                            if (prevDate.equals(itemBaseInfo.date)) {
                                dateCount++;
                            } else {
                                ItemCountInfo itemCountInfo = new ItemCountInfo();
                                itemCountInfo.date = prevDate;
                                itemCountInfo.count = Integer.toString(dateCount);
                                itemCountInfoArrayList.add(itemCountInfo);

                                prevDate = itemBaseInfo.date;
                                dateCount = 1;
                            }
                        }


                    }


            }
        }





        // Closes the last open run, exactly as in the other filters.
        ItemCountInfo itemCountInfo = new ItemCountInfo();
        itemCountInfo.date = prevDate;
        itemCountInfo.count = Integer.toString(dateCount);
        itemCountInfoArrayList.add(itemCountInfo);



        for(int i=0; i< itemCountInfoArrayList.size(); i++) {
            gonggaLog("Utils: getSourceIdFilteredItemMonthInfo: " + itemCountInfoArrayList.get(i).date + "(" + itemCountInfoArrayList.get(i).count + ")");
        }

        for(int i=0; i< filteredItemBaseInfoArrayList.size(); i++) {
            gonggaLog("Utils: getSourceIdFilteredItemMonthInfo: " + filteredItemBaseInfoArrayList.get(i).date + "] name = " + filteredItemBaseInfoArrayList.get(i).item + "(" + filteredItemBaseInfoArrayList.get(i).majorString + "/" + filteredItemBaseInfoArrayList.get(i).subString + ")");
        }

        ItemMonthInfo itemMonthInfo = new ItemMonthInfo(filteredItemBaseInfoArrayList, itemCountInfoArrayList);
        return itemMonthInfo;
    }


    /**
     * Splits by income flag alone: any isIncome value other than "1", null included, counts as
     * expense, so false keeps every non-income item.
     */
    public static ItemMonthInfo getIsIncomeFilteredItemMonthInfo(ArrayList<ItemBaseInfo> itemBaseInfoArrayList, boolean isIncome) {
        ArrayList<ItemCountInfo> itemCountInfoArrayList = new ArrayList<ItemCountInfo>();
        ArrayList<ItemBaseInfo> filteredItemBaseInfoArrayList = new ArrayList<ItemBaseInfo>();




        String prevDate = null;
        int dateCount = 0;
        for(int i=0; i< itemBaseInfoArrayList.size(); i++) {
            ItemBaseInfo itemBaseInfo = itemBaseInfoArrayList.get(i);


            Boolean iItemBaseInfoIncome = "1".equals(itemBaseInfo.isIncome);

            if(isIncome == iItemBaseInfoIncome) {

                filteredItemBaseInfoArrayList.add(itemBaseInfo);

                if (prevDate == null) {
                    prevDate = itemBaseInfo.date;
                    dateCount = 1;
                } else {
                    if (prevDate.equals(itemBaseInfo.date)) {
                        dateCount++;
                    } else {
                        ItemCountInfo itemCountInfo = new ItemCountInfo();
                        itemCountInfo.date = prevDate;
                        itemCountInfo.count = Integer.toString(dateCount);
                        itemCountInfoArrayList.add(itemCountInfo);

                        prevDate = itemBaseInfo.date;
                        dateCount = 1;
                    }
                }



            }
        }




        // Closes the last open run; an input with no item on the requested side gives the null/"0"
        // entry.
        ItemCountInfo itemCountInfo = new ItemCountInfo();
        itemCountInfo.date = prevDate;
        itemCountInfo.count = Integer.toString(dateCount);
        itemCountInfoArrayList.add(itemCountInfo);



        for(int i=0; i< itemCountInfoArrayList.size(); i++) {
            gonggaLog("Utils: getIsIncomeFilteredItemMonthInfo: " + itemCountInfoArrayList.get(i).date + "(" + itemCountInfoArrayList.get(i).count + ")");
        }

        for(int i=0; i< filteredItemBaseInfoArrayList.size(); i++) {
            gonggaLog("Utils: getIsIncomeFilteredItemMonthInfo: " + filteredItemBaseInfoArrayList.get(i).date + "] name = " + filteredItemBaseInfoArrayList.get(i).item + "(" + filteredItemBaseInfoArrayList.get(i).majorString + "/" + filteredItemBaseInfoArrayList.get(i).subString + ")");
        }

        ItemMonthInfo itemMonthInfo = new ItemMonthInfo(filteredItemBaseInfoArrayList, itemCountInfoArrayList);
        return itemMonthInfo;
    }







    /**
     * Returns the default display's height in dp by dividing physical pixels by the density scale,
     * e.g. 2280 px at density 3.0 gives 760.
     */
    public static int getScreenHeightInDPs(Context context) {
        DisplayMetrics dm;
        dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        // int divided by float is float division, and Math.round then rounds to the nearest whole
        // dp instead of truncating.
        return Math.round(dm.heightPixels / dm.density);
    }


    /**
     * Sets the banner's layout height to 90, 50 or 32 dp depending on screen height in dp,
     * converting the chosen dp value to pixels with the current display metrics.
     */
    public static void setSmartBannerHeight(Context context, AdView mAdView) {


        try {
            int heightInDp = getScreenHeightInDPs(context);

            // getLayoutParams returns null for a view that has none yet; the resulting
            // NullPointerException on params.height is caught below.
            ViewGroup.LayoutParams params = mAdView.getLayoutParams();

            gonggaLog("Utils: setSmartBannerHeight: heightInDp = " + heightInDp);

            // Banner height depends on the screen height in dp
            if(heightInDp > 720) {
                // Screens taller than 720 dp get 90 dp, e.g. 760 dp at density 3.0 sets 270 px;
                // the cast to int truncates any fraction.
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 90, context.getResources().getDisplayMetrics());
            } else if(heightInDp > 400) {
                // Heights from 401 to 720 dp get 50 dp; exactly 400 dp or less falls through to 32
                // dp.
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, context.getResources().getDisplayMetrics());
            } else {
                params.height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 32, context.getResources().getDisplayMetrics());
            }

            // Reassigning the params makes the view request a new layout, so the changed height
            // takes effect on screen.
            mAdView.setLayoutParams(params);
        } catch(Exception e) {
            // Any failure leaves the banner at its previous size, and the error is visible only
            // when DEBUG is true.
            gonggaLog("Utils: setSmartBannerHeight: e.toString = " + e.toString());
        }


    }






    /**
     * Despite the name it takes no dp value and returns the screen height in dp, computed the same
     * way as getScreenHeightInDPs.
     */
    public static int convertDpTo(Context context) {



        DisplayMetrics dm;
        dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(dm);

        return Math.round(dm.heightPixels / dm.density);

    }



    /**
     * Scales dp by densityDpi over the 160-dpi baseline, e.g. 16 dp on a 480-dpi screen gives 16 ×
     * 3 = 48 px.
     */
    public static float convertDpToPixel(float dp, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // The float cast keeps the fraction: at 420 dpi the factor is 2.625, whereas integer
        // division would give 2.
        float px = dp * (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return px;
    }

    /**
     * Inverse of convertDpToPixel: 48 px on a 480-dpi screen gives 48 / 3 = 16 dp.
     */
    public static float convertPixelsToDp(float px, Context context){
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        float dp = px / (metrics.densityDpi / (float) DisplayMetrics.DENSITY_DEFAULT);
        return dp;
    }


}
