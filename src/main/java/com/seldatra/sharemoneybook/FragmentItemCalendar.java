/*
 * Shows one month of recorded items as a six-week calendar grid with per-day income and expense
 * totals, plus month totals and the month's query period. The month state sits in static fields of
 * MoneyBookActivity: currentDate is the month on screen, queryDate is the date sent with a fetch,
 * and itemFullInfoMap caches month data keyed by the dfYearMonth text of a date. Arrow taps, the
 * month picker, activity creation and results from child screens either redraw from that cache
 * through showItemList or call GonggaRequestUtil.getItemListAndCount with
 * getItemListAndCountCallback. The callback parses the reply into the map on the main thread and
 * then calls showItemList, which fills the summary views and rebuilds the grid through
 * getCalendar.
 */
package com.seldatra.sharemoneybook;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.seldatra.sharemoneybook.adapter.CalendarItemAdapter;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaMonthYearPickerDialog;
import com.seldatra.sharemoneybook.common.dialog.OnCalendarItemClick;
import com.seldatra.sharemoneybook.data.CalendarItem.DayItemInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemMonthInfo;
import com.seldatra.sharemoneybook.util.GonggaCurrencyUtil;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Also serves as the OnCalendarItemClick target handed to each CalendarItemAdapter, so taps on day
 * cells come back to onClick(Date).
 */
public class FragmentItemCalendar extends Fragment implements OnCalendarItemClick {
    /**
     * Root view inflated in onCreateView; the view lookups below search only inside it.
     */
    View v;
    private TextView tv_month_year;
    private CalendarItemAdapter mCalendarAdapter;

    /**
     * Backing list for the grid, reused across rebuilds: getCalendar clears it and then refills it
     * with exactly 42 cells.
     */
    private ArrayList<DayItemInfo> arrayListDayInfo = new ArrayList<>();

    /**
     * Set from currentDate only in onCreateView to draw the first grid; later redraws pass
     * currentDate straight to getCalendar.
     */
    private Calendar mThisMonthCalendar;

    private LinearLayout ll_month_year;
    private ImageButton leftArrow;
    private ImageButton rightArrow;
    private GridView gv_calendar;

    private TextView tvMonthIncome;
    private TextView tvMonthExpense;
    private TextView tvMonthBalance;

    private TextView tvQueryPeriod;

    /**
     * Scratch calendar shared by the arrow listeners and onDateSet for month arithmetic; each use
     * first resets it with setTime, so no earlier state carries over.
     */
    Calendar calendar = Calendar.getInstance();

    Locale locale = Locale.getDefault();

    @Override
    public void onCreate(Bundle savedInstanceState) {

        Utils.gonggaLog("FragmentItemCalendar : onCreate()");
        super.onCreate(savedInstanceState);
    }

