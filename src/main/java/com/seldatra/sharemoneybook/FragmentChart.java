/*
 * Builds the chart tab from state shared through MoneyBookActivity's static fields: queryMode,
 * currentDate, queryDate, roomId and the itemFullInfoMap cache keyed by book month. loadPeriod
 * checks the cache for every month of the period. If any month is missing, requestPeriod has the
 * parser fill the map; showPeriod then runs on the UI thread. showPeriod fetches the balance
 * board, sums the sources and calls showChart. showChart regroups the chart items by category,
 * rebuilds the pie, legend and, for a year, the monthly list, and resets the slice selection.
 * Every drill-down is started with request code 1. An update, delete or move result clears the
 * whole cache and fetches the period again.
 */
package com.seldatra.sharemoneybook;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.data.PieEntry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.seldatra.sharemoneybook.adapter.MonthlySummaryAdapter;
import com.seldatra.sharemoneybook.adapter.OnMonthlySummaryClick;
import com.seldatra.sharemoneybook.adapter.OnSourceSummaryClick;
import com.seldatra.sharemoneybook.adapter.PieChartLegendGridAdapter;
import com.seldatra.sharemoneybook.adapter.SourceBalancePriceAdapter;
import com.seldatra.sharemoneybook.adapter.SourceSummaryAdapter;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.data.ChartData.MajorCategoryItem;
import com.seldatra.sharemoneybook.data.ChartData.SubCategoryItem;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemMonthInfo;
import com.seldatra.sharemoneybook.data.SourceBalance.SourceBalanceSettingUnit;
import com.seldatra.sharemoneybook.data.SourceData.SourceInfo;
import com.seldatra.sharemoneybook.data.SourceData.SourceSummary;
import com.seldatra.sharemoneybook.util.GonggaCategoryColorUtil;
import com.seldatra.sharemoneybook.util.GonggaCurrencyUtil;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;
import com.seldatra.sharemoneybook.util.GonggaFilterUtil;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Tab 1 of the money book: where the money went in the shown month (queryMode 0) or year
 * (queryMode 1). A pie chart and its legend give each major category's share of the expense or
 * income of the selected payment sources; choosing a slice lists its sub categories. Below are the
 * sums by payment source, for a year the sum of each month, and the balance board (the room's
 * balance units). Every row opens its items in
 * FilteredItemListActivity, and the budget button opens the month's budget against spending.
 */
public class FragmentChart extends Fragment implements OnSourceSummaryClick, OnMonthlySummaryClick {

    /**
     * The adapter shows one of the two lists depending on its own isIncome; makeSourceSummaryData
     * replaces both lists, so they are handed to the adapter again afterwards.
     */
    public SourceSummaryAdapter sourceSummaryAdapter;
    public ArrayList<SourceSummary> arrayListSourceSummaryExpense = new ArrayList<>();
    public ArrayList<SourceSummary> arrayListSourceSummaryIncome = new ArrayList<>();

    /**
     * The side the chart shows; setIsIncome copies it into sourceSummaryAdapter.isIncome.
     */
    boolean isIncome = false;
    /**
     * An index into arrayListMajorCategoryItem, or -1 for no slice; it matches the pie entry index
     * because both lists are built in the same order.
     */
    int selectedMajorIndex = -1;
    ArrayList<MajorCategoryItem> arrayListMajorCategoryItem = new ArrayList<>();
    ArrayList<PieEntry> entries = new ArrayList<>();

