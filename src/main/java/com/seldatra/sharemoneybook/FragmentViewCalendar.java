/*
 * Shows a month grid for the current money book and fills each day with that day's income and
 * expense totals. On activity creation the fragment finds its parent list fragment and calls
 * showItemList, which either reuses the cached item map or clears it and requests the list again.
 * A fresh request goes through getItemListAndCountCallback, which parses the reply into the shared
 * map and calls showItemList again on the UI thread. getCalendar then builds the cells: leading
 * days, the query period with its sums, trailing days, and a blank row. Tapping a day opens a
 * filtered list, and some result codes from it trigger another reload.
 */
package com.seldatra.sharemoneybook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldatra.sharemoneybook.adapter.CalendarAdapter;
import com.seldatra.sharemoneybook.adapter.CalendarItemAdapter;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.OnCalendarItemClick;
import com.seldatra.sharemoneybook.data.Calendar.DayInfo;
import com.seldatra.sharemoneybook.data.CalendarItem.DayItemInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemMonthInfo;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FragmentViewCalendar extends Fragment implements OnCalendarItemClick {
    View v;
    private GridView gv_calendar;
    /**
     * Day-name headers, filled Sunday first so that they line up with the grid, which also starts
     * each row on Sunday.
     */
    TextView tv_sun, tv_mon, tv_tue, tv_wed, tv_thu, tv_fri, tv_sat;

    /**
     * Parent fragment that holds the month title, the query-period label and the month summary;
     * showItemList writes to these.
     */
    FragmentItemList fragmentItemList;

    private Calendar mThisMonthCalendar;
    /**
     * Backing list for the grid. getCalendar clears and refills it on every call, and the adapter
     * is built from this same list.
     */
    private ArrayList<DayItemInfo> arrayListDayInfo = new ArrayList<>();
    /**
     * Replaced by a new adapter on every getCalendar call rather than being notified of changes.
     */
    private CalendarItemAdapter mCalendarAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Utils.gonggaLog("FragmentViewCalendar : onCreate()");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.gonggaLog("FragmentViewCalendar : onCreateView()");

        v = inflater.inflate(R.layout.fragment_view_calendar, container, false);
        gv_calendar = v.findViewById(R.id.gv_calendar);

        tv_sun = v.findViewById(R.id.tv_sun);
        tv_mon = v.findViewById(R.id.tv_mon);
        tv_tue = v.findViewById(R.id.tv_tue);
        tv_wed = v.findViewById(R.id.tv_wed);
        tv_thu = v.findViewById(R.id.tv_thu);
        tv_fri = v.findViewById(R.id.tv_fri);
        tv_sat = v.findViewById(R.id.tv_sat);
        // The order here must match the order of getNameOfDays, so index 0 is Sunday.
        TextView[] tvDayNames = { tv_sun, tv_mon, tv_tue, tv_wed, tv_thu, tv_fri, tv_sat };
        String[] namesOfDays = GonggaDateUtil.getNameOfDays();

        for(int i = 0; i < namesOfDays.length; i++) {
            Utils.gonggaLog("namesOfDays[" + i + "] = " + namesOfDays[i]);
        }

        // Exactly seven headers are set, so namesOfDays needs at least seven entries or this
        // throws.
        for(int i = 0; i < 7; i++) {
            tvDayNames[i].setText(namesOfDays[i]);
        }

        return v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Utils.gonggaLog("FragmentViewCalendar : onAttach()");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utils.gonggaLog("FragmentViewCalendar : onViewCreated()");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.gonggaLog("FragmentViewCalendar : onActivityCreated()");

        // 부모 Fragment 로부터 데이터 가져오기.
        fragmentItemList = (FragmentItemList)this.getParentFragment();
        if(fragmentItemList != null) {
            Utils.gonggaLog("FragmentViewCalendar : onActivityCreated: fragmentItemList != null");
        } else {
            Utils.gonggaLog("FragmentViewCalendar : onActivityCreated: fragmentItemList == null");
        }

        mThisMonthCalendar = Calendar.getInstance();
        mThisMonthCalendar.setTime(MoneyBookActivity.currentDate);

        // Runs only after the parent is found, because showItemList writes the month title and
        // summary through fragmentItemList.
        showItemList(false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Utils.gonggaLog("FragmentViewCalendar : onDestroyView()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Utils.gonggaLog("FragmentViewCalendar : onDetach()");
    }

    /**
     * 전 달에 대한 마지막 날, 이 달에 대한 모든 날, 다음 달에 대한 처음 날까지의 정보를 생성한다.
     */
    private void getCalendar2(Date startDate) {
        // Local list that shadows the field of the same name, so this method leaves the field
        // untouched.
        ArrayList<DayInfo> arrayListDayInfo = new ArrayList<DayInfo>();
        arrayListDayInfo.clear();

        // ============================   step 0 : 시작요일, 종료요일 산출   ===================================
        Calendar currentCalendar = Calendar.getInstance();
        currentCalendar.setTime(startDate);

        // 1일에 대한 요일 가져오기
        currentCalendar.set(Calendar.DATE, 1);
        int dayOfWeek = currentCalendar.get(Calendar.DAY_OF_WEEK);

        // dayNumber 는 이번달 1일이 무슨 요일인지 나타내는 값.
        int dayNumber = dayOfWeek;
        Log.d("CalendarTest", "dayOfWeek = " + dayOfWeek);
        // Sunday is 1 in Calendar, and it becomes 8 so a month that starts on Sunday still gets a
        // full leading week of previous-month days instead of none.
        if(dayOfWeek == 1) {
            dayNumber = dayNumber + 7;
        }

        // 이번달의 마지막 날이 몇 일인지 구한다.
        int currentMaxDate = currentCalendar.getActualMaximum(Calendar.DATE);

        // 지난달의 마지막 날이 무슨 요일인지 구하여 현재 시작 day 와 맞추기.
        int backDays  = dayNumber - 1;
        // Walks the calendar back to the first leading cell; the three loops below then advance it
        // one day per cell, so they must run in this order.
        currentCalendar.add(Calendar.DATE, (-1) * backDays);


        // ============================   step 1 : 전 달 마지막 날의 정보를 구성한다.   ===================================
        for(int i = 0; i < backDays; i++) {
            DayInfo dayInfo = new DayInfo();
            dayInfo.setDate(currentCalendar.getTime());
            dayInfo.setInMonth(false);
            arrayListDayInfo.add(dayInfo);

            currentCalendar.add(Calendar.DATE, 1);
        }


        // ============================   step 2 : 이번 달의 모든 날의 정보를 구성한다.   ===================================
        for(int i = 1; i <= currentMaxDate; i++) {
            DayInfo dayInfo = new DayInfo();
            dayInfo.setDate(currentCalendar.getTime());
            dayInfo.setInMonth(true);
            arrayListDayInfo.add(dayInfo);

            currentCalendar.add(Calendar.DATE, 1);
        }

        // ============================   step 3 : 이번 달 마지막 날 다음부터의 첫째 날의 정보를 구성한다.   ===================================
        int pos = (currentMaxDate + dayNumber - 1);
        int lastDayOfSaturday = 42;
        // The loop below runs order - 1 = 42 - pos times, so it tops the grid up to exactly 42
        // cells; in the example above it adds 5 days.
        int order = lastDayOfSaturday - pos + 1;
        for(int i = 1; i < order; i++) {
            DayInfo dayInfo = new DayInfo();
            dayInfo.setDate(currentCalendar.getTime());
            dayInfo.setInMonth(false);
            arrayListDayInfo.add(dayInfo);

            currentCalendar.add(Calendar.DATE, 1);
        }

        CalendarAdapter c = new CalendarAdapter(arrayListDayInfo, MoneyBookActivity.currentDate);
        gv_calendar.setAdapter(c);
    }

    /**
     * 전 달에 대한 마지막 날, 이 달에 대한 모든 날, 다음 달에 대한 처음 날까지의 정보를 생성한다.
     */
    private void getCalendar(Date dateForCurrentMonth) {
        Utils.gonggaLog("FragmentViewCalendar: getCalendar");
        Utils.gonggaLog("FragmentViewCalendar: getCalendar: dateForCurrentMonth = " + dateForCurrentMonth);

        // queryPeriod[0] and [1] are the first and last dates of the period; d0 and d1 are only
        // logged.
        Date[] queryPeriod = GonggaDateUtil.getYearMonthDateBelongingPeriod(dateForCurrentMonth);
        String d0 = GonggaDateUtil.dfMonthDay.format(queryPeriod[0]);
        String d1 = GonggaDateUtil.dfMonthDay.format(queryPeriod[1]);

        Utils.gonggaLog("FragmentViewCalendar: getCalendar: d0 = " + d0);
        Utils.gonggaLog("FragmentViewCalendar: getCalendar: d1 = " + d1);

        arrayListDayInfo.clear();

        Calendar firstCalendar = Calendar.getInstance();
        firstCalendar.setTime(queryPeriod[0]);

        // 첫번째 날에 대한 요일 가져오기
        int dayOfWeek = firstCalendar.get(Calendar.DAY_OF_WEEK);
        Utils.gonggaLog("FragmentViewCalendar: getCalendar: dayOfWeek = " + dayOfWeek);

        // dayNumber 는 이번달 1일이 무슨 요일인지 나타내는 값.
        int dayNumber = dayOfWeek;
        // Same Sunday rule as in getCalendar2: a period that starts on Sunday gets 7 leading
        // cells.
        if(dayOfWeek == 1) {
            dayNumber = dayNumber + 7;
        }

        Calendar lastCalendar = Calendar.getInstance();
        lastCalendar.setTime(queryPeriod[1]);

        // The period is walked by day-of-year numbers; these can wrap when the period crosses into
        // a new year, which is handled below.
        int queryStartDayOfYear = firstCalendar.get(Calendar.DAY_OF_YEAR);
        int queryEndDayOfYear = lastCalendar.get(Calendar.DAY_OF_YEAR);
        Utils.gonggaLog("FragmentViewCalendar: getCalendar: queryStartDayOfYear = " + queryStartDayOfYear);
        Utils.gonggaLog("FragmentViewCalendar: getCalendar: queryEndDayOfYear = " + queryEndDayOfYear);

        boolean isStartYearLeap = GonggaDateUtil.isLeapYear(firstCalendar.get(Calendar.YEAR));
        Utils.gonggaLog("FragmentViewCalendar: getCalendar: isStartYearLeap = " + isStartYearLeap);

        // 두 날짜의 Month 가 바뀌고, 연도까지 바뀌었을 경우 queryEndDayOfYear 가 queryStartDayOfYear 보다 작아지기 때문에 대응이 필요하다.
        int numberOfDaysInYear = 365;
        // The year length used for the wrap comes from the start year, because the wrap point is
        // the end of that year.
        if(isStartYearLeap) {
            numberOfDaysInYear = 366;
        }

        // 지난달의 마지막 날이 무슨 요일인지 구하여 현재 시작 day 와 맞추기.
        int backDays  = dayNumber - 1;

        // Positions firstCalendar on the first leading cell; every later loop advances it by one
        // day per cell.
        firstCalendar.add(Calendar.DATE, (-1) * backDays);

        // ============================   step 1 : 전 달 마지막 날의 정보를 구성한다.   ===================================
        for(int i = 0; i < backDays; i++) {
            DayItemInfo dayInfo = new DayItemInfo();
            dayInfo.setDate(firstCalendar.getTime());
            dayInfo.setInMonth(false);
            arrayListDayInfo.add(dayInfo);

            firstCalendar.add(Calendar.DATE, 1);
        }

        // ============================   step 2 : 이번 달의 모든 날의 정보를 구성한다.   ===================================
        // queryEndDayOfYear 가 queryStartDayOfYear 보다 작아지는 경우를 보정한다.
        if(queryEndDayOfYear < queryStartDayOfYear) {
            queryEndDayOfYear = queryEndDayOfYear + numberOfDaysInYear;
        }
        Utils.gonggaLog("FragmentViewCalendar: getCalendar: queryEndDayOfYear = " + queryEndDayOfYear);

        // The counter i drives only the number of cells and the day match; the date written into
        // each cell comes from firstCalendar.
        for(int i = queryStartDayOfYear; i <= queryEndDayOfYear; i++) {
            DayItemInfo dayInfo = new DayItemInfo();
            dayInfo.setDate(firstCalendar.getTime());
            dayInfo.setInMonth(true);
            Utils.gonggaLog("i = " + i + ", date = " + firstCalendar.getTime());

            // 이번 달의 i 일에 대한 수입, 지출을 계산한다.
            // 하나씩 체크하여 해당 날짜에 대한 금액만 합산한다.
            ItemMonthInfo itemMonthInfo = MoneyBookActivity.itemFullInfoMap.get(GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.currentDate));
            double expenseSum = 0;
            double incomeSum = 0;
            if(itemMonthInfo != null) {
                for(int l = 0; l < itemMonthInfo.itemBaseInfoArray.size(); l++) {
                    ItemBaseInfo itemBaseInfo = itemMonthInfo.itemBaseInfoArray.get(l);

                    try {
                        Date itemDate = GonggaDateUtil.dfYearMonthDayHourMinuteSecond.parse(itemBaseInfo.date);

                        Calendar itemCalendar = Calendar.getInstance();
                        itemCalendar.setTime(itemDate);

                        int itemDayOfYear = itemCalendar.get(Calendar.DAY_OF_YEAR);
                        Utils.gonggaLog("        itemDayOfYear = " + itemDayOfYear);

                        // 날짜 맞는지 체크
                        // 두 날짜의 Month 가 바뀌고, 연도까지 바뀌었을 경우 queryEndDayOfYear 가 queryStartDayOfYear 보다 작아지기 때문에 대응이 필요하다.
                        // 각 날짜를 numberOfDaysInYear 로 나눈 나머지 값을 비교하면 된다.
                        if((itemDayOfYear % numberOfDaysInYear) == (i % numberOfDaysInYear)) {
                            // 날짜가 들어가는 자리이므로 active 에 등록된 항목이면 더한다.
                            if("1".equals(itemBaseInfo.isIncome)) {
                                if("1".equals(itemBaseInfo.isActive)) { incomeSum += Double.parseDouble(itemBaseInfo.price); }
                            } else if("0".equals(itemBaseInfo.isIncome)) {
                                if("1".equals(itemBaseInfo.isActive)) { expenseSum += Double.parseDouble(itemBaseInfo.price); }
                            }
                        }

                        // 날짜 체크해서 맞는 날이면
                        //     1) active 아이템인 경우, 수입, 지출 해당페이지의 데이터를 더한다.
                        // 날짜 체크해서 맞는 날이 아니면 다음 아이템 정보를 조회한다.
                        //     아닌 경우는 무시한다.

                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Days with no matching items, or no month entry at all, keep sums of 0.
            dayInfo.setExpenseSum(expenseSum);
            dayInfo.setIncomeSum(incomeSum);

            arrayListDayInfo.add(dayInfo);

            firstCalendar.add(Calendar.DATE, 1);
        }

        // ============================   step 3 : 이번 달 마지막 날 다음부터의 첫째 날의 정보를 구성한다.   ===================================
        int weekUnit = 7;
        int fullWeeksDays = weekUnit * 6;
        // Cells used so far: backDays plus the number of days in the period. For a 31-day period
        // starting on Wednesday: 31 + 4 - 1 = 34.
        int pos = (queryEndDayOfYear - queryStartDayOfYear + 1) + dayNumber - 1;
        int order = fullWeeksDays - pos + 1;
        // Adds 42 - pos trailing days (8 in the example above), so the dated part of the grid
        // always ends at 42 cells when pos is at most 42.
        for(int i = 1; i < order; i++) {
            DayItemInfo dayInfo = new DayItemInfo();
            dayInfo.setDate(firstCalendar.getTime());
            dayInfo.setInMonth(false);
            arrayListDayInfo.add(dayInfo);

            firstCalendar.add(Calendar.DATE, 1);
        }

        //  ====================   빈 셀을 마지막 줄에 추가  =============================
        for(int i = 0; i < 7; i++) {
            DayItemInfo lastWeekInfo = new DayItemInfo();
            lastWeekInfo.setEmptyCell(true);
            arrayListDayInfo.add(lastWeekInfo);
        }

        // Passes this fragment as the OnCalendarItemClick listener, which is how taps on a day
        // reach onClick below.
        mCalendarAdapter = new CalendarItemAdapter(arrayListDayInfo, this, getContext());
        gv_calendar.setAdapter(mCalendarAdapter);
    }

    /**
     * Redraws from the shared item map, or starts a reload when roomOwnerBaseDay differs from
     * usedRoomOwnerBaseDay. In the reload branch the map is cleared and the callback later calls
     * this method again; the second pass takes the else branch only if the two values have become
     * equal by then. shouldScrollToBottom is only logged here.
     */
    public void showItemList(boolean shouldScrollToBottom) {
        Utils.gonggaLog("FragmentViewCalendar : showItemList(): shouldScrollToBottom = " + shouldScrollToBottom);
        Utils.gonggaLog("FragmentViewCalendar : showItemList(): GlobalApplication.roomOwnerBaseDay = " + GlobalApplication.roomOwnerBaseDay);
        Utils.gonggaLog("FragmentViewCalendar : showItemList(): GlobalApplication.usedRoomOwnerBaseDay = " + GlobalApplication.usedRoomOwnerBaseDay);
        Utils.gonggaLog("FragmentViewCalendar : showItemList(): GlobalApplication.roomOwnerDecimalPoint = " + GlobalApplication.roomOwnerDecimalPoint);

        // 기준일이 바뀐 경우, itemFullInfoMap 을 비우고 데이터를 다시 조회한다.
        if(GlobalApplication.roomOwnerBaseDay != GlobalApplication.usedRoomOwnerBaseDay) {
            Utils.gonggaLog("FragmentViewCalendar : showItemList(): roomOwnerBaseDay changed -> clear old data & reload data.");

            MoneyBookActivity.itemFullInfoMap.clear();

            // API_GET_ITEM_LIST_AND_COUNT
            GonggaRequestUtil.getItemListAndCount(MoneyBookActivity.roomId, GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate), "1", getItemListAndCountCallback);
        } else {
            // 기존 데이터를 이용한다.
            if(MoneyBookActivity.itemFullInfoMap == null || MoneyBookActivity.currentDate == null) {
                return;
            }

            Utils.gonggaLog("FragmentViewCalendar : showItemList(): roomOwnerBaseDay not changed -> use old data.");

            // 날짜 정보 setting
            fragmentItemList.tv_month_year.setText(GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.currentDate));
            // The query period is worked out from the title text just set, with "-01" appended to
            // form a first-of-month date string.
            String[] queryPeriod = GonggaDateUtil.getMonthDayQueryPeriod(fragmentItemList.tv_month_year.getText().toString() + "-01");
            String queryPeriodText = "(" + queryPeriod[0] + "~" + queryPeriod[1] + ")";
            fragmentItemList.tvQueryPeriod.setText(queryPeriodText);

            // 수입, 지출 설정
            fragmentItemList.calculateMonthSummary();

            getCalendar(MoneyBookActivity.currentDate);
        }
    }

    /**
     * get item list & count for calendar.
     */
    public Callback getItemListAndCountCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("FragmentViewCalendar : ERROR Message = " + e.getMessage());

            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The dialog is not cancelable and has no cancel button, so its only way
                        // out is the confirm button, which closes the activity.
                        GonggaCommonDialog msgDialog = new GonggaCommonDialog();
                        msgDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                        msgDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                        msgDialog.cancelButtonEnabled = false;
                        msgDialog.cancelable = false;
                        msgDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                        msgDialog.onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                getActivity().finish();
                            }
                        };
                        msgDialog.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG");
                    }
                });
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read on the callback thread before any UI work is posted.
            String bodyString = response.body().string();

            // 아이템 리스트 파싱해두기
            MoneyBookActivity.itemFullInfoMap = GonggaJsonParserUtil.parseItemListandCountJson(bodyString, MoneyBookActivity.queryDate, MoneyBookActivity.itemFullInfoMap);
            Utils.gonggaLog("FragmentViewCalendar: getItemListAndCountCallback: itemFullInfoMap = " + MoneyBookActivity.itemFullInfoMap);

            if(getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 아이템 리스트 파싱이 완료되었으므로 아이템 리스트를 보여준다.
                        // 수입, 지출 등도 이 함수 내에서 처리 가능.
                        if(MoneyBookActivity.itemFullInfoMap != null) {
                            // Redraws with the new data; this goes through the base-day check in
                            // showItemList again.
                            showItemList(false);
                        } else {
                            // 에러 처리 => 아이템 정보를 불러오는데 실패하였습니다.
                            GonggaCommonDialog msgDialog = new GonggaCommonDialog();
                            msgDialog.dialogTitle = getResources().getString(R.string.item_data_get_error_title);
                            msgDialog.dialogMessage = getResources().getString(R.string.item_data_get_error);
                            msgDialog.cancelButtonEnabled = false;
                            msgDialog.cancelable = false;
                            msgDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                            msgDialog.onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    getActivity().finish();
                                }
                            };
                            msgDialog.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG");
                        }
                    }
                });
            }
        }
    };

    /**
     * 달력의 아이템을 클릭 시 처리 핸들러
     */
    @Override
    public void onClick(Date date) {
        Utils.gonggaLog("FragmentViewCalendar : onClick: date = " + date);

        ItemMonthInfo itemMonthInfo = MoneyBookActivity.itemFullInfoMap.get(GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.currentDate));
        // If the current month has no cached entry, a tap does nothing.
        if (itemMonthInfo != null) {
            Utils.gonggaLog("FragmentViewCalendar : onClick : itemMonthInfo != null");

            ItemMonthInfo filteredItemMonthInfo = Utils.getFilteredItemMonthInfo(itemMonthInfo.itemBaseInfoArray, date);

            Intent intent = new Intent(getContext(), FilteredItemListActivity.class);
            intent.putExtra("FILTERED_ITEM_LIST", filteredItemMonthInfo);
            intent.putExtra("CURRENT_DATE", MoneyBookActivity.currentDate.getTime());
            intent.putExtra("TARGET_DATE", date.getTime());
            startActivityForResult(intent, 1);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Utils.gonggaLog("FragmentViewCalendar: onActivityResult: requestCode = " + requestCode);
        Utils.gonggaLog("FragmentViewCalendar: onActivityResult: resultCode = " + resultCode);

        switch(requestCode) {
            case 1 : // FilteredItemListActivity 에서 리턴되는 경우
            case 2 :
            case 3 :
            case 4 :
                if(resultCode == 2) {
                    MoneyBookActivity.itemFullInfoMap.clear();

                    // queryDate must be set before the request, because the callback also passes
                    // it to the parser.
                    MoneyBookActivity.queryDate = MoneyBookActivity.currentDate;
                    // API_GET_ITEM_LIST_AND_COUNT
                    GonggaRequestUtil.getItemListAndCount(GlobalApplication.getRoomId(), GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate), "1", getItemListAndCountCallback);
                } else if(resultCode == 3 ) {
                    MoneyBookActivity.itemFullInfoMap.clear();

                    MoneyBookActivity.queryDate = MoneyBookActivity.currentDate;
                    // API_GET_ITEM_LIST_AND_COUNT
                    GonggaRequestUtil.getItemListAndCount(GlobalApplication.getRoomId(), GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate), "1", getItemListAndCountCallback);
                } else if(resultCode == 10) {
                    MoneyBookActivity.itemFullInfoMap.clear();

                    MoneyBookActivity.queryDate = MoneyBookActivity.currentDate;
                    // API_GET_ITEM_LIST_AND_COUNT
                    GonggaRequestUtil.getItemListAndCount(GlobalApplication.getRoomId(), GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate), "1", getItemListAndCountCallback);
                }

                break;
        }

    }
}
