/*
 * Shows the room's budget for each category in an expandable list, with summary figures above it.
 * onCreate copies the current month's items out of MoneyBookActivity's shared map, sets up the
 * toolbar and the list, and requests the room's budget; getBudgetCallback parses the reply, builds
 * the adapter and fills the summary views. The adapter reports clicks through
 * OnBudgetSettingClick, and the activity answers with a number-entry dialog whose value is sent by
 * insertMajorSubBudget. On success the budget is fetched again through refreshSpecificItem, which
 * feeds the new data into the existing adapter instead of replacing it. OkHttp callbacks arrive on
 * a worker thread, so every view change is posted through runOnUiThread, and each network failure
 * shows a non-cancelable dialog whose only button closes the screen.
 */
package com.seldatra.sharemoneybook;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.ExpandableBudgetShowAdapter;
import com.seldatra.sharemoneybook.adapter.OnBudgetSettingClick;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaEditTextDialog;
import com.seldatra.sharemoneybook.data.Budget.Budget;
import com.seldatra.sharemoneybook.data.Budget.BudgetFullInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemMonthInfo;
import com.seldatra.sharemoneybook.util.GonggaCurrencyUtil;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Implements OnBudgetSettingClick so the adapter, which receives this activity as its last
 * constructor argument, can hand major and sub category budget edits back here.
 */
public class BudgetShowActivity extends AppCompatActivity implements OnBudgetSettingClick {
    // 뷰, 어댑터와 레이아웃 매니저
    RecyclerView mRecyclerView;
    /**
     * Set once in onCreate and kept for the activity's life; a new adapter replaces only mAdapter,
     * not the layout manager.
     */
    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Replaced with a new instance by each full budget load and by each radio button click, but
     * only updated in place by refreshSpecificItem, which needs it to already exist.
     */
    ExpandableBudgetShowAdapter mAdapter; // 마스터-디테일 RecyclerView + Expandable 용 어댑터

    // 수입 지출 라디오 버튼
    RadioButton rbIncome;
    RadioButton rbExpense;
    /**
     * Chooses between income and expense budgets in the adapter; starts false, so the expense
     * button is checked on first display.
     */
    boolean isIncome = false;

    /**
     * Stored by both click handlers from the adapter's position argument; in this class it is only
     * read back for logging in refreshSpecificItem.
     */
    int position;

    // ActionBar
    Toolbar mToolbar;
    /**
     * Holds the visible screen title, because the toolbar's own title display is switched off in
     * onCreate.
     */
    TextView tvTitle;

    // 예산 정보
    BudgetFullInfo budgetFullInfo;
    /**
     * A copy of the current month's items taken in onCreate; stays null when the month has no
     * entry in the shared map, and is passed to every adapter as is.
     */
    ArrayList<ItemBaseInfo> itemBaseInfoArray;
    /**
     * The month entry looked up from MoneyBookActivity.itemFullInfoMap; kept only as the source of
     * the copy above.
     */
    ItemMonthInfo itemMonthInfo;

    // 요약 통계용 뷰
    TextView tv_percentage;
    /**
     * These four views are passed together to the adapter's updateBudgetSum after each load or
     * refresh, so the adapter writes the summary itself.
     */
    TextView tv_item_price_sum;
    CardView cv_budget_chart;
    /**
     * Passed to updateBudgetSum together with the three views above.
     */
    CardView cv_item_price_sum_chart;

    // 방장
    Boolean isRoomOwner = false;

    /**
     * Handles the full budget load: the first request from onCreate and the reloads after a delete
     * succeeds. Each response replaces the adapter entirely.
     */
    private Callback getBudgetCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // A transport failure leaves the list empty; the dialog below cannot be dismissed
            // except by its exit button, which finishes the activity.
            Utils.gonggaLog("BudgetSettingActivity: ERROR Message = " + e.getMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        public void onClick(View v) {
                            finish();
                        }
                    };
                    gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body can be read only once; the whole reply is kept as one string for parsing.
            final String responseData = response.body().string();
            Utils.gonggaLog("BudgetSettingActivity: onResponse");

