/*
 * Shows a list of money-book items narrowed to one category, one source, one month, one day or one
 * search, with income, expense and balance totals below it. The list comes either as a serialized
 * ItemMonthInfo in the launching intent or, when that extra is absent, from a search request whose
 * callback builds the adapter. Tapping an item or a header opens ItemWriteActivity for a result.
 * When it returns, onActivityResult re-queries the server with the filter fields stored in
 * onCreate, and the two OkHttp callbacks switch to the UI thread to refresh the adapter, totals
 * and title. Both callbacks report failures in a dialog whose only button finishes the activity.
 */
package com.seldatra.sharemoneybook;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.ItemAdapter;
import com.seldatra.sharemoneybook.adapter.OnItemClick;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.widget.WaitingDialog;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemMonthInfo;
import com.seldatra.sharemoneybook.data.Search.SearchCondition;
import com.seldatra.sharemoneybook.util.GonggaCurrencyUtil;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Implements OnItemClick so ItemAdapter can send content clicks, header write clicks and
 * move-button clicks back to this activity.
 */
public class FilteredItemListActivity extends AppCompatActivity implements OnItemClick {

    //View Components
    TextView tvTitle, tvMonthIncome, tvMonthExpense, tvMonthBalance;
    /**
     * Its layout manager is replaced in onCreate so that every layout pass reports to the adapter
     * whether all rows fit on screen.
     */
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Null until a list is available. It is created in onCreate when the intent carries a list;
     * otherwise it is created, and on later responses replaced, by getSearchResultCallback.
     */
    ItemAdapter mAdapter;
    Button btn_up_arrows, btn_down_arrows;

    //Variables
    ItemMonthInfo filteredItemList;
    boolean shouldScrollToBottom = true;
    /**
     * targetDate stays null unless a TARGET_DATE extra was supplied. updateTitle's last branch and
     * onActivityResult both depend on that.
     */
    Date currentDate = null, targetDate = null, monthlySummaryDate = null;
    String categoryId = null, majorString = null, subString = null, sourceId = null, sourceString = null;
    String strIsIncome = null;
    /**
     * A value of -1 means no monthly summary was requested. That value steers the title choice in
     * updateTitle and the query range in onActivityResult.
     */
    long monthlySummaryDateLong;
    boolean insterted = false, updated = false, deleted = false;

    /**
     * When non-null, the list came from a search. The title then uses the search text, and
     * onActivityResult re-runs the search instead of the filtered-list query.
     */
    SearchCondition searchCondition = null;

    /**
     * Limits the interstitial ad to one showing per activity instance, even though
     * getSearchResultCallback runs again after each edit.
     */
    boolean showedAd = false;