    /**
     * Binds the views and listeners, makes sure currentDate and queryDate are set, and draws a
     * grid at once; data loading is left to onActivityCreated.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Utils.gonggaLog("FragmentItemCalendar : onCreateView()");

        v = inflater.inflate(R.layout.fragment_item_calendar, container, false);

        tv_month_year = v.findViewById(R.id.tv_month_year);
        ll_month_year = v.findViewById(R.id.ll_month_year);
        tvMonthIncome = v.findViewById(R.id.tvMonthIncome);
        tvMonthExpense = v.findViewById(R.id.tvMonthExpense);
        tvMonthBalance = v.findViewById(R.id.tvMonthBalance);
        tvQueryPeriod = v.findViewById(R.id.tv_query_period);
        leftArrow = v.findViewById(R.id.btn_left_arrow);
        rightArrow = v.findViewById(R.id.btn_right_arrow);
        gv_calendar = v.findViewById(R.id.gv_calendar);

        // Opens the month and year picker seeded with the current month; the chosen value comes
        // back through onDateSetListener.
        ll_month_year.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GonggaMonthYearPickerDialog gonggaMonthYearPickerDialog = new GonggaMonthYearPickerDialog();
                gonggaMonthYearPickerDialog.setListener(onDateSetListener);
                gonggaMonthYearPickerDialog.cal.setTime(MoneyBookActivity.currentDate);
                gonggaMonthYearPickerDialog.show(getFragmentManager(), "MonthYearPickerDialog");
            }
        });

        // Steps back one month. queryDate follows currentDate so that a fetch, and the parse that
        // later reads queryDate, target the newly shown month.
        leftArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar.setTime(MoneyBookActivity.currentDate);
                calendar.add(Calendar.MONTH, -1);
                MoneyBookActivity.currentDate = calendar.getTime();
                MoneyBookActivity.queryDate = MoneyBookActivity.currentDate;

                // The dfYearMonth text of the date is the cache key; a hit redraws from memory
                // with no network call.
                if (MoneyBookActivity.itemFullInfoMap.containsKey(GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.queryDate))) {
                    Utils.gonggaLog("FragmentItemCalendar : leftArrows : found = [" + GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.queryDate) + "]");

                    showItemList(true);
                } else {
                    Utils.gonggaLog("FragmentItemCalendar : leftArrows : can't find = [" + GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.queryDate) + "]");

                    GonggaRequestUtil.getItemListAndCount(MoneyBookActivity.roomId, GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate), "1", getItemListAndCountCallback);
                }
            }
        });

        // Steps forward one month. On a cache hit queryDate is left as it was, since showItemList
        // only needs currentDate when the base day is unchanged.
        rightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                calendar.setTime(MoneyBookActivity.currentDate);
                calendar.add(Calendar.MONTH, 1);
                // At this point calendar holds the new currentDate, which the miss branch below
                // moves further ahead to build queryDate.
                MoneyBookActivity.currentDate = calendar.getTime();

                if (MoneyBookActivity.itemFullInfoMap.containsKey(GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.currentDate))) {
                    Utils.gonggaLog("FragmentItemCalendar : rightArrows : found = [" + GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.currentDate) + "]");

                    showItemList(true);
                } else {
                    Utils.gonggaLog("FragmentItemCalendar : rightArrows : can't find = [" + GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.currentDate) + "]");

                    // query two months further ahead of the displayed month
                    calendar.add(Calendar.MONTH, 2);
                    MoneyBookActivity.queryDate = calendar.getTime();
                    GonggaRequestUtil.getItemListAndCount(((MoneyBookActivity)getActivity()).roomId, GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate), "1", getItemListAndCountCallback);
                }
            }
        });

        Date currentDate = new Date();
        //reset currentDate if it is null
        if (MoneyBookActivity.currentDate == null || MoneyBookActivity.queryDate == null) {
            Utils.gonggaLog("FragmentItemCalendar : onCreateView(): currentDate == null || queryDate == null");

            MoneyBookActivity.currentDate = GonggaDateUtil.getBelongingDate(currentDate);
            MoneyBookActivity.queryDate = MoneyBookActivity.currentDate;
        } else {
            Utils.gonggaLog("FragmentItemCalendar : onCreateView(): currentDate != null && queryDate != null -> skip get new one");
        }

        mThisMonthCalendar = Calendar.getInstance();
        mThisMonthCalendar.setTime(MoneyBookActivity.currentDate);

        // Drawn before any data arrives, so day sums are zero for a month that is not yet cached;
        // the later showItemList call redraws with totals.
        getCalendar(mThisMonthCalendar.getTime());

        return v;
    }

    /**
     * Builds the 42 cells (six rows of seven) for the month of the given date, starting on the
     * Sunday on or before the 1st. Each in-month cell gets the sum of active income and of active
     * expense items from the cached month whose day of month matches; leading and trailing cells
     * from the neighbouring months carry no sums. The adapter is recreated on the same list each
     * time.
     */
    private void getCalendar(Date dateForCurrentMonth) {
        arrayListDayInfo.clear();

        Calendar c = Calendar.getInstance();
        c.setTime(dateForCurrentMonth);
        c.set(Calendar.DAY_OF_MONTH, 1);

        // Calendar numbers Sunday as 1 through Saturday as 7, so dayOfWeek - 1 is the count of
        // leading cells: a 1st on Wednesday (4) gives 3 leading cells, Sunday to Tuesday. A 1st on
        // Sunday is raised to 8, which gives a full leading week of 7 instead of none.
        int dayOfWeek = c.get(Calendar.DAY_OF_WEEK);
        Utils.gonggaLog("FragmentItemCalendar: getCalendar: dayOfWeek = " + dayOfWeek);
        if (dayOfWeek == Calendar.SUNDAY) {
            dayOfWeek += 7;
        }

        int maxDayInMonth = c.getActualMaximum(Calendar.DAY_OF_MONTH);

        // Moves c back to the first cell of the grid; the loop then advances it one day per cell.
        c.add(Calendar.DATE, (dayOfWeek - 1) * -1);

        // Covers the leading cells plus every day of the month: a 31-day month starting on Sunday
        // gives 7 + 31 = 38 cells.
        for (int i = 0; i < maxDayInMonth + dayOfWeek - 1 ; i++) {
            DayItemInfo dayItemInfo = new DayItemInfo();
            dayItemInfo.setDate(c.getTime());
            if (i < dayOfWeek - 1) {
                // is belong to last month
                dayItemInfo.setInMonth(false);
            } else {
                // is belong to this month
                dayItemInfo.setInMonth(true);

                Utils.gonggaLog("i = " + (i - dayOfWeek + 2) + ", date = " + c.getTime());
                // Items come from the month keyed by currentDate, not by the cell date, and are
                // matched below by day of month only.
                ItemMonthInfo itemMonthInfo = MoneyBookActivity.itemFullInfoMap.get(GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.currentDate));
                double expenseSumInOneDay = 0;
                double incomeSumInOneDay = 0;
                if (itemMonthInfo != null) {
                    for (int j = 0; j < itemMonthInfo.itemBaseInfoArray.size(); j++) {
                        try {
                            ItemBaseInfo itemBaseInfo = itemMonthInfo.itemBaseInfoArray.get(j);
                            Date date1 = GonggaDateUtil.dfYearMonthDayHourMinuteSecond.parse(itemBaseInfo.date);

                            Calendar cal = Calendar.getInstance();
                            cal.setTime(date1);
                            int date1DayOfMonth = cal.get(Calendar.DAY_OF_MONTH);

                            Utils.gonggaLog("j = " + j + ", itemBaseInfo.date = " + itemBaseInfo.date);
                            Utils.gonggaLog("        date1 = " + date1);
                            Utils.gonggaLog("        dayOfMonth = " + date1DayOfMonth);
                            // i - dayOfWeek + 2 turns the cell index into the day of month: with
                            // dayOfWeek 4, i = 3 is day 1 and i = 33 is day 31.
                            if (date1DayOfMonth == i - dayOfWeek + 2) {
                                // A flag value of "1" marks income; any other isIncome value is
                                // summed as expense. Items whose isActive is not "1" are left out
                                // of both sums.
                                if ("1".equals(itemBaseInfo.isIncome)) {
                                    if ("1".equals(itemBaseInfo.isActive)) {
                                        incomeSumInOneDay += Double.parseDouble(itemBaseInfo.price);
                                    }
                                } else {
                                    if ("1".equals(itemBaseInfo.isActive)) {
                                        expenseSumInOneDay += Double.parseDouble(itemBaseInfo.price);
                                    }
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
                dayItemInfo.setExpenseSum(expenseSumInOneDay);
                dayItemInfo.setIncomeSum(incomeSumInOneDay);
            }

            arrayListDayInfo.add(dayItemInfo);
            c.add(Calendar.DATE, 1);
        }

        // Runs 42 minus the cells already built, so the grid always ends at 42: the 38-cell
        // example above adds 4 trailing days.
        for (int i = 1; i < 42 - (maxDayInMonth + dayOfWeek - 1) + 1; i++) {
            DayItemInfo dayItemInfo = new DayItemInfo();
            dayItemInfo.setDate(c.getTime());
            dayItemInfo.setInMonth(false);

            arrayListDayInfo.add(dayItemInfo);
            c.add(Calendar.DATE, 1);
        }

        mCalendarAdapter = new CalendarItemAdapter(arrayListDayInfo, this, getContext());
        gv_calendar.setAdapter(mCalendarAdapter);
    }

    /**
     * Sums every active item of the cached month for currentDate into income and expense totals
     * and shows them along with their difference.
     */
    public void calculateMonthSummary() {
        Utils.gonggaLog("FragmentItemCalendar : calculateMonthSummary()");

        double expenseSum = 0;
        double incomeSum = 0;

        // Reads the map without a null check, so callers must make sure this month is cached
        // first; showItemList calls this only on its cached-data branch.
        ItemMonthInfo itemMonthInfo = MoneyBookActivity.itemFullInfoMap.get(GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.currentDate));
        for (int i = 0; i < itemMonthInfo.itemBaseInfoArray.size(); i++) {
            double price = Double.parseDouble(itemMonthInfo.itemBaseInfoArray.get(i).price);
            // With zero decimal places, each price is cut toward zero before summing: 12.99
            // formats as "12" and is read back as 12.0, and -3.7 becomes -3. The "###" pattern has
            // no grouping separator, so the text parses back as a plain number.
            if (GlobalApplication.roomOwnerDecimalPoint == 0) {
                Utils.gonggaLog("doublePrice = " + price);
                DecimalFormat df = new DecimalFormat("###");
                df.setRoundingMode(RoundingMode.DOWN);
                String doublePriceStringWithoutDecimal = df.format(price);
                price = Double.parseDouble(doublePriceStringWithoutDecimal);
                Utils.gonggaLog("doublePriceStringWithoutDecimal = " + doublePriceStringWithoutDecimal + ", doubletPrice = " + price);
            }
            if ("1".equals(itemMonthInfo.itemBaseInfoArray.get(i).isIncome)) {
                if ("1".equals(itemMonthInfo.itemBaseInfoArray.get(i).isActive)) {
                    incomeSum += price;
                }
            } else {
                if ("1".equals(itemMonthInfo.itemBaseInfoArray.get(i).isActive)) {
                    expenseSum += price;
                }
            }
        }

        // Balance is income minus expense; each value goes through %f in the default locale before
        // GonggaCurrencyUtil formats it for display.
        tvMonthBalance.setText(GonggaCurrencyUtil.getGonggaCurrencyFormat(String.format(Locale.getDefault(), "%f", (incomeSum - expenseSum))));
        tvMonthIncome.setText(GonggaCurrencyUtil.getGonggaCurrencyFormat(String.format(Locale.getDefault(), "%f", incomeSum)));
        tvMonthExpense.setText(GonggaCurrencyUtil.getGonggaCurrencyFormat(String.format(Locale.getDefault(), "%f", expenseSum)));
    }

    /**
     * Redraws the header, summary and grid from the cache, or drops the cache and refetches when
     * the room owner's base day differs from the one in use. The argument is only logged.
     */
    private void showItemList(boolean shouldScrollToBottom) {
        Utils.gonggaLog("FragmentItemCalendar : showItemList(): shouldScrollToBottom = " + shouldScrollToBottom);

        Utils.gonggaLog("FragmentItemCalendar : showItemList(): GlobalApplication.roomOwnerBaseDay = " + GlobalApplication.roomOwnerBaseDay);
        Utils.gonggaLog("FragmentItemCalendar : showItemList(): GlobalApplication.usedRoomOwnerBaseDay = " + GlobalApplication.usedRoomOwnerBaseDay);
        Utils.gonggaLog("FragmentItemCalendar : showItemList(): GlobalApplication.roomOwnerDecimalPoint = " + GlobalApplication.roomOwnerDecimalPoint);
        // A changed base day shifts month boundaries, so every cached month is discarded; the
        // reply returns here through the callback.
        if (GlobalApplication.roomOwnerBaseDay != GlobalApplication.usedRoomOwnerBaseDay) {
            Utils.gonggaLog("FragmentItemCalendar : showItemList(): roomOwnerBaseDay changed -> clear old data & reload data.");

            MoneyBookActivity.itemFullInfoMap.clear();
            GonggaRequestUtil.getItemListAndCount(MoneyBookActivity.roomId, GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate), "1", getItemListAndCountCallback);
        } else if (MoneyBookActivity.itemFullInfoMap != null && MoneyBookActivity.currentDate != null) {
            Utils.gonggaLog("FragmentItemCalendar : showItemList(): roomOwnerBaseDay not changed -> use old data.");
            // The month label is written first because the query period below is derived from its
            // text.
            tv_month_year.setText(GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.currentDate));

            // Appends "-01" to the label to form the first-day string; element 0 is the start and
            // element 1 the end of the period shown in brackets.
            String[] startAndEndDate = GonggaDateUtil.getMonthDayQueryPeriod(tv_month_year.getText().toString() + "-01");
            String queryPeriodString = "(" + startAndEndDate[0] + "~" + startAndEndDate[1] + ")";
            tvQueryPeriod.setText(queryPeriodString);

            // The summary is filled before the grid is rebuilt; both read the same cached month
            // for currentDate.
            calculateMonthSummary();

            getCalendar(MoneyBookActivity.currentDate);
        }
    }

    /**
     * Shared by every fetch this fragment starts: the arrows, month picker, activity creation,
     * base-day reload and child results.
     */
    public Callback getItemListAndCountCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("FragmentItemCalendar : ERROR Message = " + e.getMessage());
            // If the fragment is no longer attached, the failure is only logged and no dialog
            // appears.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                        gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                        gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                        // The dialog cannot be dismissed and its only button ends the host
                        // activity, so a failed fetch never leaves the screen in a half-loaded
                        // state.
                        gonggaCommonDialog.cancelButtonEnabled = false;
                        gonggaCommonDialog.cancelable = false;
                        gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                        gonggaCommonDialog.onClickListener= new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                getActivity().finish();
                            }
                        };
                        gonggaCommonDialog.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG");
                    }

                });
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Runs on the OkHttp worker thread. Only the body is read here; the map is replaced on
            // the main thread before the UI work runs. The parser reads queryDate as it is when
            // the parse runs, so queryDate must not move while a request is in flight. string()
            // reads the whole body and closes it.
            final String body = response.body().string();
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    MoneyBookActivity.itemFullInfoMap = GonggaJsonParserUtil.parseItemListandCountJson(body, MoneyBookActivity.queryDate, MoneyBookActivity.itemFullInfoMap);
                    Utils.gonggaLog("FragmentItemCalendar: getItemListAndCountCallback: itemFullInfoMap = " + MoneyBookActivity.itemFullInfoMap);
                }
            });
            // The parse is posted whether or not the fragment is still attached, so the cache
            // still updates; only the redraw and the error dialog depend on an attached activity.
            if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A null map from the parser means the reply could not be used;
                        // showItemList(false) then draws from the freshly merged data.
                        if (MoneyBookActivity.itemFullInfoMap != null) {
                            showItemList(false);
                        } else {
                            GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                            gonggaCommonDialog.dialogTitle = getResources().getString(R.string.item_data_get_error_title);
                            gonggaCommonDialog.dialogMessage = getResources().getString(R.string.item_data_get_error);
                            gonggaCommonDialog.cancelButtonEnabled = false;
                            gonggaCommonDialog.cancelable = false;
                            gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                            gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    getActivity().finish();
                                }
                            };
                            gonggaCommonDialog.show(getActivity().getSupportFragmentManager(), "ERROR_DIALOG");
                        }
                    }

                });
            }
        }
    };

    /**
     * Handles the picker result: builds a date on the room owner's base day of the chosen month,
     * makes it the current and query date, clears the whole cache and fetches.
     */
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker datePicker, int year, int monthOfYear, int dayOfMonth) {
            Utils.gonggaLog("FragmentItemCalendar: onDateSet: year = " + year + ", month = " + monthOfYear + ", day = " + dayOfMonth);

            StringBuilder sb = new StringBuilder();
            // Joins year, month and base day with hyphens, so base day 10 gives the year, the
            // month number and "10"; the month number is used as the picker passes it.
            sb.append(Integer.toString(year)).append("-").append(Integer.toString(monthOfYear)).append("-").append(Integer.toString(GlobalApplication.roomOwnerBaseDay));
            Utils.gonggaLog("FragmentItemCalendar : sb.toString() = " + sb.toString());
            try {
                MoneyBookActivity.currentDate = GonggaDateUtil.dfYearMonthDay.parse(sb.toString());
                // The whole cache is cleared, not just the chosen month, so every month is fetched
                // anew after a pick.
                MoneyBookActivity.itemFullInfoMap.clear();

                calendar.setTime(MoneyBookActivity.currentDate);
                MoneyBookActivity.queryDate = calendar.getTime();

                Utils.gonggaLog("FragmentItemCalendar: onDateSet: currentDate = " + MoneyBookActivity.currentDate.toString());
                Utils.gonggaLog("FragmentItemCalendar: onDateSet: queryDate = " + MoneyBookActivity.queryDate.toString());

                // A date text that fails to parse skips this request, and the screen keeps its
                // previous data.
                GonggaRequestUtil.getItemListAndCount(MoneyBookActivity.roomId, GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate), "1", getItemListAndCountCallback);
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Utils.gonggaLog("FragmentItemCalendar : onAttach()");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Utils.gonggaLog("FragmentItemCalendar : onViewCreated()");
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Utils.gonggaLog("FragmentItemCalendar : onActivityCreated()");
        // Aligns queryDate with the displayed month before deciding whether to fetch, so the parse
        // stores the reply under this month.
        MoneyBookActivity.queryDate = MoneyBookActivity.currentDate;
        // Shows cached data when present; otherwise the callback redraws once the reply arrives.
        if (MoneyBookActivity.itemFullInfoMap.containsKey(GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.queryDate))) {
            Utils.gonggaLog("FragmentItemCalendar : onActivityCreated() : found = [" + GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.queryDate) + "]");

            showItemList(false);
        } else {
            Utils.gonggaLog("FragmentItemCalendar : onActivityCreated() : can't find = [" + GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.queryDate) + "]");
            GonggaRequestUtil.getItemListAndCount(MoneyBookActivity.roomId, GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate), "1", getItemListAndCountCallback);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Utils.gonggaLog("FragmentItemCalendar : onDestroyView()");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Utils.gonggaLog("FragmentItemCalendar : onDetach()");
    }

    /**
     * Called by the adapter when a day cell is tapped; nothing happens when the current month is
     * not cached.
     */
    @Override
    public void onClick(Date date) {
        Utils.gonggaLog("FragmentItemCalendar : onClick: date = " + date);
        ItemMonthInfo itemMonthInfo = MoneyBookActivity.itemFullInfoMap.get(GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.currentDate));

        if (itemMonthInfo != null) {
            Utils.gonggaLog("FragmentItemCalendar : onClick : itemMonthInfo != null");
            // Passes the tapped date with the month's items to Utils, which builds the item set
            // that the child screen receives.
            ItemMonthInfo filtered = Utils.getFilteredItemMonthInfo(itemMonthInfo.itemBaseInfoArray, date);

            Intent intent = new Intent(getContext(), FilteredItemListActivity.class);
            intent.putExtra("FILTERED_ITEM_LIST", filtered);
            intent.putExtra("CURRENT_DATE", MoneyBookActivity.currentDate.getTime());
            intent.putExtra("TARGET_DATE", date.getTime());

            // Request code 1 brings the result back to onActivityResult, where the listed result
            // codes trigger a reload.
            startActivityForResult(intent, 1);
        }
    }

    /**
     * Reloads the current month after certain child results: request codes 1 to 4 with result
     * codes 1, 2, 3 or 10, and request code 5 with result code 1. Each reload clears the cache,
     * sets queryDate to currentDate and fetches with the room id from GlobalApplication; every
     * other combination leaves the screen as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utils.gonggaLog("FragmentItemCalendar: onActivityResult: requestCode = " + requestCode);
        Utils.gonggaLog("FragmentItemCalendar: onActivityResult: resultCode = " + resultCode);

        switch (requestCode) {
            case 1:
            case 2:
            case 3:
            case 4:
                // The four branches perform the same steps; they differ only in the result code
                // they accept.
                if (resultCode == 1) {
                    MoneyBookActivity.itemFullInfoMap.clear();
                    MoneyBookActivity.queryDate = MoneyBookActivity.currentDate;
                    GonggaRequestUtil.getItemListAndCount(GlobalApplication.getRoomId(),
                            GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate),
                            "1", getItemListAndCountCallback);
                } else if (resultCode == 2) {
                    MoneyBookActivity.itemFullInfoMap.clear();
                    MoneyBookActivity.queryDate = MoneyBookActivity.currentDate;
                    GonggaRequestUtil.getItemListAndCount(GlobalApplication.getRoomId(),
                            GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate),
                            "1", getItemListAndCountCallback);
                } else if (resultCode == 3) {
                    MoneyBookActivity.itemFullInfoMap.clear();
                    MoneyBookActivity.queryDate = MoneyBookActivity.currentDate;
                    GonggaRequestUtil.getItemListAndCount(GlobalApplication.getRoomId(),
                            GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate),
                            "1", getItemListAndCountCallback);
                } else if (resultCode == 10) {
                    MoneyBookActivity.itemFullInfoMap.clear();
                    MoneyBookActivity.queryDate = MoneyBookActivity.currentDate;
                    GonggaRequestUtil.getItemListAndCount(GlobalApplication.getRoomId(),
                            GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate),
                            "1", getItemListAndCountCallback);
                }
                break;
            // Only result code 1 reloads for this request code.
            case 5:
                if (resultCode == 1) {
                    MoneyBookActivity.itemFullInfoMap.clear();
                    MoneyBookActivity.queryDate = MoneyBookActivity.currentDate;
                    GonggaRequestUtil.getItemListAndCount(GlobalApplication.getRoomId(),
                            GonggaDateUtil.dfYearMonthDay.format(MoneyBookActivity.queryDate),
                            "1", getItemListAndCountCallback);
                }
                break;
            default:
                break;
        }
    }
}