            // Parsing runs here on the OkHttp worker thread, and only the view work below is
            // posted to the main thread.
            budgetFullInfo = GonggaJsonParserUtil.parseBudgetJson(responseData);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The adapter is built only after the budget has arrived, so any earlier
                    // adapter's data is discarded along with it.
                    mAdapter = new ExpandableBudgetShowAdapter(budgetFullInfo, itemBaseInfoArray, isIncome, isRoomOwner, BudgetShowActivity.this);
                    mRecyclerView.setAdapter(mAdapter);
                    // Must come after setAdapter so the summary reflects the adapter that is now
                    // on screen.
                    mAdapter.updateBudgetSum(tv_percentage, tv_item_price_sum, cv_budget_chart, cv_item_price_sum_chart);
                }
            });
        }
    };
    /**
     * Used only after a budget insert succeeds; unlike getBudgetCallback it keeps the current
     * adapter and pushes the new data into it.
     */
    private Callback refreshSpecificItem = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("BudgetSettingActivity: refreshSpecificItem: ERROR Message = " + e.getMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        public void onClick(View v) {
                            finish();
                        }
                    };
                    gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        // Parsing and the adapter update both run inside runOnUiThread here, so the adapter is
        // never touched from the worker thread.
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            final String responseData = response.body().string();
            Utils.gonggaLog("BudgetSettingActivity: refreshSpecificItem: onResponse");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty body is treated as a bad reply: the old budget stays on screen and
                    // a dismissible error dialog is shown instead of closing the screen.
                    if (responseData != null && responseData.length() != 0) {
                        Utils.gonggaLog("BudgetSettingActivity: refreshSpecificItem: onResponse: responseData != null && responseData.length() != 0");
                        // 요청 - Budget 갱신
                        budgetFullInfo = GonggaJsonParserUtil.parseBudgetJson(responseData); // 1. 예산 정보를 갱신한다.
                        Utils.gonggaLog("refresh position = " + position);
                        // mAdapter is set by getBudgetCallback; this path is reached only from an
                        // insert started by an adapter click, so the adapter already exists.
                        mAdapter.budgetFullInfo = budgetFullInfo; // 2. 갱신된 예산 정보를 어댑터에게 넘긴다.
                        mAdapter.refreshItemArrayList(); // 3. 어댑터의 itemArrayList를 갱신한다.
                        mAdapter.notifyDataSetChanged(); // 4. 갱신 사실을 어댑터에게 알린다.
                        // Refreshes the summary totals from the updated adapter data, as the
                        // initial load does.
                        mAdapter.updateBudgetSum(tv_percentage, tv_item_price_sum, cv_budget_chart, cv_item_price_sum_chart);
                    } else {
                        Utils.gonggaLog("BudgetSettingActivity: refreshSpecificItem: onResponse: responseData is wrong..?");
                        // Already on the main thread at this point, so this extra post only delays
                        // the dialog by one message.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                                gonggaCommonDialog.cancelButtonEnabled = false;
                                gonggaCommonDialog.cancelable = false;
                                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                                gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                                    public void onClick(View v) {
                                        // Unlike the failure dialogs, the button here only closes
                                        // the dialog and leaves the activity open.
                                        gonggaCommonDialog.getDialog().cancel();
                                    }
                                };
                                gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                            }
                        });
                    }
                }
            });
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.gonggaLog("BudgetShowActivity: onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_budget_show);

        // These views are looked up before the budget request is sent, so they are ready when the
        // callback passes them to updateBudgetSum.
        tv_percentage = findViewById(R.id.tv_percentage);
        tv_item_price_sum = findViewById(R.id.tv_item_price_sum);
        cv_budget_chart = findViewById(R.id.cv_budget_chart);
        cv_item_price_sum_chart = findViewById(R.id.cv_item_price_sum_chart);

        // The shared map is keyed by MoneyBookActivity.currentDate formatted with dfYearMonth, so
        // this screen shows the month last selected there.
        itemMonthInfo = MoneyBookActivity.itemFullInfoMap.get(GonggaDateUtil.dfYearMonth.format(MoneyBookActivity.currentDate));
        if (itemMonthInfo != null) {
            // A new ArrayList holds its own list of the same elements, so changes the adapter
            // makes to the list leave the shared map's list unchanged.
            itemBaseInfoArray = new ArrayList<>(itemMonthInfo.itemBaseInfoArray);
        }

        // === START: ActionBar ===
        mToolbar = findViewById(R.id.main_toolbar);
        // The toolbar must be installed as the action bar before getSupportActionBar() is used
        // below; otherwise it returns null.
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false); // TextView 타이틀 사용하기 위해 툴바 자체의 타이틀은 숨김
        getSupportActionBar().setDisplayShowCustomEnabled(false); // 툴바의 커스텀뷰는 비활성화
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); // 뒤로가기(Up) 버튼 표시
        // This title is not shown, because title display was switched off above; the visible text
        // comes from tvTitle.
        getSupportActionBar().setTitle("Test Title");
        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(R.string.budget_show);
        // === END: ActionBar ===
        // === START: 레이아웃 매니저 생성, 리사이클러뷰에 매니저 설정 ===
        mRecyclerView = findViewById(R.id.recyclerview);
        // The list's size does not depend on its contents, so RecyclerView can skip a full
        // relayout when the adapter reports changes.
        mRecyclerView.setHasFixedSize(true);
        // The layout manager is set before the budget request, so the adapter created later only
        // needs setAdapter.
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // === END: 레이아웃 매니저 생성, 리사이클러뷰에 매니저 설정 ===

        // === START: Budget 불러오기 요청 (Callback: getBudgetCallback) ===
        GonggaRequestUtil.getBudget(GlobalApplication.getRoomId(), getBudgetCallback);
        // === END: Budget 불러오기 요청 ===

        rbIncome = findViewById(R.id.rb_income);
        rbExpense = findViewById(R.id.rb_expense);
        // Only syncs the radio buttons with the starting value of isIncome; after this, the click
        // listeners keep them in step.
        if (isIncome == true) {
            rbIncome.setChecked(true);
        } else {
            rbExpense.setChecked(true);
        }

        // Switching type rebuilds the adapter from the cached budgetFullInfo and item copy with no
        // new network request; the summary views are not recalculated here.
        rbIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isIncome = true;
                mAdapter = new ExpandableBudgetShowAdapter(budgetFullInfo, itemBaseInfoArray, isIncome, isRoomOwner, BudgetShowActivity.this);
                mRecyclerView.setAdapter(mAdapter);
            }
        });

        // Mirror of the income listener with the flag set to false.
        rbExpense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isIncome = false;
                mAdapter = new ExpandableBudgetShowAdapter(budgetFullInfo, itemBaseInfoArray, isIncome, isRoomOwner, BudgetShowActivity.this);
                mRecyclerView.setAdapter(mAdapter);
            }
        });
    }

    /**
     * Only the Up arrow is handled here; all other items fall through to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.gonggaLog("BudgetSettingActivity: onOptionsItemSelected");
        switch (item.getItemId()) {
            // Up is routed to onBackPressed, so it behaves like the system back button rather than
            // opening a parent activity.
            case android.R.id.home:
                onBackPressed();
                return true;
            default: // 항목에 특수 액션이 없는 경우, 상위 클래스의 기본 구현을 호출한다.
                return super.onOptionsItemSelected(item);
        }
    }

    // === START: OnBudgetSettingClick Interface ===
    @Override
    public void onMajorCategoryBudgetSettingClick(final Budget budget, int position) {
        // Edits the major (top-level) budget of a category; the dialog is pre-filled and the
        // entered value is sent to the server.
        Utils.gonggaLog("BudgetSettingActivity : onMajorCategoryBudgetSettingClick");
        // Only saved for logging in refreshSpecificItem; the refresh redraws the whole list, not
        // just this row.
        this.position = position;

        // 유저의 입력받기 + 취소하는 경우를 위해 GonggaEditTextDialog를 사용한다.
        final GonggaEditTextDialog gonggaEditTextDialog = new GonggaEditTextDialog();
        gonggaEditTextDialog.dialogTitle = getResources().getString(R.string.major_budget_setting);
        gonggaEditTextDialog.dialogMessage = getResources().getString(R.string.major_budget_setting_explanation);
        gonggaEditTextDialog.confirmButtonText = getResources().getString(R.string.text_for_confirm);
        // Pre-fills the current major price in currency format, or a formatted "0" when the
        // category has no major price yet.
        if (budget.majorBudgetPrice != null) { // 초기 예산으로 설정할 값
            gonggaEditTextDialog.editTextDefaultMessage = GonggaCurrencyUtil.getGonggaCurrencyFormat(budget.majorBudgetPrice);
        } else {
            gonggaEditTextDialog.editTextDefaultMessage = GonggaCurrencyUtil.getGonggaCurrencyFormat("0");
        }
        // Restricts the dialog's field to number entry; the commas added by the currency format
        // are stripped on confirm.
        gonggaEditTextDialog.isEditTextNumber = true;
        // Runs when the user confirms; a cancel never reaches this listener, so nothing is sent.
        gonggaEditTextDialog.onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // 1. 유저가 입력한 예산(그리고 쉼표 없앤 문자열)을 가져온다.
                String majorBudgetPrice = gonggaEditTextDialog.et.getText().toString();
                // Strips the thousand separators before sending, for example "12,000" becomes
                // "12000".
                String commaRemovedMajorBudgetPrice = GonggaCurrencyUtil.getCommaRemovedString(majorBudgetPrice);

                Utils.gonggaLog("BudgetSettingActivity : onMajorCategoryBudgetSettingClick: budgetId = " + budget.budgetId);
                Utils.gonggaLog("BudgetSettingActivity : onMajorCategoryBudgetSettingClick: majorBudgetPrice = " + majorBudgetPrice);
                Utils.gonggaLog("BudgetSettingActivity : onMajorCategoryBudgetSettingClick: majorBudgetPrice.length() = " + majorBudgetPrice.length());
                Utils.gonggaLog("BudgetSettingActivity : onMajorCategoryBudgetSettingClick: commaRemovedMajorBudgetPrice = " + commaRemovedMajorBudgetPrice);

                // 2. 빈 문자열 갱신 시 마스터 항목 업데이트
                if ((budget.budgetId != null) && (majorBudgetPrice.length() == 0)) {
                    // An existing budget cleared to empty is sent as "0"; the sub price slot is
                    // left as an empty string so this request carries only the major value.
                    GonggaRequestUtil.insertMajorSubBudget(GlobalApplication.getRoomId(), budget.categoryId, "0", "", insertMajorSubBudgetCallback);
                } else {
                    // Otherwise the comma-free input is sent as entered; for a budget with no id
                    // and empty input, that is the empty string left after comma removal.
                    GonggaRequestUtil.insertMajorSubBudget(GlobalApplication.getRoomId(), budget.categoryId, commaRemovedMajorBudgetPrice, "", insertMajorSubBudgetCallback);
                }

                // The dialog is closed right after the request is queued; the result arrives later
                // in insertMajorSubBudgetCallback.
                gonggaEditTextDialog.getDialog().cancel();
            }
        };
        // Tags differ between the major and sub dialogs so the fragment manager can tell them
        // apart.
        gonggaEditTextDialog.show(getSupportFragmentManager(), "EDIT_MAJOR_BUDGET");
    }

    @Override
    public void onSubCategoryBudgetSettingClick(final Budget budget, int position) {
        Utils.gonggaLog("BudgetSettingActivity : onSubCategoryBudgetSettingClick");
        // Same flow as the major handler, but for a category's sub budget, with the two price
        // slots swapped in the request.
        this.position = position;

        // 유저의 입력받기 + 취소하는 경우를 위해 GonggaEditTextDialog를 사용한다.
        final GonggaEditTextDialog gonggaEditTextDialog = new GonggaEditTextDialog();
        gonggaEditTextDialog.dialogTitle = getResources().getString(R.string.sub_budget_setting);
        gonggaEditTextDialog.dialogMessage = getResources().getString(R.string.sub_budget_setting_explanation);
        gonggaEditTextDialog.confirmButtonText = getResources().getString(R.string.text_for_confirm);
        // Unlike the major dialog, a missing sub price leaves the field empty instead of showing a
        // formatted "0".
        if (budget.subBudgetPrice != null) { // 초기 예산으로 설정할 값
            gonggaEditTextDialog.editTextDefaultMessage = GonggaCurrencyUtil.getGonggaCurrencyFormat(budget.subBudgetPrice);
        } else {
            // An empty default here still takes the branch below: with an existing budget id an
            // untouched field is sent as "0".
            gonggaEditTextDialog.editTextDefaultMessage = "";
        }
        gonggaEditTextDialog.isEditTextNumber = true;
        // Runs only when the user confirms; a cancel leaves the stored sub budget unchanged.
        gonggaEditTextDialog.onClickListener = new View.OnClickListener() {
            public void onClick(View v) {
                // 1. 유저가 입력한 예산(그리고 쉼표 없앤 문자열)을 가져온다.
                String subBudgetPrice = gonggaEditTextDialog.et.getText().toString();
                // Removes the commas added by the currency format, as in the major handler.
                String commaRemovedSubBudgetPrice = GonggaCurrencyUtil.getCommaRemovedString(subBudgetPrice);

                Utils.gonggaLog("BudgetSettingActivity : onMajorCategoryBudgetSettingClick: budgetId = " + budget.budgetId);
                Utils.gonggaLog("BudgetSettingActivity : onMajorCategoryBudgetSettingClick: subBudgetPrice = " + subBudgetPrice);
                Utils.gonggaLog("BudgetSettingActivity : onMajorCategoryBudgetSettingClick: subBudgetPrice.length() = " + subBudgetPrice.length());
                Utils.gonggaLog("BudgetSettingActivity : onMajorCategoryBudgetSettingClick: commaRemovedSubBudgetPrice = " + commaRemovedSubBudgetPrice);

                // 2. 빈 문자열 갱신 시 보조 항목 업데이트
                if ((budget.budgetId != null) && (subBudgetPrice.length() == 0)) {
                    // The major slot is sent as an empty string, so this request carries only the
                    // sub value.
                    GonggaRequestUtil.insertMajorSubBudget(GlobalApplication.getRoomId(), budget.categoryId, "", "0", insertMajorSubBudgetCallback);
                } else {
                    // Sends the comma-free sub price; for a new budget with empty input this is
                    // the empty string.
                    GonggaRequestUtil.insertMajorSubBudget(GlobalApplication.getRoomId(), budget.categoryId, "", commaRemovedSubBudgetPrice, insertMajorSubBudgetCallback);
                }

                // Closed immediately; success or failure is reported later by
                // insertMajorSubBudgetCallback.
                gonggaEditTextDialog.getDialog().cancel();
            }
        };
        gonggaEditTextDialog.show(getSupportFragmentManager(), "EDIT_SUB_BUDGET");
    }
    // === END: OnBudgetSettingClick Interface ===

    private Callback insertMajorSubBudgetCallback = new Callback() {
        // Shared by the major and sub edit dialogs; a transport failure closes the screen through
        // the non-cancelable dialog.
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("BudgetSettingActivity: insertMajorSubBudgetCallback: ERROR Message = " + e.getMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        public void onClick(View v) {
                            finish();
                        }
                    };
                    gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Read on the OkHttp worker thread; the body string is consumed once and then only
            // tested with startsWith.
            final String responseData = response.body().string();
            Utils.gonggaLog("BudgetSettingActivity: insertMajorSubBudgetCallback: onResponse");
            Utils.gonggaLog("FragmentCategory : onResponse() responseData = " + responseData);
            // Only a body starting with the JSON string "1" (quote, 1, quote) counts as success.
            // Any other body gets an error dialog and no refresh, so the list keeps showing the
            // old budget.
            if (responseData != null && responseData.startsWith("\"1\"")) {
                Utils.gonggaLog("BudgetSettingActivity : insertMajorSubBudgetCallback: onResponse(): IN");
                // The refresh request is sent straight from the worker thread; refreshSpecificItem
                // then does its own view work on the main thread.
                GonggaRequestUtil.getBudget(GlobalApplication.getRoomId(), refreshSpecificItem);
            } else {
                Utils.gonggaLog("BudgetSettingActivity : insertMajorSubBudgetCallback: onResponse(): OUT");
                if (responseData != null) {
                    responseData.startsWith("\"-2\"");
                }
                // A server-side rejection gets a dialog that can be dismissed, so the user stays
                // on the screen with the old values.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Declared final so the button listener can close this same dialog
                        // instance.
                        final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                        gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                        gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                        // cancelable is not set here, unlike the failure dialogs, so the dialog
                        // can be dismissed in the usual ways as well as with its confirm button.
                        gonggaCommonDialog.cancelButtonEnabled = false;
                        gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                        gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                            public void onClick(View v) {
                                gonggaCommonDialog.getDialog().cancel();
                            }
                        };
                        gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                    }
                });
            }
        }
    };

    /**
     * Handles the reply to a single budget delete; on success it reloads through
     * getBudgetCallback, which rebuilds the adapter instead of updating it.
     */
    private Callback deleteBudgetCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("BudgetSettingActivity: deleteBudgetCallback: ERROR Message = " + e.getMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        public void onClick(View v) {
                            finish();
                        }
                    };
                    gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        // Only the success case changes the screen; any other reply is logged and no dialog is
        // shown.
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            final String responseData = response.body().string();
            Utils.gonggaLog("BudgetSettingActivity: deleteBudgetCallback: onResponse");
            // Success uses the same rule as the insert path: the body must begin with the JSON
            // string "1".
            if (responseData != null && responseData.startsWith("\"1\"")) {
                Utils.gonggaLog("BudgetSettingActivity : deleteBudgetCallback: onResponse(): IN");
                // This reload replaces mAdapter with a new instance, so the list is redrawn from
                // the newly loaded budget.
                GonggaRequestUtil.getBudget(GlobalApplication.getRoomId(), getBudgetCallback);
            } else {
                // The screen keeps the budget it had before the delete request.
                Utils.gonggaLog("BudgetSettingActivity : deleteBudgetCallback: onResponse(): OUT");
                if (responseData != null && !responseData.startsWith("\"-3\"")) {
                    responseData.startsWith("\"-2\"");
                }
            }
        }
    };

    /**
     * Handles the reply to deleting all budgets; the same success rule and full reload as
     * deleteBudgetCallback apply.
     */
    private Callback deleteBudgetAllCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("BudgetSettingActivity: deleteBudgetAllCallback: ERROR Message = " + e.getMessage());
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        public void onClick(View v) {
                            finish();
                        }
                    };
                    gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        // Like deleteBudgetCallback, a failing reply is only logged and the current list stays on
        // screen.
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            final String responseData = response.body().string();
            Utils.gonggaLog("BudgetSettingActivity: deleteBudgetAllCallback: onResponse");
            // Only a body starting with the JSON string "1" triggers the reload.
            if (responseData != null && responseData.startsWith("\"1\"")) {
                Utils.gonggaLog("BudgetSettingActivity : deleteBudgetAllCallback: onResponse(): IN");
                // A full reload through getBudgetCallback rebuilds the adapter and recalculates
                // the summary views from the new data.
                GonggaRequestUtil.getBudget(GlobalApplication.getRoomId(), getBudgetCallback);
            } else {
                // No dialog is shown on this path, so a rejected delete-all is visible only in the
                // log.
                Utils.gonggaLog("BudgetSettingActivity : deleteBudgetAllCallback: onResponse(): OUT");
                if (responseData != null && !responseData.startsWith("\"-3\"")) {
                    responseData.startsWith("\"-2\"");
                }
            }
        }
    };
}
