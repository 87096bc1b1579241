/*
 * Turns JSON strings from the backend into the app's model objects, with each public static method
 * handling one response shape. Most shapes are top-level arrays whose fixed positions hold
 * sub-arrays, such as expense and income lists, or one list per month of items and per-day counts.
 * Each element is converted with Gson, or with org.json where noted, and added to the model's
 * lists. Some methods catch exceptions and return null or partial data, while others let
 * exceptions reach the caller. The only state shared outside a single call is GonggaDateUtil's
 * calendar and year-month formatter.
 */
package com.seldatra.sharemoneybook.util;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.data.ApiResult;
import com.seldatra.sharemoneybook.data.AutoSms.AutoSmsRoomFullInfo;
import com.seldatra.sharemoneybook.data.AutoSms.AutoSmsRule;
import com.seldatra.sharemoneybook.data.AutoSms.AutoSmsRulesInfo;
import com.seldatra.sharemoneybook.data.BalanceData.BalanceInfo;
import com.seldatra.sharemoneybook.data.Budget.Budget;
import com.seldatra.sharemoneybook.data.Budget.BudgetFullInfo;
import com.seldatra.sharemoneybook.data.Category.CategoryBaseInfo;
import com.seldatra.sharemoneybook.data.Category.CategoryFullInfo;
import com.seldatra.sharemoneybook.data.CustomCategory.CustomCategory;
import com.seldatra.sharemoneybook.data.CustomCategory.CustomCategoryFullInfo;
import com.seldatra.sharemoneybook.data.CustomCategory.CustomCategoryList;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemCountInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemMonthInfo;
import com.seldatra.sharemoneybook.data.RoomListData.RoomBaseInfo;
import com.seldatra.sharemoneybook.data.RoomListData.RoomFullInfo;
import com.seldatra.sharemoneybook.data.RoomListData.RoomUserInfo;
import com.seldatra.sharemoneybook.data.RoomListData.RoomUsersInfo;
import com.seldatra.sharemoneybook.data.RoomSettingsData.RoomSettingsInfo;
import com.seldatra.sharemoneybook.data.SourceBalance.SourceBalanceSettingUnit;
import com.seldatra.sharemoneybook.data.SourceData.SourceFullInfo;
import com.seldatra.sharemoneybook.data.SourceData.SourceInfo;
import com.seldatra.sharemoneybook.data.UserData.UserInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Holds only static methods and no fields, and each method creates its own Gson instance.
 */
public class GonggaJsonParserUtil {