    TextView tvChartPeriod;
    TextView tvChartTotal;
    RadioButton rbMonth, rbYear, rbExpense, rbIncome;
    Button btnBudgetShow;
    PieChart pieChart;
    PieChartLegendGridAdapter legendAdapter;
    RecyclerView rvSubCategory;
    RecyclerView rvSourceSummary;
    RecyclerView rvMonthlySummary;
    MonthlySummaryAdapter monthlySummaryAdapter;
    RecyclerView rvBalance;
    SourceBalancePriceAdapter balanceAdapter;
    ArrayList<SourceBalanceSettingUnit> balanceUnits = new ArrayList<>();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_chart, container, false);

        tvChartPeriod = v.findViewById(R.id.tv_chart_period);
        tvChartTotal = v.findViewById(R.id.tv_chart_total);
        rbMonth = v.findViewById(R.id.rb_month);
        rbYear = v.findViewById(R.id.rb_year);
        rbExpense = v.findViewById(R.id.rb_expense);
        rbIncome = v.findViewById(R.id.rb_income);
        btnBudgetShow = v.findViewById(R.id.btn_budget_show);
        pieChart = v.findViewById(R.id.pie_chart);

        RecyclerView rvLegend = v.findViewById(R.id.recycler_view_legend);
        // The legend is a grid of three columns.
        rvLegend.setLayoutManager(new GridLayoutManager(getContext(), 3));
        legendAdapter = new PieChartLegendGridAdapter();
        rvLegend.setAdapter(legendAdapter);

        rvSubCategory = v.findViewById(R.id.recycler_view_sub_category);
        rvSubCategory.setLayoutManager(new LinearLayoutManager(getContext()));

        rvSourceSummary = v.findViewById(R.id.recycler_view_source_summary);
        rvSourceSummary.setLayoutManager(new LinearLayoutManager(getContext()));
        sourceSummaryAdapter = new SourceSummaryAdapter(arrayListSourceSummaryExpense, arrayListSourceSummaryIncome, isIncome, this);
        rvSourceSummary.setAdapter(sourceSummaryAdapter);

        rvMonthlySummary = v.findViewById(R.id.recycler_view_monthly_summary);
        rvMonthlySummary.setLayoutManager(new LinearLayoutManager(getContext()));
        monthlySummaryAdapter = new MonthlySummaryAdapter(this);
        rvMonthlySummary.setAdapter(monthlySummaryAdapter);

        rvBalance = v.findViewById(R.id.recycler_view_balance);
        rvBalance.setLayoutManager(new LinearLayoutManager(getContext()));
        balanceAdapter = new SourceBalancePriceAdapter();
        balanceAdapter.setSourceBalanceSettingUnitArrayList(balanceUnits);
        rvBalance.setAdapter(balanceAdapter);

        // queryMode is static in MoneyBookActivity, so a recreated view restores the month or year
        // choice from it.
        if (MoneyBookActivity.queryMode == 0) {
            rbMonth.setChecked(true);
        } else {
            rbYear.setChecked(true);
        }
        rbExpense.setChecked(!isIncome);
        rbIncome.setChecked(isIncome);

        rbMonth.setOnClickListener(view -> setQueryMode(0));
        rbYear.setOnClickListener(view -> setQueryMode(1));
        rbExpense.setOnClickListener(view -> setIsIncome(false));
        rbIncome.setOnClickListener(view -> setIsIncome(true));
        v.findViewById(R.id.btn_previous_period).setOnClickListener(view -> movePeriod(-1));
        v.findViewById(R.id.btn_next_period).setOnClickListener(view -> movePeriod(1));
        btnBudgetShow.setOnClickListener(view ->
                startActivity(new Intent(getContext(), BudgetShowActivity.class)));

        pieChart.setOnChartValueSelectedListener(new OnChartValueSelectedListener() {
            @Override
            public void onValueSelected(Entry e, Highlight h) {
                // For a pie chart the highlight's x is the entry's index, so it selects the same
                // position in arrayListMajorCategoryItem.
                selectedMajorIndex = (int) h.getX();
                legendAdapter.selectLegend(selectedMajorIndex);
                showSubCategories();
            }

            @Override
            public void onNothingSelected() {
                selectedMajorIndex = -1;
                legendAdapter.deselectLegend();
                showSubCategories();
            }
        });

        // The first showing starts at the current book month and sets currentDate and queryDate
        // together.
        if (MoneyBookActivity.currentDate == null) {
            MoneyBookActivity.currentDate = MoneyBookActivity.queryDate = GonggaDateUtil.getBelongingDate(new Date());
        }
        loadPeriod();
        return v;
    }

    void setQueryMode(int queryMode) {
        MoneyBookActivity.queryMode = queryMode;
        loadPeriod();
    }

    void setIsIncome(boolean isIncome) {
        this.isIncome = isIncome;
        sourceSummaryAdapter.isIncome = isIncome;
        // Switching sides needs no fetch: the cached months hold both sides, so only the adapter
        // and the chart are redrawn.
        sourceSummaryAdapter.notifyDataSetChanged();
        showChart();
    }

    /** One month or one year back or forward. */
    void movePeriod(int step) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(MoneyBookActivity.currentDate);
        // Steps by month in month mode and by year in year mode, e.g. 2024-01 stepped -1 in month
        // mode becomes 2023-12.
        calendar.add(MoneyBookActivity.queryMode == 0 ? Calendar.MONTH : Calendar.YEAR, step);
        MoneyBookActivity.currentDate = MoneyBookActivity.queryDate = calendar.getTime();
        loadPeriod();
    }

    /** The book months shown: the current one, or January to December of its year. */
    ArrayList<String> getPeriodMonthKeys() {
        ArrayList<String> keys = new ArrayList<>();
        if (MoneyBookActivity.queryMode == 0) {
            keys.add(GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.currentDate));
        } else {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(MoneyBookActivity.currentDate);
            for (int month = 0; month < 12; month++) {
                // The day is set to 1 before the month so that a day such as 31 cannot roll into
                // the next month when a shorter month is set (January 31 set to February would
                // become early March).
                calendar.set(Calendar.DATE, 1);
                calendar.set(Calendar.MONTH, month);
                // These keys are the ones looked up in itemFullInfoMap by loadPeriod,
                // getPeriodItems and getMonths.
                keys.add(GonggaDateUtil.dfYearMonth.format(calendar.getTime()));
            }
        }
        return keys;
    }

    /** Shows the period from the shared month cache, fetching the months it lacks first. */
    void loadPeriod() {
        boolean yearly = MoneyBookActivity.queryMode == 1;
        tvChartPeriod.setText(yearly ? GonggaDateUtil.dfYear.format(MoneyBookActivity.currentDate)
                : GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.currentDate));
        // The budget button applies only to a month, and the month-by-month list only to a year.
        btnBudgetShow.setVisibility(yearly ? View.GONE : View.VISIBLE);
        rvMonthlySummary.setVisibility(yearly ? View.VISIBLE : View.GONE);

        for (String key : getPeriodMonthKeys()) {
            // A single missing month triggers a fetch of the whole period; otherwise everything is
            // shown from the cache with no request.
            if (!MoneyBookActivity.itemFullInfoMap.containsKey(key)) {
                requestPeriod();
                return;
            }
        }
        showPeriod();
    }

    private void requestPeriod() {
        Date queryDate = MoneyBookActivity.currentDate;
        String monthCount = "1";
        if (MoneyBookActivity.queryMode == 1) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(MoneyBookActivity.currentDate);
            // The day is set to 1, then the month to December, then the base day, so the day
            // cannot roll over while the month changes. With 12 months the request covers the
            // whole year ending at December's base day.
            calendar.set(Calendar.DATE, 1);
            calendar.set(Calendar.MONTH, Calendar.DECEMBER);
            calendar.set(Calendar.DATE, GlobalApplication.roomOwnerBaseDay);
            queryDate = calendar.getTime();
            monthCount = "12";
        }
        // The date is captured so the parser receives the same date that was requested.
        final Date requestedDate = queryDate;
        GonggaRequestUtil.getItemListAndCount(MoneyBookActivity.roomId, GonggaDateUtil.dfYearMonthDay.format(requestedDate), monthCount, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // A failed request is only logged; the tab keeps showing what it had.
                Utils.gonggaLog("FragmentChart: requestPeriod: ERROR Message = " + e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                // The parser writes the fetched months into the shared map; a null result means
                // parsing failed, and nothing is redrawn.
                if (GonggaJsonParserUtil.parseItemListandCountJson(responseData, requestedDate, MoneyBookActivity.itemFullInfoMap) == null) {
                    return;
                }
                // The answer can arrive after the fragment has left its activity, so a missing
                // activity or an unattached fragment skips the redraw.
                if (getActivity() != null) {
                    getActivity().runOnUiThread(() -> {
                        if (isAdded()) {
                            showPeriod();
                        }
                    });
                }
            }
        });
    }

    /** The balance board: each balance unit of the room with its balance for the shown month. */
    private void requestBalances() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(MoneyBookActivity.currentDate);
        // The month is sent 1-based: Calendar.MONTH 0 (January) is sent as "1".
        GonggaRequestUtil.getSourceBalancePrice(MoneyBookActivity.roomId, Integer.toString(calendar.get(Calendar.YEAR)),
                Integer.toString(calendar.get(Calendar.MONTH) + 1), "1", new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Utils.gonggaLog("FragmentChart: requestBalances: ERROR Message = " + e.getMessage());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String responseData = response.body().string();
                        ArrayList<SourceBalanceSettingUnit> units;
                        try {
                            units = GonggaJsonParserUtil.parseSourceBalanceSettingUnit(responseData);
                        } catch (RuntimeException e) {
                            Utils.gonggaLog("FragmentChart: requestBalances: ERROR Message = " + e.getMessage());
                            units = new ArrayList<>();
                        }
                        final ArrayList<SourceBalanceSettingUnit> shownUnits = units;
                        if (getActivity() != null) {
                            getActivity().runOnUiThread(() -> {
                                balanceUnits = shownUnits;
                                balanceAdapter.setSourceBalanceSettingUnitArrayList(balanceUnits);
                                balanceAdapter.notifyDataSetChanged();
                            });
                        }
                    }
                });
    }

    /** Every item of the shown period, oldest month first. */
    ArrayList<ItemBaseInfo> getPeriodItems() {
        ArrayList<ItemBaseInfo> items = new ArrayList<>();
        for (String key : getPeriodMonthKeys()) {
            ItemMonthInfo itemMonthInfo = MoneyBookActivity.itemFullInfoMap.get(key);
            if (itemMonthInfo != null) {
                items.addAll(itemMonthInfo.itemBaseInfoArray);
            }
        }
        return items;
    }

    void showPeriod() {
        // The balances are fetched every time a period is shown, even when the items come from the
        // cache.
        requestBalances();
        makeSourceSummaryData();
        sourceSummaryAdapter.setArrayListSourceSummary(arrayListSourceSummaryExpense, arrayListSourceSummaryIncome);
        sourceSummaryAdapter.notifyDataSetChanged();
        showChart();
    }

    /** Items of the period on the chosen side from the selected sources, inactive ones left out. */
    private ArrayList<ItemBaseInfo> getChartItems() {
        ArrayList<ItemBaseInfo> items = getPeriodItems();
        // Until the sources are loaded, no source filter is applied and every item of the period
        // is kept.
        if (GlobalApplication.sourceFullInfo != null) {
            items = GonggaFilterUtil.getFilteredItemBaseInfoArray(items);
        }
        ArrayList<ItemBaseInfo> chartItems = new ArrayList<>();
        for (ItemBaseInfo item : items) {
            // The item must be active and on the shown side. The second clause also demands "0"
            // for the expense side, so an item whose isIncome is neither "0" nor "1" is left out
            // of both sides. Example: "2" with the expense side passes the first test (false ==
            // false) but fails the second.
            if ("1".equals(item.isActive) && isIncome == "1".equals(item.isIncome)
                    && (isIncome || "0".equals(item.isIncome))) {
                chartItems.add(item);
            }
        }
        return chartItems;
    }

    /** Groups the chart items by major and sub category, largest major first. */
    void showChart() {
        if (MoneyBookActivity.queryMode == 1) {
            // In year mode the twelve months are refreshed here because their sums depend on the
            // side.
            monthlySummaryAdapter.setData(isIncome, getMonths());
            monthlySummaryAdapter.notifyDataSetChanged();
        }

        arrayListMajorCategoryItem = new ArrayList<>();
        double total = 0;
        for (ItemBaseInfo item : getChartItems()) {
            // Each price is parsed as a double; a non-numeric price throws and stops the redraw.
            double price = Double.parseDouble(item.price);
            total += price;
            int majorId = Integer.parseInt(item.majorId);
            MajorCategoryItem major = null;
            // A linear search by id: the first item of a new major id appends a group, and later
            // items add to it.
            for (MajorCategoryItem candidate : arrayListMajorCategoryItem) {
                if (candidate.majorId == majorId) {
                    major = candidate;
                    break;
                }
            }
            if (major == null) {
                major = new MajorCategoryItem();
                major.majorId = majorId;
                major.majorString = item.majorString;
                arrayListMajorCategoryItem.add(major);
            }
            major.priceSum += price;

            int subId = Integer.parseInt(item.subId);
            SubCategoryItem sub = null;
            for (SubCategoryItem candidate : major.arrayListSubCategoryItem) {
                if (candidate.subId == subId) {
                    sub = candidate;
                    break;
                }
            }
            if (sub == null) {
                sub = new SubCategoryItem();
                sub.subId = subId;
                sub.subString = item.subString;
                major.arrayListSubCategoryItem.add(sub);
            }
            sub.priceSum += price;
            // Tracks the largest sub-category sum within each major as the sums grow.
            major.subPriceMax = Math.max(major.subPriceMax, sub.priceSum);
        }
        // Largest sum first. The pie entries, their colours, the legend and selectedMajorIndex all
        // follow this order.
        arrayListMajorCategoryItem.sort((a, b) -> Double.compare(b.priceSum, a.priceSum));

        entries = new ArrayList<>();
        ArrayList<Integer> colors = new ArrayList<>();
        for (MajorCategoryItem major : arrayListMajorCategoryItem) {
            entries.add(new PieEntry((float) major.priceSum, major.majorString));
            // The colour comes from the major id together with the side.
            colors.add(GonggaCategoryColorUtil.getMajorCategoryColorId(isIncome, major.majorId));
        }
        PieDataSet dataSet = new PieDataSet(entries, getString(isIncome ? R.string.text_for_income : R.string.text_for_expense));
        dataSet.setColors(colors);
        pieChart.setData(new PieData(dataSet));
        pieChart.invalidate();

        // The groups were rebuilt and may have changed order, so any earlier selection is dropped.
        selectedMajorIndex = -1;
        legendAdapter.setData(arrayListMajorCategoryItem, selectedMajorIndex, isIncome, entries, pieChart);
        // Locale.US makes %f use a dot as the decimal separator whatever the device locale.
        tvChartTotal.setText(GonggaCurrencyUtil.getGonggaCurrencyFormat(String.format(Locale.US, "%f", total)));
        showSubCategories();
    }

    /** The twelve months of the shown year, an empty month where nothing is cached. */
    private ArrayList<ItemMonthInfo> getMonths() {
        ArrayList<ItemMonthInfo> months = new ArrayList<>();
        for (String key : getPeriodMonthKeys()) {
            ItemMonthInfo itemMonthInfo = MoneyBookActivity.itemFullInfoMap.get(key);
            // A month missing from the cache becomes an empty month, so position i always stands
            // for month i; OnMonthlySummaryClick relies on that.
            months.add(itemMonthInfo != null ? itemMonthInfo : new ItemMonthInfo(new ArrayList<>(), new ArrayList<>()));
        }
        return months;
    }

    /** The sub categories of the selected slice, each opening its items. */
    void showSubCategories() {
        // With no slice selected (-1) or an index past the current groups, the sub-category list
        // is cleared.
        if (selectedMajorIndex < 0 || selectedMajorIndex >= arrayListMajorCategoryItem.size()) {
            rvSubCategory.setAdapter(null);
            return;
        }
        MajorCategoryItem major = arrayListMajorCategoryItem.get(selectedMajorIndex);
        rvSubCategory.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View row = LayoutInflater.from(parent.getContext()).inflate(R.layout.chart_sub_category_row, parent, false);
                // ViewHolder is abstract, so an empty anonymous subclass wraps the row.
                return new RecyclerView.ViewHolder(row) { };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                SubCategoryItem sub = major.arrayListSubCategoryItem.get(position);
                ((TextView) holder.itemView.findViewById(R.id.tv_sub_category)).setText(sub.subString);
                ((TextView) holder.itemView.findViewById(R.id.tv_item_price_sum)).setText(
                        GonggaCurrencyUtil.getGonggaCurrencyFormat(String.format(Locale.US, "%f", sub.priceSum)));
                holder.itemView.findViewById(R.id.rl_root).setOnClickListener(view -> onSubCategoryClick(major, sub));
            }

            @Override
            public int getItemCount() {
                return major.arrayListSubCategoryItem.size();
            }
        });
    }

    void onSubCategoryClick(MajorCategoryItem major, SubCategoryItem sub) {
        // Packs the two ids into one number, e.g. major 3 and sub 7 give 307; this stays distinct
        // only while sub ids stay below 100.
        int categoryId = major.majorId * 100 + sub.subId;
        // The filter runs on all items of the period rather than on the chart items; Utils decides
        // which items match.
        ItemMonthInfo filtered = Utils.getFilteredItemMonthInfo(getPeriodItems(), categoryId, isIncome);
        Intent intent = newFilteredItemListIntent(filtered);
        intent.putExtra("CATEGORY_ID", Integer.toString(categoryId));
        intent.putExtra("MAJOR_STRING", major.majorString);
        intent.putExtra("SUB_STRING", sub.subString);
        // Request code 1 is the one onActivityResult checks for.
        startActivityForResult(intent, 1);
    }

    private Intent newFilteredItemListIntent(ItemMonthInfo filtered) {
        Intent intent = new Intent(getContext(), FilteredItemListActivity.class);
        intent.putExtra("FILTERED_ITEM_LIST", filtered);
        // The date travels as epoch milliseconds.
        intent.putExtra("CURRENT_DATE", MoneyBookActivity.currentDate.getTime());
        // The fragment's current side is the default; onClick overwrites it with the side of the
        // tapped row.
        intent.putExtra("IS_INCOME", isIncome ? "1" : "0");
        return intent;
    }

    /**
     * Sums the period's active items by payment source, in the order of the room's source lists,
     * so that row i of a summary is source i of GlobalApplication.sourceFullInfo.
     */
    public void makeSourceSummaryData() {
        arrayListSourceSummaryExpense = new ArrayList<>();
        arrayListSourceSummaryIncome = new ArrayList<>();
        if (GlobalApplication.sourceFullInfo == null) {
            return;
        }
        ArrayList<ItemBaseInfo> items = getPeriodItems();
        addSourceSummaries(GlobalApplication.sourceFullInfo.sourceInfoExpense, items, "0", arrayListSourceSummaryExpense);
        addSourceSummaries(GlobalApplication.sourceFullInfo.sourceInfoIncome, items, "1", arrayListSourceSummaryIncome);
    }

    private void addSourceSummaries(ArrayList<SourceInfo> sources, ArrayList<ItemBaseInfo> items, String side, ArrayList<SourceSummary> out) {
        // Every source gets a row even when none of its items match, with a sum of 0, so row i
        // stays source i.
        for (SourceInfo source : sources) {
            SourceSummary summary = new SourceSummary();
            summary.sourceId = source.sourceId;
            summary.sourceString = source.sourceString;
            for (ItemBaseInfo item : items) {
                // Only active items on this side whose sourceId matches are summed.
                if ("1".equals(item.isActive) && side.equals(item.isIncome) && source.sourceId.equals(item.sourceId)) {
                    summary.sourceSum += Double.parseDouble(item.price);
                }
            }
            out.add(summary);
        }
    }

    @Override
    public void onClick(boolean isIncome, String sourceId, String sourceName) {
        ItemMonthInfo filtered = Utils.getSourceIdFilteredItemMonthInfo(getPeriodItems(), sourceId, isIncome);
        Intent intent = newFilteredItemListIntent(filtered);
        intent.putExtra("IS_INCOME", isIncome ? "1" : "0");
        intent.putExtra("SOURCE_ID", sourceId);
        intent.putExtra("SOURCE_STRING", sourceName);
        startActivityForResult(intent, 1);
    }

    /** A source was ticked or unticked: the chart follows the selected sources. */
    @Override
    public void onCheckBoxClick() {
        showChart();
    }

    /** A drill-down list changed, moved or deleted items: the period is fetched again. */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && (resultCode == ItemWriteActivity.RESULT_UPDATED || resultCode == ItemWriteActivity.RESULT_DELETED
                || resultCode == ItemWriteActivity.RESULT_MOVED)) {
            // The whole cache is cleared rather than only the shown months, because a moved or
            // deleted item may change other months too. Those months are fetched again when they
            // are shown next.
            MoneyBookActivity.itemFullInfoMap.clear();
            MoneyBookActivity.queryDate = MoneyBookActivity.currentDate;
            // requestPeriod is called directly because, with the cache empty, loadPeriod would
            // fetch anyway.
            requestPeriod();
        }
    }

    @Override
    public void OnMonthlySummaryClick(ItemMonthInfo itemMonthInfo, int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(MoneyBookActivity.currentDate);
        // Position 0 is January. The day is set to 1 first so the month change cannot roll over,
        // then to the base day; e.g. position 2 gives March's base day.
        calendar.set(Calendar.DATE, 1);
        calendar.set(Calendar.MONTH, position);
        calendar.set(Calendar.DATE, GlobalApplication.roomOwnerBaseDay);
        Intent intent = newFilteredItemListIntent(itemMonthInfo);
        // The chosen month's base day is passed as epoch milliseconds, next to CURRENT_DATE.
        intent.putExtra("MONTHLY_SUMMARY_DATE", calendar.getTime().getTime());
        startActivityForResult(intent, 1);
    }
}