    /*----------------------------------------------------------
    - 함수  명 : onCreate
    - 설    명 : 데이터가 표시되는 activity 화면을 구성한다.
    - 인    자 : Bundle savedInstanceState
    - 반    환 : void
    ----------------------------------------------------------*/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_filtered_item_list);

        tvMonthIncome = findViewById(R.id.tvMonthIncome);
        tvMonthExpense = findViewById(R.id.tvMonthExpense);
        tvMonthBalance = findViewById(R.id.tvMonthBalance);

        Intent intent = getIntent();
        // Null when the caller sent only a search condition; the branch further down then fetches
        // the list instead.
        filteredItemList = (ItemMonthInfo) intent.getSerializableExtra("FILTERED_ITEM_LIST");
        // getLongExtra falls back to -1, so a missing CURRENT_DATE still yields a Date one
        // millisecond before the epoch rather than null.
        currentDate = new Date(intent.getLongExtra("CURRENT_DATE", -1));
        // The -1 default is checked here so that an absent target date leaves targetDate null
        // instead of creating a placeholder Date.
        long targetDateLong = intent.getLongExtra("TARGET_DATE", -1);
        if (targetDateLong != -1)
            targetDate = new Date(targetDateLong);

        monthlySummaryDateLong = intent.getLongExtra("MONTHLY_SUMMARY_DATE", -1);
        // Built even when the value is -1. It is only read where monthlySummaryDateLong has been
        // checked against -1 first.
        monthlySummaryDate = new Date(monthlySummaryDateLong);

        categoryId = intent.getStringExtra("CATEGORY_ID");
        majorString = intent.getStringExtra("MAJOR_STRING");
        subString = intent.getStringExtra("SUB_STRING");
        sourceId = intent.getStringExtra("SOURCE_ID");
        sourceString = intent.getStringExtra("SOURCE_STRING");
        // Sent as the income filter of the re-query in onActivityResult, which overwrites it with
        // an empty string when a target date is set.
        strIsIncome = intent.getStringExtra("IS_INCOME");
        searchCondition = (SearchCondition) intent.getSerializableExtra("SEARCH_CONDITION");

        Utils.gonggaLog("FilteredItemListActivity: onCreate: filteredItemList = " + filteredItemList);
        Utils.gonggaLog("FilteredItemListActivity: onCreate: currentDate = " + currentDate);
        Utils.gonggaLog("FilteredItemListActivity: onCreate: categoryId = " + categoryId);
        Utils.gonggaLog("FilteredItemListActivity: onCreate: majorString = " + majorString);
        Utils.gonggaLog("FilteredItemListActivity: onCreate: subString = " + subString);
        Utils.gonggaLog("FilteredItemListActivity: onCreate: sourceId = " + sourceId);
        Utils.gonggaLog("FilteredItemListActivity: onCreate: sourceString = " + sourceString);
        Utils.gonggaLog("FilteredItemListActivity: onCreate: strIsIncome = " + strIsIncome);
        Utils.gonggaLog("FilteredItemListActivity: onCreate: targetDate = " + targetDate);
        Utils.gonggaLog("FilteredItemListActivity: onCreate: monthlySummaryDateLong = " + monthlySummaryDateLong);
        Utils.gonggaLog("FilteredItemListActivity: onCreate: monthlySummaryDate = " + monthlySummaryDate);


        // The toolbar's own title is hidden and tvTitle shows the text instead. The up arrow
        // enabled below is handled in onOptionsItemSelected.
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        tvTitle = findViewById(R.id.toolbar_title);
        // Runs before any data arrives when only a search condition was given. The search branch
        // needs no count, and getSearchResultCallback later overwrites the title with one.
        updateTitle();

        mRecyclerView = findViewById(R.id.recycler_view_item_list);
        mRecyclerView.setHasFixedSize(true);

        // After each layout, compares the attached child views with the adapter's item count. When
        // they are equal, the whole list is on screen and isAllItemShown is set to true. For
        // example, 5 items with 5 children gives true, and 40 items with 12 rows visible gives
        // false.
        mLayoutManager = new LinearLayoutManager(getApplicationContext()) {
            @Override
            public void onLayoutCompleted(RecyclerView.State state) {
                super.onLayoutCompleted(state);
                int childCount = getChildCount();
                int itemCount = getItemCount();

                Utils.gonggaLog("FilteredItemListActivity : onLayoutCompleted() : childCount = " + childCount + ", itemCount = " + itemCount);
                if (childCount == itemCount) {
                    ItemAdapter adapter = (ItemAdapter) mRecyclerView.getAdapter();
                    adapter.isAllItemShown = true;

                    ItemAdapter.ItemExtraViewHolder itemExtraViewHolder = adapter.itemExtraViewHolder;
                } else {
                    ItemAdapter adapter = (ItemAdapter) mRecyclerView.getAdapter();
                    adapter.isAllItemShown = false;

                    ItemAdapter.ItemExtraViewHolder itemExtraViewHolder = adapter.itemExtraViewHolder;
                }
            }

        };

        mRecyclerView.setLayoutManager(mLayoutManager);
        // With a list from the intent, the rows and totals are shown at once. Without one, the
        // search runs, and its callback builds mAdapter and dismisses the waiting dialog.
        if (filteredItemList != null) {
            mAdapter = new ItemAdapter(filteredItemList, this);
            mAdapter.showMoveExplanation = false;
            mRecyclerView.setAdapter(mAdapter);
            calculateMonthSummary();
        } else {
            // The request is sent before the waiting dialog is shown. The callback cancels that
            // dialog on both success and failure.
            GonggaRequestUtil.getSearchResult(GlobalApplication.getRoomId(), searchCondition, getSearchResultCallback);
            WaitingDialog.showWaitingDialog(this);
        }

        btn_up_arrows = findViewById(R.id.btn_up_arrows);
        btn_down_arrows = findViewById(R.id.btn_down_arrows);

        btn_up_arrows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Position 0 is the first row. scrollToPosition jumps there without animation.
                if (mRecyclerView != null)
                    mRecyclerView.scrollToPosition(0);
            }
        });

        btn_down_arrows.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // mAdapter is checked too, because on the search path it does not exist until the
                // response arrives.
                if (mRecyclerView != null && mAdapter != null) {
                    Utils.gonggaLog("FilteredItemListActivity: mAdapter.getItemCount() = " + mAdapter.getItemCount());
                    // The last adapter position is the item count minus one. For example, 25 items
                    // scroll to position 24.
                    mRecyclerView.scrollToPosition(mAdapter.getItemCount() - 1);
                }
            }
        });
    }

    /*----------------------------------------------------------
    - 함수  명 : updateTitle
    - 설    명 : 필터링 정보에 따라 Activity의 제목을 업데이트한다.
    - 인    자 :-
    - 반    환 : void
    ----------------------------------------------------------*/
    void updateTitle() {
        // The first filter that is set decides the title, in this order: category, source, search,
        // monthly summary, then the target date.
        String title = null;

        //필터 조건(카테고리, 소스, 검색, 월 요약, 날짜) 순으로 제목을 정한다
        if (categoryId != null) {
            // The count is 0 while the list or its array is null, for example before a response
            // has arrived.
            int itemCount = 0;
            if (filteredItemList != null && filteredItemList.itemBaseInfoArray != null)
                itemCount = filteredItemList.itemBaseInfoArray.size();
            // The item count is inserted into the the_number_of_items resource string, which is
            // appended to the category path "major>sub".
            String strTotalItemCount = String.format(getString(R.string.the_number_of_items), Integer.toString(itemCount));
            title = majorString + ">" + subString + strTotalItemCount;
            tvTitle.setText(title);
        } else if (sourceId != null) {
            int itemCount = 0;
            if (filteredItemList != null && filteredItemList.itemBaseInfoArray != null)
                itemCount = filteredItemList.itemBaseInfoArray.size();
            String strTotalItemCount = String.format(getString(R.string.the_number_of_items), Integer.toString(itemCount));
            title = sourceString + strTotalItemCount;
            tvTitle.setText(title);
        } else if (searchCondition != null) {
            title = getString(R.string.search_result);
            tvTitle.setText(title);
        } else if (monthlySummaryDateLong != -1L) {
            int itemCount = 0;
            if (filteredItemList != null && filteredItemList.itemBaseInfoArray != null)
                itemCount = filteredItemList.itemBaseInfoArray.size();
            String strTotalItemCount = String.format(getString(R.string.the_number_of_items), Integer.toString(itemCount));
            title = GonggaDateUtil.dfYearMonth.format(monthlySummaryDate) + strTotalItemCount;
            tvTitle.setText(title);
        } else {
            // The fallback when every filter above is absent. It formats targetDate, which is null
            // unless TARGET_DATE was supplied.
            title = GonggaDateUtil.dfHeaderDate.format(targetDate);
            tvTitle.setText(title);
        }
    }

    /*----------------------------------------------------------
    - 함수  명 : calculateMonthSummary
    - 설    명 : 필터링된 아이템의 총수입/지출/잔액을 계산하여 표시한다.
    - 인    자 :-
    - 반    환 : void
    ----------------------------------------------------------*/
    void calculateMonthSummary() {
        Utils.gonggaLog("FilteredItemListActivity: calculateMonthSummary");
        // Adds up the price of active items only. Items with isIncome "1" go to income and items
        // with "0" go to expense; any other isIncome value, and any item whose isActive is not
        // "1", is skipped. For example, active income 1000, active expense 250.5 and inactive
        // expense 99 give expense 250.5 and balance 749.5.
        double totalIncome = 0, totalExpense = 0;

        if (filteredItemList != null) {
            for (int j = 0; j < filteredItemList.itemBaseInfoArray.size(); j++) {
                String price = filteredItemList.itemBaseInfoArray.get(j).price;
                // Prices are stored as strings. A value that is not a number throws
                // NumberFormatException, and nothing in this method catches it.
                double doublePrice = Double.parseDouble(price);

                //소수점 자릿수가 0인 경우 소수점 이하는 버림을 해서 표시한다.
                //(예) 9.864 --> 9
                //(예) 882.20 --> 882
                if (GlobalApplication.roomOwnerDecimalPoint == 0) {
                    Utils.gonggaLog("doublePrice = " + doublePrice);
                    // Each price is truncated before it is added, so the totals are sums of whole
                    // values. With this setting, the example above gives expense 250 and balance
                    // 750. RoundingMode.DOWN truncates toward zero, so -9.8 becomes -9.
                    DecimalFormat df = new DecimalFormat("###");
                    df.setRoundingMode(RoundingMode.DOWN);
                    String doublePriceStringWithoutDecimal = df.format(doublePrice);
                    doublePrice = Double.parseDouble(doublePriceStringWithoutDecimal);
                    Utils.gonggaLog("doublePriceStringWithoutDecimal = " + doublePriceStringWithoutDecimal + ", doubletPrice = " + doublePrice);
                }

                // Equality is checked with the string literal first, so a null isIncome or
                // isActive just fails the test instead of throwing.
                if ("1".equals(filteredItemList.itemBaseInfoArray.get(j).isIncome)) {
                    if ("1".equals(filteredItemList.itemBaseInfoArray.get(j).isActive))
                        totalIncome += doublePrice;
                } else if ("0".equals(filteredItemList.itemBaseInfoArray.get(j).isIncome)) {
                    if ("1".equals(filteredItemList.itemBaseInfoArray.get(j).isActive))
                        totalExpense += doublePrice;
                }
            }
        }
        // The balance may be negative when expenses exceed income.
        double monthBalance = totalIncome - totalExpense;

        // "%f" always writes six decimal places using the default locale's separator; for example,
        // 749.5 becomes 749.500000. GonggaCurrencyUtil then turns that text into the currency
        // display.
        String formatBalance = String.format(Locale.getDefault(), "%f", monthBalance);
        formatBalance = GonggaCurrencyUtil.getGonggaCurrencyFormat(formatBalance);
        tvMonthBalance.setText(formatBalance);

        String formatIncome = String.format(Locale.getDefault(), "%f", totalIncome);
        formatIncome = GonggaCurrencyUtil.getGonggaCurrencyFormat(formatIncome);
        tvMonthIncome.setText(formatIncome);

        String formatExpense = String.format(Locale.getDefault(), "%f", totalExpense);
        formatExpense = GonggaCurrencyUtil.getGonggaCurrencyFormat(formatExpense);
        tvMonthExpense.setText(formatExpense);
    }

    /*----------------------------------------------------------
    - 함수  명 : onOptionsItemSelected
    - 설    명 : 메뉴 선택 이벤트를 처리한다.
    - 인    자 : MenuItem item
    - 반    환 : boolean
    ----------------------------------------------------------*/
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.gonggaLog("FilteredItemListActivity : onOptionsItemSelected");
        switch (item.getItemId()) {
            case android.R.id.home:
                // The home id belongs to the toolbar up arrow enabled in onCreate, so it behaves
                // like the back key.
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /*----------------------------------------------------------
    - 함수  명 : onContentClick
    - 설    명 : 아이템 리스트 Adapter의 아이템 클릭을 처리한다.
    - 인    자 : ItemBaseInfo itemBaseInfo
    - 반    환 : void
    ----------------------------------------------------------*/
    @Override
    public void onContentClick(ItemBaseInfo itemBaseInfo) {
        Utils.gonggaLog("FragmentItemList : onContentClick()");
        Utils.gonggaLog("date = " + itemBaseInfo.date);
        Utils.gonggaLog("itemOrder = " + itemBaseInfo.itemOrder);
        Utils.gonggaLog("isIncome = " + itemBaseInfo.isIncome);
        Utils.gonggaLog("price = " + itemBaseInfo.price);
        Utils.gonggaLog("item(name) = " + itemBaseInfo.item);
        Utils.gonggaLog("majorImgId = " + itemBaseInfo.majorImgId);
        Utils.gonggaLog("majorId = " + itemBaseInfo.majorId);
        Utils.gonggaLog("majorString = " + itemBaseInfo.majorString);
        Utils.gonggaLog("subString = " + itemBaseInfo.subString);
        Utils.gonggaLog("categoryId = " + itemBaseInfo.categoryId);
        Utils.gonggaLog("comment = " + itemBaseInfo.comment);
        Utils.gonggaLog("paymentMethod = " + itemBaseInfo.paymentMethod);
        Utils.gonggaLog("paymentInstallment = " + itemBaseInfo.paymentInstallment);
        Utils.gonggaLog("paymentId = " + itemBaseInfo.paymentId);
        Utils.gonggaLog("paymentOrder = " + itemBaseInfo.paymentOrder);
        Utils.gonggaLog("writer = " + itemBaseInfo.writer);
        Utils.gonggaLog("modifier = " + itemBaseInfo.modifier);
        Utils.gonggaLog("writeDate = " + itemBaseInfo.writeDate);
        Utils.gonggaLog("modifiedDate = " + itemBaseInfo.modifiedDate);
        Utils.gonggaLog("itemId = " + itemBaseInfo.itemId);
        Utils.gonggaLog("sourceId = " + itemBaseInfo.sourceId);
        Utils.gonggaLog("sourceId2 = " + itemBaseInfo.sourceId2);
        Utils.gonggaLog("repeatId = " + itemBaseInfo.repeatId);
        Utils.gonggaLog("repeatOrder = " + itemBaseInfo.repeatOrder);
        Utils.gonggaLog("repeatCount = " + itemBaseInfo.repeatCount);
        Utils.gonggaLog("isActive = " + itemBaseInfo.isActive);
        Utils.gonggaLog("img = " + itemBaseInfo.img);

        // Opens the editor in mode 1 with every field of the tapped item copied into extras.
        // Request code 1 is then handled in onActivityResult.
        Intent ma = new Intent(getApplicationContext(), ItemWriteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ITEM_WRITE_MODE", 1);
        bundle.putString("DATE", itemBaseInfo.date);
        bundle.putString("ITEM_ORDER", itemBaseInfo.itemOrder);
        bundle.putString("IS_INCOME", itemBaseInfo.isIncome);
        bundle.putString("PRICE", itemBaseInfo.price);
        bundle.putString("ITEM_NAME", itemBaseInfo.item);
        bundle.putString("MAJOR_IMG_ID", itemBaseInfo.majorImgId);
        bundle.putString("MAJOR_ID", itemBaseInfo.majorId);
        bundle.putString("MAJOR_STRING", itemBaseInfo.majorString);
        bundle.putString("SUB_STRING", itemBaseInfo.subString);
        bundle.putString("CATEGORY_ID", itemBaseInfo.categoryId);
        bundle.putString("COMMENT", itemBaseInfo.comment);
        bundle.putString("PAYMENT_METHOD", itemBaseInfo.paymentMethod);
        bundle.putString("PAYMENT_INSTALLMENT", itemBaseInfo.paymentInstallment);
        bundle.putString("PAYMENT_ID", itemBaseInfo.paymentId);
        bundle.putString("PAYMENT_ORDER", itemBaseInfo.paymentOrder);
        bundle.putString("WRITER", itemBaseInfo.writer);
        bundle.putString("MODIFIER", itemBaseInfo.modifier);
        bundle.putString("WRITE_DATE", itemBaseInfo.writeDate);
        bundle.putString("MODIFIED_DATE", itemBaseInfo.modifiedDate);
        bundle.putString("ITEM_ID", itemBaseInfo.itemId);
        bundle.putString("SOURCE_ID", itemBaseInfo.sourceId);
        bundle.putString("SOURCE_ID2", itemBaseInfo.sourceId2);
        bundle.putString("REPEAT_ID", itemBaseInfo.repeatId);
        bundle.putString("REPEAT_ORDER", itemBaseInfo.repeatOrder);
        bundle.putString("REPEAT_COUNT", itemBaseInfo.repeatCount);
        bundle.putString("IS_ACTIVE", itemBaseInfo.isActive);
        bundle.putString("ITEM_IMAGE", itemBaseInfo.img);

        ma.putExtras(bundle);
        startActivityForResult(ma, 1);
    }

    /*----------------------------------------------------------
    - 함수  명 : onHeaderWriteClick
    - 설    명 : 아이템 리스트 Adapter에서 헤더 내 아이템 작성 클릭을 처리한다.
    - 인    자 : String date
    - 반    환 : void
    ----------------------------------------------------------*/
    @Override
    public void onHeaderWriteClick(String date) {
        Utils.gonggaLog("FilteredItemListActivity : onHeaderWriteClick() : date = " + date);

        // Opens the editor in mode 0 with only the header's date. Request code 2 also triggers the
        // re-query in onActivityResult.
        Intent ma = new Intent(getApplicationContext(), ItemWriteActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt("ITEM_WRITE_MODE", 0);
        bundle.putString("DATE", date);
        ma.putExtras(bundle);
        startActivityForResult(ma, 2);
    }

    /*----------------------------------------------------------
    - 함수  명 : onMoveButtonClick
    - 설    명 : 아이템 리스트 Adapter에서 이동 버튼 클릭을 처리한다.
    - 인    자 :-
    - 반    환 : void
    ----------------------------------------------------------*/
    @Override
    public void onMoveButtonClick() {
        // Only logs. The adapter here is created with showMoveExplanation false.
        Utils.gonggaLog("FilteredItemListActivity : onMoveButtonClick()");
    }

    /*----------------------------------------------------------
    - 함수  명 : onActivityResult
    - 설    명 : startActivityForResult()에 대한 결과 처리
    - 인    자 : int requestCode, int resultCode, Intent data
    - 반    환 : void
    ----------------------------------------------------------*/
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utils.gonggaLog("FilteredItemListActivity(): onActivityResult: requestCode = " + requestCode);
        Utils.gonggaLog("FilteredItemListActivity(): onActivityResult: resultCode = " + resultCode);

        // Missing source or category filters are sent as empty strings in the request parameters.
        String currentUserId = sourceId != null ? sourceId : "";
        String majorCategoryId = categoryId != null ? categoryId : "";

        // With a target date, the query carries that day, and the income filter is set to empty.
        // Because the field itself is overwritten, later returns also send it empty.
        String targetDateString = "";
        if (targetDate != null) {
            targetDateString = GonggaDateUtil.dfYearMonthDay.format(targetDate);
            strIsIncome = "";
        }

        //결과 코드에 따라 목록을 다시 조회하고 같은 결과 코드를 돌려준다
        if (requestCode == 1 || requestCode == 2) {
            // Only request codes 1 and 2 reach this point. Result codes 1, 2, 3 and 10 each run
            // the same re-query and differ only in the code passed to setResult; any other result
            // leaves the list unchanged.
            if (resultCode == 1) {
                if (searchCondition == null) {   //날짜 조회로 필터링된 데이터인 경우
                    // The static MoneyBookActivity.queryMode picks the range. With 0, one month
                    // from currentDate is loaded; otherwise the range depends on the monthly
                    // summary date below.
                    String roomId = GlobalApplication.getRoomId();
                    //1개월 분량을 조회한다
                    if (MoneyBookActivity.queryMode == 0) {
                        GonggaRequestUtil.getFilteredItemListAndCount(roomId, GonggaDateUtil.dfYearMonthDay.format(currentDate), majorCategoryId, currentUserId, strIsIncome, targetDateString, "1", getFilteredItemListAndCountCallback);
                    }
                    else {
                        //월 요약 날짜가 없으면 12월 기준으로 12개월 분량을 조회한다
                        if (monthlySummaryDateLong == -1L) {
                            // setTime resets the shared calendar to currentDate before the month
                            // is changed, so no earlier state remains. December has 31 days, so
                            // any day of the month stays valid. For example, a date in May becomes
                            // the same day in December of that year, and "12" months are
                            // requested.
                            GonggaDateUtil.c.setTime(currentDate);
                            GonggaDateUtil.c.set(Calendar.MONTH, Calendar.DECEMBER);
                            Date newdate = GonggaDateUtil.c.getTime();
                            GonggaRequestUtil.getFilteredItemListAndCount(roomId, GonggaDateUtil.dfYearMonthDay.format(newdate), majorCategoryId, currentUserId, strIsIncome, targetDateString, "12", getFilteredItemListAndCountCallback);
                        }
                        //월 요약 날짜 기준으로 1개월 분량을 조회한다
                        else {
                            // A monthly summary date narrows the query to the one month it names.
                            GonggaRequestUtil.getFilteredItemListAndCount(roomId, GonggaDateUtil.dfYearMonthDay.format(monthlySummaryDate), majorCategoryId, currentUserId, strIsIncome, targetDateString, "1", getFilteredItemListAndCountCallback);
                        }
                    }
                    // Passes the same result code back to the caller, but only on the
                    // date-filtered path; the search path below never calls setResult.
                    setResult(1);
                } else {   //검색 결과로 필터링된 데이터인 경우
                    // Search results are refreshed by running the stored condition again. The
                    // response replaces mAdapter with a new adapter.
                    GonggaRequestUtil.getSearchResult(GlobalApplication.getRoomId(), searchCondition, getSearchResultCallback);
                }
            } else if (resultCode == 2) {
                // Same steps as for result code 1, ending in setResult(2).
                if (searchCondition == null) {   //날짜 조회로 필터링된 데이터인 경우
                    String roomId = GlobalApplication.getRoomId();
                    //1개월 분량을 조회한다
                    if (MoneyBookActivity.queryMode == 0) {
                        GonggaRequestUtil.getFilteredItemListAndCount(roomId, GonggaDateUtil.dfYearMonthDay.format(currentDate), majorCategoryId, currentUserId, strIsIncome, targetDateString, "1", getFilteredItemListAndCountCallback);
                    }
                    else {
                        //월 요약 날짜가 없으면 12월 기준으로 12개월 분량을 조회한다
                        if (monthlySummaryDateLong == -1L) {
                            GonggaDateUtil.c.setTime(currentDate);
                            GonggaDateUtil.c.set(Calendar.MONTH, Calendar.DECEMBER);
                            Date newdate = GonggaDateUtil.c.getTime();
                            GonggaRequestUtil.getFilteredItemListAndCount(roomId, GonggaDateUtil.dfYearMonthDay.format(newdate), majorCategoryId, currentUserId, strIsIncome, targetDateString, "12", getFilteredItemListAndCountCallback);
                        }
                        //월 요약 날짜 기준으로 1개월 분량을 조회한다
                        else {
                            GonggaRequestUtil.getFilteredItemListAndCount(roomId, GonggaDateUtil.dfYearMonthDay.format(monthlySummaryDate), majorCategoryId, currentUserId, strIsIncome, targetDateString, "1", getFilteredItemListAndCountCallback);
                        }
                    }
                    setResult(2);
                } else {   //검색 결과로 필터링된 데이터인 경우
                    GonggaRequestUtil.getSearchResult(GlobalApplication.getRoomId(), searchCondition, getSearchResultCallback);
                }
            } else if (resultCode == 3) {
                // Same steps as for result code 1, ending in setResult(3).
                if (searchCondition == null) {   //날짜 조회로 필터링된 데이터인 경우
                    String roomId = GlobalApplication.getRoomId();
                    //1개월 분량을 조회한다
                    if (MoneyBookActivity.queryMode == 0) {
                        GonggaRequestUtil.getFilteredItemListAndCount(roomId, GonggaDateUtil.dfYearMonthDay.format(currentDate), majorCategoryId, currentUserId, strIsIncome, targetDateString, "1", getFilteredItemListAndCountCallback);
                    }
                    else {
                        //월 요약 날짜가 없으면 12월 기준으로 12개월 분량을 조회한다
                        if (monthlySummaryDateLong == -1L) {
                            GonggaDateUtil.c.setTime(currentDate);
                            GonggaDateUtil.c.set(Calendar.MONTH, Calendar.DECEMBER);
                            Date newdate = GonggaDateUtil.c.getTime();
                            GonggaRequestUtil.getFilteredItemListAndCount(roomId, GonggaDateUtil.dfYearMonthDay.format(newdate), majorCategoryId, currentUserId, strIsIncome, targetDateString, "12", getFilteredItemListAndCountCallback);
                        }
                        //월 요약 날짜 기준으로 1개월 분량을 조회한다
                        else {
                            GonggaRequestUtil.getFilteredItemListAndCount(roomId, GonggaDateUtil.dfYearMonthDay.format(monthlySummaryDate), majorCategoryId, currentUserId, strIsIncome, targetDateString, "1", getFilteredItemListAndCountCallback);
                        }
                    }
                    setResult(3);
                } else {   //검색 결과로 필터링된 데이터인 경우
                    GonggaRequestUtil.getSearchResult(GlobalApplication.getRoomId(), searchCondition, getSearchResultCallback);
                }
            } else if (resultCode == 10) {
                // Same steps as for result code 1, ending in setResult(10).
                if (searchCondition == null) {   //날짜 조회로 필터링된 데이터인 경우
                    String roomId = GlobalApplication.getRoomId();
                    //1개월 분량을 조회한다
                    if (MoneyBookActivity.queryMode == 0) {
                        GonggaRequestUtil.getFilteredItemListAndCount(roomId, GonggaDateUtil.dfYearMonthDay.format(currentDate), majorCategoryId, currentUserId, strIsIncome, targetDateString, "1", getFilteredItemListAndCountCallback);
                    }
                    else {
                        //월 요약 날짜가 없으면 12월 기준으로 12개월 분량을 조회한다
                        if (monthlySummaryDateLong == -1L) {
                            GonggaDateUtil.c.setTime(currentDate);
                            GonggaDateUtil.c.set(Calendar.MONTH, Calendar.DECEMBER);
                            Date newdate = GonggaDateUtil.c.getTime();
                            GonggaRequestUtil.getFilteredItemListAndCount(roomId, GonggaDateUtil.dfYearMonthDay.format(newdate), majorCategoryId, currentUserId, strIsIncome, targetDateString, "12", getFilteredItemListAndCountCallback);
                        }
                        //월 요약 날짜 기준으로 1개월 분량을 조회한다
                        else {
                            GonggaRequestUtil.getFilteredItemListAndCount(roomId, GonggaDateUtil.dfYearMonthDay.format(monthlySummaryDate), majorCategoryId, currentUserId, strIsIncome, targetDateString, "1", getFilteredItemListAndCountCallback);
                        }
                    }
                    setResult(10);
                } else {   //검색 결과로 필터링된 데이터인 경우
                    GonggaRequestUtil.getSearchResult(GlobalApplication.getRoomId(), searchCondition, getSearchResultCallback);
                }
            }
        }
    }

    /*----------------------------------------------------------
    - 함수  명 : getFilteredItemListAndCountCallback
    - 설    명 : 특정 조건에 맞게 필터링된 아이템 리스트와 아이템 카운트 응답을 처리한다.
    - 인    자 : Call call, Response response
    - 반    환 : void
    ----------------------------------------------------------*/
    public Callback getFilteredItemListAndCountCallback = new Callback() {
        // OkHttp calls this on a background thread, so the error dialog is built inside
        // runOnUiThread. The dialog cannot be cancelled, and its button finishes the activity.
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("FilteredItemListActivity : ERROR Message = " + e.getMessage());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog dialog = new GonggaCommonDialog();
                    dialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    dialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    dialog.cancelButtonEnabled = false;
                    dialog.cancelable = false;
                    dialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    dialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FilteredItemListActivity.this.finish();
                        }
                    };
                    dialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body can be read only once. It is read here on the network thread, and the same
            // string is reused in the UI runnable.
            String responseData = response.body().string();
            // Parsing happens before the "-1" check below, so filteredItemList is replaced even
            // when the server reports an error.
            filteredItemList = GonggaJsonParserUtil.parseFilteredItemListandCountJson(responseData);
            Utils.gonggaLog("FilteredItemListActivity: getItemListAndCountCallback: filteredItemList.itemBaseInfoArray.size() = " + filteredItemList.itemBaseInfoArray.size());
            Utils.gonggaLog("FilteredItemListActivity: getItemListAndCountCallback: filteredItemList.itemCountInfoArray = " + filteredItemList.itemCountInfoArray);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // This callback treats a body of exactly -1, without quotes, as a failure.
                    if (responseData != null && !responseData.equals("-1")) {
                        // Reuses the existing adapter: the new data is set, and a full refresh
                        // redraws every row.
                        mAdapter.setItemMonthInfo(filteredItemList);
                        mAdapter.notifyDataSetChanged();
                        calculateMonthSummary();
                        updateTitle();


                        // Sets the category or source title again with the new count, in the same
                        // format updateTitle uses.
                        if (categoryId != null) {
                            int itemCount = 0;
                            if (filteredItemList != null && filteredItemList.itemBaseInfoArray != null)
                                itemCount = filteredItemList.itemBaseInfoArray.size();
                            String strTotalItemCount = String.format(getString(R.string.the_number_of_items), Integer.toString(itemCount));
                            String title = majorString + ">" + subString + strTotalItemCount;
                            tvTitle.setText(title);
                        } else if (sourceId != null) {
                            int itemCount = 0;
                            if (filteredItemList != null && filteredItemList.itemBaseInfoArray != null)
                                itemCount = filteredItemList.itemBaseInfoArray.size();
                            String strTotalItemCount = String.format(getString(R.string.the_number_of_items), Integer.toString(itemCount));
                            String title = sourceString + strTotalItemCount;
                            tvTitle.setText(title);
                        }
                    } else {
                        // The error dialog's confirm button closes this screen, which returns to
                        // the caller without setResult on this path.
                        GonggaCommonDialog dialog = new GonggaCommonDialog();
                        dialog.dialogTitle = getResources().getString(R.string.item_data_get_error_title);
                        dialog.dialogMessage = getResources().getString(R.string.item_data_get_error);
                        dialog.cancelButtonEnabled = false;
                        dialog.cancelable = false;
                        dialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                        dialog.onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FilteredItemListActivity.this.finish();
                            }
                        };
                        dialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                    }
                }
            });
        }
    };

    /*----------------------------------------------------------
    - 함수  명 : getSearchResultCallback
    - 설    명 : 검색 조건에 맞게 필터링된 아이템 리스트 응답을 처리한다.
    - 인    자 : Call call, Response response
    - 반    환 : void
    ----------------------------------------------------------*/
    public Callback getSearchResultCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // The waiting dialog is cancelled on the network thread before anything else, on both
            // the failure and success paths.
            WaitingDialog.cancelWaitingDialog();
            Utils.gonggaLog("FilteredItemListActivity: getSearchResultCallback: ERROR Message = " + e.getMessage());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog dialog = new GonggaCommonDialog();
                    dialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    dialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    dialog.cancelButtonEnabled = false;
                    dialog.cancelable = false;
                    dialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    dialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            FilteredItemListActivity.this.finish();
                        }
                    };
                    dialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            WaitingDialog.cancelWaitingDialog();
            // Declared final so the UI runnable below can read it. The body is consumed here and
            // cannot be read again.
            final String responseData = response.body().string();
            Utils.gonggaLog("FilteredItemListActivity: getSearchResultCallback: onResponse");
            Utils.gonggaLog("FilteredItemListActivity: getSearchResultCallback: json data = " + responseData);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Accepts any non-empty body except the quoted JSON string "-1". The
                    // filtered-list callback checks the unquoted form instead.
                    if (responseData != null && !responseData.equals("\"-1\"") && responseData.length() > 0) {
                        filteredItemList = GonggaJsonParserUtil.parseFilteredItemListandCountJson(responseData);

                        // A new adapter is created on every response, so the list restarts from
                        // the top each time the search is re-run.
                        mAdapter = new ItemAdapter(filteredItemList, FilteredItemListActivity.this);
                        mAdapter.showMoveExplanation = false;
                        mRecyclerView.setAdapter(mAdapter);

                        calculateMonthSummary();
                        updateTitle();

                        int itemCount = 0;
                        if (filteredItemList != null && filteredItemList.itemBaseInfoArray != null)
                            itemCount = filteredItemList.itemBaseInfoArray.size();

                        // The ad is considered only when the search returns 100 or more items.
                        // showedAd is set only when the ad is actually shown, so a later response
                        // can try again if the ad object was null.
                        if (itemCount >= 100 && !showedAd) {
                            //전면 광고
                            if (GlobalApplication.gInterstitialAd != null) {
                                GlobalApplication.gInterstitialAd.show();
                                showedAd = true;
                            } else {
                                Utils.gonggaLog("FilteredItemListActivity(): GlobalApplication.gInterstitialAd == null");
                            }
                        }

                        // Overwrites the plain search title that updateTitle just set with the
                        // search_result_with_number text that includes the item count.
                        String strTotalItemCount = String.format(getString(R.string.search_result_with_number), Integer.toString(itemCount));
                        tvTitle.setText(strTotalItemCount);
                    } else {
                        // The same non-cancelable dialog as the other error paths. Its button
                        // finishes the activity.
                        GonggaCommonDialog dialog = new GonggaCommonDialog();
                        dialog.dialogTitle = getResources().getString(R.string.item_data_get_error_title);
                        dialog.dialogMessage = getResources().getString(R.string.item_data_get_error);
                        dialog.cancelButtonEnabled = false;
                        dialog.cancelable = false;
                        dialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                        dialog.onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                FilteredItemListActivity.this.finish();
                            }
                        };
                        dialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                    }
                }
            });
        }
    };
}