    /** 월별 항목 정보와 일자별 사용 횟수 정보를 파싱하여 맵에 저장한 뒤 반환
     * @param json_string 백엔드로부터 받은 json
     * @param date_query_mc 쿼리 날짜
     * @param monthItemsCountInfo 파싱 결과 정보를 저장할 맵
     * @return 실패 시 null 반환
     */
    public static ConcurrentHashMap<String, ItemMonthInfo> parseItemListandCountJson(String json_string,
                                                                                     Date date_query_mc,
                                                                                     ConcurrentHashMap<String, ItemMonthInfo> monthItemsCountInfo) {
        // Stays null unless every month is parsed without an exception, so a null return is how
        // the caller detects failure.
        ConcurrentHashMap<String, ItemMonthInfo> resultMonthItemsCountInfo = null;

        // A local calendar, unlike parseItemAndCountJson, which moves the shared GonggaDateUtil.c.
        Calendar  calendarC = Calendar.getInstance();

        Gson gson = new Gson();
        JsonArray itemArray;
        JsonArray countArray;

        try {
            Utils.gonggaLog("GonggaJsonParserUtil: parseItemListandCountJson: responseData = " + json_string);

            // Gson returns null for an empty string, so the next line throws a
            // NullPointerException, which the catch below turns into a null result.
            JsonElement jsonElement = gson.fromJson(json_string, JsonElement.class);
            // Position 0 holds one item array per month and position 1 holds the matching per-day
            // count array, both indexed the same way from the query month backwards.
            itemArray = jsonElement.getAsJsonArray().get(0).getAsJsonArray();
            countArray = jsonElement.getAsJsonArray().get(1).getAsJsonArray();
            Utils.gonggaLog("GonggaJsonParserUtil: parseItemListandCountJson: countArray = " + countArray.toString());

            for (int i=0; i<itemArray.size(); i++) {
                /* 항목 정보 수집 (1개월 단위) */

                calendarC.setTime(date_query_mc);
                // Month offset i counts back from the query month. For example, a query date of 15
                // March with i = 2 gives 15 January. Calendar.add clamps the day, so 31 March with
                // i = 1 becomes the last day of February.
                calendarC.add(Calendar.MONTH, -i);
                String year_month = GonggaDateUtil.dfYearMonth.format(calendarC.getTime());


                JsonArray monthItemArray = itemArray.get(i).getAsJsonArray();
                // Needs countArray to have at least as many months as itemArray. Otherwise get(i)
                // throws and the method returns null, but months already put into the caller's map
                // stay there.
                JsonArray monthCountArray = countArray.get(i).getAsJsonArray();
                ArrayList<ItemBaseInfo> itemBaseInfosArrayList = new ArrayList<>();
                ArrayList<ItemCountInfo> itemCountArrayList = new ArrayList<>();
                for (int j=0; j<monthItemArray.size(); j++) {
                    ItemBaseInfo itemBaseInfo = gson.fromJson(monthItemArray.get(j), ItemBaseInfo.class);
                    // 예외 처리
                    if(itemBaseInfo.majorString == null) {
                        itemBaseInfo.majorString = "??";
                    }
                    if(itemBaseInfo.subString == null) {
                        itemBaseInfo.subString = "??";
                    }
                    if(itemBaseInfo.majorId == null) {
                        itemBaseInfo.majorId = "-1";
                    }
                    if(itemBaseInfo.majorImgId == null) {
                        itemBaseInfo.majorImgId = "99";
                    }
                    if(itemBaseInfo.subId == null) {
                        itemBaseInfo.subId = "-1";
                    }
                    itemBaseInfosArrayList.add(itemBaseInfo);
                }

                for (int j=0; j<monthCountArray.size(); j++) {
                    ItemCountInfo itemCountInfo = gson.fromJson(monthCountArray.get(j), ItemCountInfo.class);
                    itemCountArrayList.add(itemCountInfo);
                }

                // Replaces any entry already stored under the same year-month key.
                monthItemsCountInfo.put(year_month, new ItemMonthInfo(itemBaseInfosArrayList,
                        itemCountArrayList));
            }

            // Returns the same map instance the caller passed in, now filled, not a new map.
            resultMonthItemsCountInfo = monthItemsCountInfo;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resultMonthItemsCountInfo;
    }


    /** 백엔드로부터 받은 json을 읽어 항목 정보와 일자별 사용 횟수 정보를
     * 하나의 결과로 모아 파싱하는 메소드
     * @param json_string 백엔드로부터 받은 json
     * @return ItemMonthInfo의 형태로 json을 파싱한 결과 데이터
     */
    public static ItemMonthInfo parseFilteredItemListandCountJson (String json_string) {

        Gson gson = new Gson();
        JsonArray itemArray;
        JsonArray countArray;

        ArrayList<ItemBaseInfo> itemBaseInfos = new ArrayList<>();
        ArrayList<ItemCountInfo> itemCountInfos = new ArrayList<>();

        try {
            // Expects the same two-position layout as parseItemListandCountJson, but all months
            // are merged into one ItemMonthInfo with no month keys.
            JsonElement jsonElement = gson.fromJson(json_string, JsonElement.class);
            itemArray = jsonElement.getAsJsonArray().get(0).getAsJsonArray();
            countArray = jsonElement.getAsJsonArray().get(1).getAsJsonArray();

            // 월 역순으로 array 순회
            for (int i=itemArray.size()-1; i>=0; i--) {
                Utils.gonggaLog("GonggajsonParserUtil: parseFilteredItemListandCountJson: i = " + i);
                // Because i runs downward, the merged lists start with the last month array. For
                // example, month arrays [A, B, C] yield the items of C, then B, then A.
                JsonArray monthItemArray = itemArray.get(i).getAsJsonArray();
                JsonArray monthCountArray = countArray.get(i).getAsJsonArray();
                for (int j=0; j<monthItemArray.size(); j++) {
                    ItemBaseInfo itemBaseInfo = gson.fromJson(monthItemArray.get(j), ItemBaseInfo.class);

                    // 예외 처리
                    if(itemBaseInfo.majorString == null) {
                        itemBaseInfo.majorString = "??";
                    }
                    if(itemBaseInfo.subString == null) {
                        itemBaseInfo.subString = "??";
                    }
                    if(itemBaseInfo.majorId == null) {
                        // The same placeholder defaults as parseItemListandCountJson, so merged
                        // items never carry null in these five fields.
                        itemBaseInfo.majorId = "-1";
                    }
                    if(itemBaseInfo.majorImgId == null) {
                        itemBaseInfo.majorImgId = "99";
                    }
                    if(itemBaseInfo.subId == null) {
                        itemBaseInfo.subId = "-1";
                    }
                    itemBaseInfos.add(itemBaseInfo);
                }

                for (int j=0; j<monthCountArray.size(); j++) {
                    ItemCountInfo itemCountInfo = gson.fromJson(monthCountArray.get(j), ItemCountInfo.class);
                    itemCountInfos.add(itemCountInfo);
                }
            }
        } catch (Exception e) {
            // Never returns null. After a failure, the result holds whatever months were merged
            // before the exception, or two empty lists.
            e.printStackTrace();
        }

        // json을 파싱한 결과를 본 클래스의 모델로 변환해서 반환
        return new ItemMonthInfo(itemBaseInfos, itemCountInfos);
    }


    /**
     * Returns one ItemMonthInfo per month instead of a map or a merged list. The list order is
     * reversed from the response, so the last month array comes first. There is no try block, so a
     * malformed response throws to the caller, and no placeholder defaults are filled in.
     */
    public static ArrayList<ItemMonthInfo> parsePeriodItemListandCountJson(String responseData) {
        ArrayList<ItemMonthInfo> itemMonthInfos = new ArrayList<>();

        Gson gson = new Gson();
        JsonArray itemArray;
        JsonArray countArray;

        JsonElement jsonElement = gson.fromJson(responseData, JsonElement.class);
        itemArray = jsonElement.getAsJsonArray().get(0).getAsJsonArray();
        countArray = jsonElement.getAsJsonArray().get(1).getAsJsonArray();

        // 월 역순으로 array 순회
        for (int i=itemArray.size()-1; i>=0; i--) {
            JsonArray monthItemArray = itemArray.get(i).getAsJsonArray();
            JsonArray monthCountArray = countArray.get(i).getAsJsonArray();

            ArrayList<ItemBaseInfo> itemBaseInfos = new ArrayList<>();
            ArrayList<ItemCountInfo> itemCountInfos = new ArrayList<>();
            for (int j=0; j<monthItemArray.size(); j++) {
                ItemBaseInfo itemBaseInfo = gson.fromJson(monthItemArray.get(j), ItemBaseInfo.class);
                itemBaseInfos.add(itemBaseInfo);
            }

            for (int j=0; j<monthCountArray.size(); j++) {
                ItemCountInfo itemCountInfo = gson.fromJson(monthCountArray.get(j), ItemCountInfo.class);
                itemCountInfos.add(itemCountInfo);
            }

            itemMonthInfos.add(new ItemMonthInfo(itemBaseInfos, itemCountInfos));
        }

        return itemMonthInfos;
    }



    // 카테고리 반환 데이터를 파싱하는 메소드 ([[카테고리 지출 데이터 배열], [카테고리 수입 데이터 배열]])
    public static CategoryFullInfo parseCategoryJson(String responeString) {
        // Relies on CategoryFullInfo creating its expense and income lists, since this method only
        // adds to them.
        CategoryFullInfo categoryFullInfo = new CategoryFullInfo();
        CategoryBaseInfo categoryBaseInfo;


        Gson gson = new Gson();
        JsonArray jsonArrayCategoryBase;
        JsonArray jsonArrayCategoryIncome;

        JsonElement jsonElement = gson.fromJson(responeString, JsonElement.class);
        // Position 0 is the expense categories and position 1 is the income categories. A missing
        // position or a non-array value throws to the caller, because this method has no try
        // block.
        jsonArrayCategoryBase = jsonElement.getAsJsonArray().get(0).getAsJsonArray();
        jsonArrayCategoryIncome = jsonElement.getAsJsonArray().get(1).getAsJsonArray();

        for (int i=0; i<jsonArrayCategoryBase.size(); i++) {
            categoryBaseInfo = gson.fromJson(jsonArrayCategoryBase.get(i), CategoryBaseInfo.class);
            categoryFullInfo.categoryBaseInfoExpense.add(categoryBaseInfo);
        }

        for (int i=0; i<jsonArrayCategoryIncome.size(); i++) {
            categoryBaseInfo = gson.fromJson(jsonArrayCategoryIncome.get(i), CategoryBaseInfo.class);
            categoryFullInfo.categoryBaseInfoIncome.add(categoryBaseInfo);
        }

        return categoryFullInfo;
    }

    /**
     * @param responeString [[예산 지출 데이터 배열], [예산 수입 데이터 배열]]
     */
    public static BudgetFullInfo parseBudgetJson(String responeString) {
        // Follows the same two-position layout as parseCategoryJson and also has no exception
        // handling.
        BudgetFullInfo budgetFullInfo = new BudgetFullInfo();
        Budget budget;

        Gson gson = new Gson();
        JsonArray jsonArrayBudget;
        JsonArray jsonArrayCategoryIncome;

        JsonElement jsonElement = gson.fromJson(responeString, JsonElement.class);
        jsonArrayBudget = jsonElement.getAsJsonArray().get(0).getAsJsonArray();
        // Despite its name, jsonArrayCategoryIncome holds the budget income array, and its
        // elements go into budgetIncome.
        jsonArrayCategoryIncome = jsonElement.getAsJsonArray().get(1).getAsJsonArray();

        for (int i=0; i<jsonArrayBudget.size(); i++) {
            budget = gson.fromJson(jsonArrayBudget.get(i), Budget.class);
            budgetFullInfo.budgetExpense.add(budget);
        }

        for (int i=0; i<jsonArrayCategoryIncome.size(); i++) {
            budget = gson.fromJson(jsonArrayCategoryIncome.get(i), Budget.class);
            budgetFullInfo.budgetIncome.add(budget);
        }

        return budgetFullInfo;
    }


    // 자금원 반환 데이터를 파싱하는 메소드 ([[자금원 지출 데이터 배열], [자금원 수입 데이터 배열]])
    public static SourceFullInfo parseSourceJson(String responeString) {
        // Each list gets a placeholder "unclassified" entry first, then the server's sources.
        SourceFullInfo sourceFullInfo = new SourceFullInfo();
        SourceInfo sourceInfo;

        Gson gson = new Gson();
        JsonArray jsonArraySource;
        JsonArray jsonArrayIncome;

        JsonElement jsonElement = gson.fromJson(responeString, JsonElement.class);
        jsonArraySource = jsonElement.getAsJsonArray().get(0).getAsJsonArray();
        jsonArrayIncome = jsonElement.getAsJsonArray().get(1).getAsJsonArray();


        SourceInfo mmmm;

        // 자금원 지출 구분선 (미분류) 추가
        mmmm = new SourceInfo();
        // The placeholder uses sourceId "0" and always sits at index 0. Each list is therefore one
        // longer than the server array, so 3 expense sources give 4 entries.
        mmmm.sourceId = "0";
        // The label comes from the application's string resources, so the global application
        // context must already exist when this runs.
        mmmm.sourceString = GlobalApplication.getGlobalApplicationContext().getString(R.string.unclassified);
        mmmm.isIncome = "0";
        mmmm.selected = true;
        sourceFullInfo.sourceInfoExpense.add(mmmm);

        for (int i=0; i<jsonArraySource.size(); i++) {
            sourceInfo = gson.fromJson(jsonArraySource.get(i), SourceInfo.class);
            // Overrides any server value. Every entry is marked as expense ("0") and selected, and
            // the income loop below does the same with "1".
            sourceInfo.isIncome = "0";
            sourceInfo.selected = true;
            sourceFullInfo.sourceInfoExpense.add(sourceInfo);
        }

        // 자금원 수입 구분선 (미분류) 추가
        mmmm = new SourceInfo();
        mmmm.sourceId = "0";
        mmmm.sourceString = GlobalApplication.getGlobalApplicationContext().getString(R.string.unclassified);
        mmmm.isIncome = "1";
        mmmm.selected = true;
        sourceFullInfo.sourceInfoIncome.add(mmmm);

        for (int i = 0; i<jsonArrayIncome.size(); i++) {
            sourceInfo = gson.fromJson(jsonArrayIncome.get(i), SourceInfo.class);
            sourceInfo.isIncome = "1";
            sourceInfo.selected = true;
            sourceFullInfo.sourceInfoIncome.add(sourceInfo);
        }

        return sourceFullInfo;
    }



    /**
     * Expects a two-element array of expense total then income total for the month.
     */
    public static BalanceInfo parseBalanceJson(String responeString) {
        BalanceInfo balanceInfo = new BalanceInfo();

        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(responeString);

            // Each element is converted through its string form, so numbers or numeric strings
            // both parse. A non-numeric value throws NumberFormatException, which is not caught
            // here.
            double monthExpenseSum = Double.parseDouble(jsonArray.get(0).toString());
            double monthIncomeSum = Double.parseDouble(jsonArray.get(1).toString());

            balanceInfo.monthExpenseSum = monthExpenseSum;
            balanceInfo.monthIncomeSum = monthIncomeSum;

        } catch (JSONException e) {
            // On a JSONException, the returned BalanceInfo keeps whatever default sums its
            // constructor left.
            e.printStackTrace();
        }

        return balanceInfo;
    }


    /**
     * Fills the caller's map in place and returns nothing. The layout and month keys match
     * parseItemListandCountJson, but there is no try block, so failures throw to the caller after
     * earlier months are already stored. No placeholder defaults are applied.
     */
    public static void parseItemAndCountJson(String json_string,
                                             HashMap<String, ItemMonthInfo> monthItemsCountInfo,
                                             Date dateMonthQuery) {

        Gson gson = new Gson();
        JsonArray itemArray;
        JsonArray countArray;


        JsonElement jsonElement = gson.fromJson(json_string, JsonElement.class);
        itemArray = jsonElement.getAsJsonArray().get(0).getAsJsonArray();
        countArray = jsonElement.getAsJsonArray().get(1).getAsJsonArray();
        Utils.gonggaLog("countArray = " + countArray.toString());

        for (int i=0; i<itemArray.size(); i++) {
            /* 항목 정보 수집 (1개월 단위) */

            GonggaDateUtil.c.setTime(dateMonthQuery);
            GonggaDateUtil.c.add(Calendar.MONTH, -i);
            String year_month = GonggaDateUtil.dfYearMonth.format(GonggaDateUtil.c.getTime());
            Utils.gonggaLog("i = " + i + ", yearMonth = " + year_month);


            JsonArray monthItemArray = itemArray.get(i).getAsJsonArray();
            JsonArray monthCountArray = countArray.get(i).getAsJsonArray();
            ArrayList<ItemBaseInfo> itemBaseInfosArrayList = new ArrayList<>();
            ArrayList<ItemCountInfo> itemCountArrayList = new ArrayList<>();
            for (int j=0; j<monthItemArray.size(); j++) {
                Utils.gonggaLog("j = " + j);
                ItemBaseInfo itemBaseInfo = gson.fromJson(monthItemArray.get(j), ItemBaseInfo.class);
                Utils.gonggaLog("itemBaseInfo.item = " + itemBaseInfo.item);
                itemBaseInfosArrayList.add(itemBaseInfo);
            }

            for (int j=0; j<monthCountArray.size(); j++) {
                Utils.gonggaLog("j = " + j);
                ItemCountInfo itemCountInfo = gson.fromJson(monthCountArray.get(j), ItemCountInfo.class);
                Utils.gonggaLog("" + itemCountInfo.date + " (" + itemCountInfo.count + ")");
                itemCountArrayList.add(itemCountInfo);
            }

            // An existing entry for the same year-month is replaced.
            monthItemsCountInfo.put(year_month, new ItemMonthInfo(itemBaseInfosArrayList,
                    itemCountArrayList));
        }
    }


    /**
     *
     * @param responseString [{"nickName":...,"userUuid":...,"profileR":...,"profileGB":...,"profileBL":...,"profileIcon":...,"manager":...,"usernum":...,"fisrtManager":...,"temp":...}, ...]
     */
    public static ArrayList<UserInfo> parseRoomUsers(String responseString) {
        // Expects a flat array of user objects, converted one by one in server order.
        ArrayList<UserInfo> userInfoArrayList = new ArrayList<>();

        Gson gson = new Gson();
        JsonArray jsonArrayUserInfo = gson.fromJson(responseString, JsonElement.class).getAsJsonArray();

        for (int i=0; i<jsonArrayUserInfo.size(); i++) {
            UserInfo userInfo = gson.fromJson(jsonArrayUserInfo.get(i), UserInfo.class);
            userInfoArrayList.add(userInfo);
        }

        return userInfoArrayList;
    }


    /**
     * @param responseString [[RoomBaseInfo, ...], [[RoomUserInfo, ...], ...], int, int]
     */
    public static RoomFullInfo parseRoomList(String responseString) {
        // Expects four positions: room objects, one user array per room, then two integers.
        RoomFullInfo roomFullInfo = new RoomFullInfo();

        Gson gson = new Gson();
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(responseString);

            Utils.gonggaLog("parseRoomList() json_array.get(0) = "+ jsonArray.get(0));
            Utils.gonggaLog("parseRoomList() json_array.get(1) = "+ jsonArray.get(1));
            Utils.gonggaLog("parseRoomList() json_array.get(2) = "+ jsonArray.get(2));
            Utils.gonggaLog("parseRoomList() json_array.get(3) = "+ jsonArray.get(3));

            // getInt converts the numeric value at position 2.
            int roomCountMax = jsonArray.getInt(2);
            roomFullInfo.maxRoomCount = roomCountMax;

            // The plain cast needs the parsed value to be an Integer. Any other type throws
            // ClassCastException, which is caught below and leads to a null return.
            int roomCountLimit = (int)jsonArray.get(3);
            roomFullInfo.roomCountLimit = roomCountLimit;

            // Gson converts the whole room list at once from its string form.
            RoomBaseInfo[] roomInfo = gson.fromJson(jsonArray.get(0).toString(), RoomBaseInfo[].class);
            for (RoomBaseInfo tt : roomInfo) {
                Utils.gonggaLog("parseRoomList() roomNickName = " + tt.roomNickName);
                Utils.gonggaLog("parseRoomList() notification = " + tt.notification);
            }
            Utils.gonggaLog("parseRoomList() roomInfo.length = " + roomInfo.length);
            JSONArray ja = new JSONArray(jsonArray.get(1).toString());
            // Sized by the room count, so user arrays are matched to rooms by index. If position 1
            // has fewer entries than there are rooms, ja.get(j) throws a JSONException and the
            // method returns null.
            RoomUsersInfo[] tRoomUserInfoArray = new RoomUsersInfo[roomInfo.length];

            for (int j=0; j<roomInfo.length; j++) {
                Utils.gonggaLog("ja.get(" + j + ") = " + ja.get(j));
                tRoomUserInfoArray[j] = new RoomUsersInfo();
                tRoomUserInfoArray[j].roomUserInfo = gson.fromJson(ja.get(j).toString(), RoomUserInfo[].class);

                for (int k=0; k<tRoomUserInfoArray[j].roomUserInfo.length; k++) {
                    Utils.gonggaLog("parseRoomList() roomUsersInfos[i].roomUserInfo[j].nickName = " + tRoomUserInfoArray[j].roomUserInfo[k].nickName);
                }
            }

            // The two arrays are assigned only after all users parse, so a caller never receives a
            // half-filled RoomFullInfo from this method.
            roomFullInfo.roomBaseInfo = roomInfo;
            roomFullInfo.roomUsersInfo = tRoomUserInfoArray;

            return roomFullInfo;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch(ClassCastException e) {
            e.printStackTrace();
        }

        // Reached only when one of the two caught exception types occurred.
        return null;
    }

    /**
     * Maps the whole response onto RoomSettingsInfo with no checks. An empty string gives null,
     * and malformed JSON throws to the caller.
     */
    public static RoomSettingsInfo parseRoomSettings(String responseString) {
        Gson gson = new Gson();
        return gson.fromJson(responseString, RoomSettingsInfo.class);
    }

    /**
     * Each element of the top-level array becomes one CustomCategoryList, in server order.
     */
    public static ArrayList<CustomCategoryList> parseCustomCategoryList(String responseString) {
        ArrayList<CustomCategoryList> customCategoryList = new ArrayList<>();

        Gson gson = new Gson();
        JsonArray jsonArrayCustomCategory = gson.fromJson(responseString, JsonElement.class).getAsJsonArray();

        for (int i = 0; i < jsonArrayCustomCategory.size(); i++) {
            CustomCategoryList ccl = gson.fromJson(jsonArrayCustomCategory.get(i), CustomCategoryList.class);
            customCategoryList.add(ccl);
        }

        return customCategoryList;
    }


    // 카테고리 반환 데이터를 파싱하는 메소드 ([[커스텀 카테고리 지출 데이터 배열], [커스텀 카테고리 수입 데이터 배열]])
    public static CustomCategoryFullInfo parseCustomCategoryJson(String responeString) {
        // Uses the same layout as parseCategoryJson: expense custom categories at position 0 and
        // income at position 1, with exceptions left to the caller.
        CustomCategoryFullInfo customCategoryFullInfo = new CustomCategoryFullInfo();
        CustomCategory customCategory;

        Gson gson = new Gson();
        JsonArray jsonArrayCustomCategoryBase;
        JsonArray jsonArrayCustomCategoryIncome;

        JsonElement jsonElement = gson.fromJson(responeString, JsonElement.class);
        jsonArrayCustomCategoryBase = jsonElement.getAsJsonArray().get(0).getAsJsonArray();
        jsonArrayCustomCategoryIncome = jsonElement.getAsJsonArray().get(1).getAsJsonArray();

        for (int i=0; i<jsonArrayCustomCategoryBase.size(); i++) {
            customCategory = gson.fromJson(jsonArrayCustomCategoryBase.get(i), CustomCategory.class);
            customCategoryFullInfo.customCategoryExpense.add(customCategory);
        }

        for (int i=0; i<jsonArrayCustomCategoryIncome.size(); i++) {
            customCategory = gson.fromJson(jsonArrayCustomCategoryIncome.get(i), CustomCategory.class);
            customCategoryFullInfo.customCategoryIncome.add(customCategory);
        }

        return customCategoryFullInfo;
    }


    /**
     * @param responseString <AutoSmsRule>[] 서버 결과
     * @return <AutoSmsRule>[] 클라이언트 결과
     */
    public static ArrayList<AutoSmsRule> parseAutoSmsRuleList(String responseString) {
        // Expects a flat array of rule objects.
        ArrayList<AutoSmsRule> autoSmsRuleList = new ArrayList<>();

        Gson gson = new Gson();
        JsonArray jsonArrayAutoSmsRule = gson.fromJson(responseString, JsonElement.class).getAsJsonArray();

        for (int i = 0; i < jsonArrayAutoSmsRule.size(); i++) {
            AutoSmsRule autoSmsRule = gson.fromJson(jsonArrayAutoSmsRule.get(i), AutoSmsRule.class);
            autoSmsRuleList.add(autoSmsRule);
        }

        return autoSmsRuleList;
    }

    /**
     * @param responseString [[AutoSmsRoomBaseInfo[]], [AutoSmsRoomUsersInfo[]], AutoSmsRulesInfo[], int, int]
     * @return AutoSmsRoomFullInfo 클라이언트 결과
     */
    public static AutoSmsRoomFullInfo parseAutoSmsRoom(String responseString) {
        // Any exception during parsing makes this method return null instead of partial data.
        AutoSmsRoomFullInfo autoSmsRoomFullInfo = new AutoSmsRoomFullInfo();

        Gson gson = new Gson();

        try {
            JsonArray json_array = gson.fromJson(responseString, JsonElement.class).getAsJsonArray();

            // Reading positions 0 to 4 up front means a response with fewer than five elements
            // fails here and returns null.
            Utils.gonggaLog("parseAutoSmsRoom: parseAutoSmsRoom: json_array.get(0) = " + json_array.get(0));
            Utils.gonggaLog("parseAutoSmsRoom: parseAutoSmsRoom: json_array.get(1) = " + json_array.get(1));
            Utils.gonggaLog("parseAutoSmsRoom: parseAutoSmsRoom: json_array.get(2) = " + json_array.get(2));
            Utils.gonggaLog("parseAutoSmsRoom: parseAutoSmsRoom: json_array.get(3) = " + json_array.get(3));
            Utils.gonggaLog("parseAutoSmsRoom: parseAutoSmsRoom: json_array.get(4) = " + json_array.get(4));

            // Positions 3 and 4 must be numbers that getAsInt can read, or the method returns
            // null.
            autoSmsRoomFullInfo.maxRoomCount = json_array.get(3).getAsInt();
            autoSmsRoomFullInfo.roomCountLimit = json_array.get(4).getAsInt();

            Utils.gonggaLog("parseAutoSmsRoom: parseAutoSmsRoom: autoSmsRoomFullInfo.maxRoomCount = " + autoSmsRoomFullInfo.maxRoomCount);
            Utils.gonggaLog("parseAutoSmsRoom: parseAutoSmsRoom: autoSmsRoomFullInfo.roomCountLimit = " + autoSmsRoomFullInfo.roomCountLimit);

            // Rooms are appended in server order, to lists that AutoSmsRoomFullInfo itself must
            // provide.
            JsonArray jsonArray_autoSmsRoomBaseInfo = json_array.get(0).getAsJsonArray();

            for (int i = 0; i < jsonArray_autoSmsRoomBaseInfo.size(); i++) {
                Utils.gonggaLog("i = " + i);
                RoomBaseInfo autoSmsRoomBaseInfo = gson.fromJson(jsonArray_autoSmsRoomBaseInfo.get(i), RoomBaseInfo.class);
                Utils.gonggaLog("roomBaseInfo.roomNickName = " + autoSmsRoomBaseInfo.roomNickName);
                autoSmsRoomFullInfo.roomBaseInfo.add(autoSmsRoomBaseInfo);
            }

            JsonArray jsonArray_autoSmsRoomUsersInfo = json_array.get(1).getAsJsonArray();

            for (int i = 0; i < jsonArray_autoSmsRoomUsersInfo.size(); i++) {
                Utils.gonggaLog("i = " + i);

                RoomUsersInfo autoSmsRoomUsersInfo = new RoomUsersInfo();

                // Each element at position 1 is itself an array of users, and it becomes one
                // RoomUsersInfo.
                autoSmsRoomUsersInfo.roomUserInfo = gson.fromJson(jsonArray_autoSmsRoomUsersInfo.get(i), RoomUserInfo[].class);

                autoSmsRoomFullInfo.roomUsersInfo.add(autoSmsRoomUsersInfo);
            }

            // Position 2 holds one array of rules per entry, each wrapped in an AutoSmsRulesInfo
            // with a fresh list.
            JsonArray jsonArray_autoSmsRulesInfo = json_array.get(2).getAsJsonArray();

            for (int i = 0; i < jsonArray_autoSmsRulesInfo.size(); i++) {
                Utils.gonggaLog("i = " + i);
                AutoSmsRulesInfo autoSmsRulesInfo = new AutoSmsRulesInfo();
                autoSmsRulesInfo.autoSmsRuleList = new ArrayList<AutoSmsRule>();

                JsonArray jsonArray_autoSmsRuleArray = jsonArray_autoSmsRulesInfo.get(i).getAsJsonArray();

                for (int j = 0; j < jsonArray_autoSmsRuleArray.size(); j++) {
                    AutoSmsRule autoSmsRule = gson.fromJson(jsonArray_autoSmsRuleArray.get(j), AutoSmsRule.class);
                    autoSmsRulesInfo.autoSmsRuleList.add(autoSmsRule);
                }

                // The list is named autoSmeRulesInfo on the model, and its entries are added in
                // the same order as the server's rule groups.
                autoSmsRoomFullInfo.autoSmeRulesInfo.add(autoSmsRulesInfo);
            }

            // 파싱된 규칙 로그 출력
            for (int i = 0; i < autoSmsRoomFullInfo.autoSmeRulesInfo.size(); i++) {
                // This loop only logs, and it reads back the lists just built.
                AutoSmsRulesInfo autoSmsRulesInfo = autoSmsRoomFullInfo.autoSmeRulesInfo.get(i);

                for (int j = 0; j < autoSmsRulesInfo.autoSmsRuleList.size(); j++) {
                    AutoSmsRule autoSmsRule = autoSmsRulesInfo.autoSmsRuleList.get(j);

                    Utils.gonggaLog("parseAutoSmsRoom: parseAutoSmsRoom: handleAllSms =" + autoSmsRule.handleAllSms);
                    Utils.gonggaLog("parseAutoSmsRoom: parseAutoSmsRoom: userName = " + autoSmsRule.userName);
                    Utils.gonggaLog("parseAutoSmsRoom: parseAutoSmsRoom: cardNumber = " + autoSmsRule.cardNumber);
                    Utils.gonggaLog("parseAutoSmsRoom: parseAutoSmsRoom: cardBankName = " + autoSmsRule.cardBankName);
                    Utils.gonggaLog("====");
                }

                Utils.gonggaLog("====");
            }

        } catch (Exception e) {
            e.printStackTrace();
            // Discards the partly filled object, so callers see either a complete result or null.
            autoSmsRoomFullInfo = null;
        }

        return autoSmsRoomFullInfo;
    }


    /** 백엔드로부터 받은 json을 읽어 자금원 잔액 설정값을 파싱하는 메소드
     * @param responseString SourceBalanceSettingUnit[] 서버 응답 데이터
     * @return ArrayList<SourceBalanceSettingUnit> 클라이언트 결과 데이터
     */
    public static ArrayList<SourceBalanceSettingUnit> parseSourceBalanceSettingUnit(String responseString) {
        // Expects a flat array, with each element mapped to one SourceBalanceSettingUnit and
        // logged through its toString.
        ArrayList<SourceBalanceSettingUnit> sourceBalanceSettingUnitList = new ArrayList<>();

        Gson gson = new Gson();
        JsonArray jsonArraySourceBalance = gson.fromJson(responseString, JsonElement.class).getAsJsonArray();

        for (int i = 0; i < jsonArraySourceBalance.size(); i++) {
            SourceBalanceSettingUnit sourceBalanceSettingUnit = gson.fromJson(jsonArraySourceBalance.get(i), SourceBalanceSettingUnit.class);
            sourceBalanceSettingUnitList.add(sourceBalanceSettingUnit);

            Utils.gonggaLog("parseSourceBalanceSettingUnit: " + sourceBalanceSettingUnit.toString());
        }

        return sourceBalanceSettingUnitList;
    }



	/** 백엔드로부터 받은 json을 읽어 약관 동의 날짜를 파싱하는 메소드
     * @param responseString Date 서버 응답 데이터
     * @return ApiResult<LocalDate> 클라이언트 결과 데이터
     */
    public static ApiResult<LocalDate> parseTermsAgreedAt(String responseString) {
        Gson gson = new Gson();
        // The raw ApiResult class is passed to Gson, so the LocalDate type argument in the return
        // type is an unchecked conversion that Gson does not use.
        return gson.fromJson(responseString, ApiResult.class);
    }

}
