/*
 * Shows a room's budgets in a RecyclerView and lets the user switch between income and expense
 * budgets, edit one category's major or sub budget through a numeric dialog, and reset all
 * budgets. Loading starts with getBudget in onCreate. getBudgetCallback parses the JSON into
 * budgetFullInfo and builds a new ExpandableBudgetSettingAdapter, which reports edit taps back
 * through the OnBudgetSettingClick methods. An edit sends insertMajorSubBudget; on success another
 * getBudget runs, and refreshSpecificItem writes its result into the existing adapter instead of
 * replacing it. budgetFullInfo, mAdapter and isIncome are shared between network callbacks and
 * view listeners, and callbacks touch views only inside runOnUiThread.
 */
package com.seldatra.sharemoneybook;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.ExpandableBudgetSettingAdapter;
import com.seldatra.sharemoneybook.adapter.OnBudgetSettingClick;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaEditTextDialog;
import com.seldatra.sharemoneybook.data.Budget.Budget;
import com.seldatra.sharemoneybook.data.Budget.BudgetFullInfo;
import com.seldatra.sharemoneybook.util.GonggaCurrencyUtil;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class BudgetSettingActivity extends AppCompatActivity implements OnBudgetSettingClick {

    /**
     * Selects which budget set the adapter shows. It starts false, so the expense button is
     * checked in onCreate, and each adapter built later, by a load or a tab switch, uses the tab
     * last chosen.
     */
    boolean isIncome = false;
    /**
     * Read from the launching intent's extras. When false, the reset-all button is disabled, and
     * the value is also passed to each adapter this activity builds.
     */
    Boolean isRoomOwner = false;

    Toolbar mToolbar;
    TextView tvTitle;

    /**
     * Row position of the last edit tap, set by both click callbacks. It is only logged when
     * refreshSpecificItem runs, because that refresh redraws the whole list rather than one row.
     */
    int position;

    /**
     * Latest parsed budget data. getBudgetCallback writes it on the callback thread before
     * posting, and refreshSpecificItem writes it on the UI thread. The radio button listeners read
     * it to rebuild the adapter without a new request.
     */
    BudgetFullInfo budgetFullInfo;

    RecyclerView mRecyclerView;
    /**
     * Replaced on every full load and tab switch. refreshSpecificItem instead mutates whichever
     * instance is current.
     */
    ExpandableBudgetSettingAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;

    RadioButton rbIncome;
    RadioButton rbExpense;

    String customCategoryId;
    String customCategoryName;

    private String categoryId;

    /**
     * Handles a full load. onCreate uses it, and so do the delete and reset callbacks after a
     * success. Each response produces a brand new adapter for the current tab.
     */
    private Callback getBudgetCallback = new Callback() {
        @Override
        public void onFailure(Call call, final IOException e) {
            Utils.gonggaLog("BudgetSettingActivity: ERROR Message = " + e.getMessage());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    };

                    gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            // string() reads the whole body into memory and can be consumed only once. Parsing
            // happens here, off the UI thread, so only adapter creation and the sum update are
            // posted.
            final String responseStr = response.body().string();

            Utils.gonggaLog("BudgetSettingActivity: onResponse");
            budgetFullInfo = GonggaJsonParserUtil.parseBudgetJson(responseStr);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The activity passes itself as the click target, so edit taps come back to
                    // onMajorCategoryBudgetSettingClick and onSubCategoryBudgetSettingClick.
                    mAdapter = new ExpandableBudgetSettingAdapter(budgetFullInfo, isIncome, isRoomOwner, BudgetSettingActivity.this);
                    mRecyclerView.setAdapter(mAdapter);

                    // The adapter is given the total label to write into after the new data is in
                    // place; it runs again after each in-place refresh.
                    mAdapter.updateBudgetSum(tv_budget_sum);
                }
            });
        }
    };

    /*
      Reloads the budget data into the existing adapter after a budget change.
     */
    private Callback refreshSpecificItem = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("BudgetSettingActivity: refreshSpecificItem: ERROR Message = " + e.getMessage());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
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
            final String responseData = response.body().string();

            Utils.gonggaLog("BudgetSettingActivity: refreshSpecificItem: onResponse");

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty body is treated as an error. Unlike the failure path, the button of
                    // this dialog only cancels the dialog, so the activity stays open with the
                    // list it already had.
                    if(responseData != null && responseData.length() != 0) {
                        Utils.gonggaLog("BudgetSettingActivity: refreshSpecificItem: onResponse: responseData != null && responseData.length() != 0");
                        budgetFullInfo = GonggaJsonParserUtil.parseBudgetJson(responseData);
                        Utils.gonggaLog("refresh position = " + position);

                        // Patching the current adapter requires mAdapter to exist. Edit taps come
                        // from that adapter, so a full load has already created it by the time a
                        // save succeeds.
                        mAdapter.budgetFullInfo = budgetFullInfo;
                        // refreshItemArrayList runs before notifyDataSetChanged so that the
                        // rebinding sees whatever the adapter derives from the new budgetFullInfo.
                        mAdapter.refreshItemArrayList();
                        mAdapter.notifyDataSetChanged();

                        mAdapter.updateBudgetSum(tv_budget_sum);
                    }
                    else {
                        Utils.gonggaLog("BudgetSettingActivity: refreshSpecificItem: onResponse: responseData is wrong..?");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                                gonggaCommonDialog.cancelButtonEnabled = false;
                                gonggaCommonDialog.cancelable = false;
                                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                                gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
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

    /**
     * Receives the server reply to saving one major or sub budget. Success is judged by prefix:
     * "\"" + 1 + "\"" concatenates to a double quote, the digit 1 and another double quote, so
     * only a body beginning with the quoted 1 counts.
     */
    private Callback insertMajorSubBudgetCallback = new Callback() {
        @Override
        public void onFailure(Call call, final IOException e) {
            Utils.gonggaLog("BudgetSettingActivity: insertMajorSubBudgetCallback: ERROR Message = " + e.getMessage());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    };

                    gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            final String responseData = response.body().string();

            Utils.gonggaLog("BudgetSettingActivity: insertMajorSubBudgetCallback: onResponse");
            Utils.gonggaLog("FragmentCategory : onResponse() responseData = " + responseData);

            if(responseData != null && responseData.startsWith("\"" + 1 + "\"")) {
                Utils.gonggaLog("BudgetSettingActivity : insertMajorSubBudgetCallback: onResponse(): IN");

                // On success the room's budgets are fetched again and routed to
                // refreshSpecificItem, so the list updates in place and the chosen tab is kept.
                GonggaRequestUtil.getBudget(GlobalApplication.getRoomId(), refreshSpecificItem);
            }
            else if(responseData != null && responseData.startsWith("\"" + -2 + "\"")) {
                Utils.gonggaLog("BudgetSettingActivity : insertMajorSubBudgetCallback: onResponse(): OUT");
            }
            else {
                Utils.gonggaLog("BudgetSettingActivity : insertMajorSubBudgetCallback: onResponse(): OUT");
            }
        }
    };

    /**
     * The total label handed to updateBudgetSum after each full load or in-place refresh.
     */
    TextView tv_budget_sum;
    Button btn_delete_budget_all;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.gonggaLog("BudgetSettingActivity : onCreate()");

        super.onCreate(savedInstanceState);

        // getExtras() returns null for an intent started without extras, so the launcher must put
        // at least one extra. The default false applies only when extras exist but lack this key.
        isRoomOwner = getIntent().getExtras().getBoolean("isRoomOwner", false);
        Utils.gonggaLog("BudgetSettingActivity: onCreate: isRoomOwner = " + isRoomOwner);

        setContentView(R.layout.layout_budget_setting);

        tv_budget_sum = findViewById(R.id.tv_budget_sum);
        btn_delete_budget_all = findViewById(R.id.btn_delete_budget_all);

        // Reset-all first asks for confirmation. Only the confirm button sends deleteBudgetAll,
        // and deleteBudgetAllCallback reloads the whole list after a success.
        btn_delete_budget_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("BudgetSettingActivity: btn_delete_budget_all: onClick");

                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.budget_reset);
                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.budget_reset_explanation);

                gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.gonggaLog("BudgetSettingActivity: btn_delete_budget_all: gonggaCommonDialog.onClickListener: onClick");

                        GonggaRequestUtil.deleteBudgetAll(GlobalApplication.getRoomId(), deleteBudgetAllCallback);

                        // The dialog closes right after the request starts. The reload arrives
                        // later through the callback.
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };

                // The confirmation reuses the ERROR_DIALOG fragment tag that the error dialogs
                // also use.
                gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
            }
        });

        // Non-owners still see the reset button but cannot press it.
        if(!isRoomOwner) btn_delete_budget_all.setEnabled(false);

        mToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        // The action bar's own title is hidden. The visible title is the toolbar_title TextView
        // set below, so the text given to setTitle does not appear.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        // Shows the up arrow, which reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Test Title");
        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(R.string.budget_setting);

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(getApplicationContext());

        mRecyclerView.setLayoutManager(mLayoutManager);

        // The request starts before the radio buttons are looked up. The response touches views
        // only through runOnUiThread, and from a background thread that posts to the main thread,
        // where it runs after onCreate returns.
        GonggaRequestUtil.getBudget(GlobalApplication.getRoomId(), getBudgetCallback);

        rbIncome = findViewById(R.id.rb_income);
        rbExpense = findViewById(R.id.rb_expense);

        // isIncome is still false at this point, so the expense button starts checked.
        if(isIncome) rbIncome.setChecked(true);
        else rbExpense.setChecked(true);

        // Switching tabs reuses budgetFullInfo from the last load instead of requesting again.
        // Before the first response arrives, budgetFullInfo is still null and is passed on as it
        // is.
        rbIncome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isIncome = true;

//                REBUILD THE LIST FOR INCOME BUDGETS.
                mAdapter = new ExpandableBudgetSettingAdapter(budgetFullInfo, isIncome, isRoomOwner, BudgetSettingActivity.this);
                mRecyclerView.setAdapter(mAdapter);
            }
        });

        rbExpense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isIncome = false;

//                REBUILD THE LIST FOR EXPENSE BUDGETS.
                mAdapter = new ExpandableBudgetSettingAdapter(budgetFullInfo, isIncome, isRoomOwner, BudgetSettingActivity.this);
                mRecyclerView.setAdapter(mAdapter);
            }
        });
    }

    /**
     * Handles deleting a single budget. A reply starting with the quoted 1 triggers a reload
     * through getBudgetCallback, which rebuilds the adapter rather than patching it in place; any
     * other reply is only logged.
     */
    private Callback deleteBudgetCallback = new Callback() {
        @Override
        public void onFailure(Call call, final IOException e) {
            Utils.gonggaLog("BudgetSettingActivity: deleteBudgetCallback: ERROR Message = " + e.getMessage());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    };

                    gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            final String responseData = response.body().string();

            Utils.gonggaLog("BudgetSettingActivity: deleteBudgetCallback: onResponse");

            if(responseData != null && responseData.startsWith("\"" + 1 + "\"")) {
                Utils.gonggaLog("BudgetSettingActivity : deleteBudgetCallback: onResponse(): IN");

                GonggaRequestUtil.getBudget(GlobalApplication.getRoomId(), getBudgetCallback);
            }
            else {
                Utils.gonggaLog("BudgetSettingActivity : deleteBudgetCallback: onResponse(): OUT");
            }
        }
    };

    /**
     * Follows the same reply rule for the reset-all request. A quoted 1 reloads the full list
     * through getBudgetCallback, and anything else is only logged.
     */
    private Callback deleteBudgetAllCallback = new Callback() {
        @Override
        public void onFailure(Call call, final IOException e) {
            Utils.gonggaLog("BudgetSettingActivity: deleteBudgetAllCallback: ERROR Message = " + e.getMessage());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    };

                    gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            final String responseData = response.body().string();

            Utils.gonggaLog("BudgetSettingActivity: deleteBudgetAllCallback: onResponse");

            if(responseData != null && responseData.startsWith("\"" + 1 + "\"")) {
                Utils.gonggaLog("BudgetSettingActivity : deleteBudgetAllCallback: onResponse(): IN");

                GonggaRequestUtil.getBudget(GlobalApplication.getRoomId(), getBudgetCallback);
            }
            else {
                Utils.gonggaLog("BudgetSettingActivity : deleteBudgetAllCallback: onResponse(): OUT");
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.gonggaLog("BudgetSettingActivity: onOptionsItemSelected");

        // Only the up arrow is handled here, and it acts like the back button. Other items fall
        // through to the superclass.
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onMajorCategoryBudgetSettingClick(Budget budget, int position) {
        Utils.gonggaLog("BudgetSettingActivity : onMajorCategoryBudgetSettingClick");
        this.position = position;

        final Budget budget_temp = budget;

        final GonggaEditTextDialog gonggaEditTextDialog = new GonggaEditTextDialog();
        gonggaEditTextDialog.dialogTitle = getResources().getString(R.string.major_budget_setting);
        gonggaEditTextDialog.dialogMessage = getResources().getString(R.string.major_budget_setting_explanation);
        gonggaEditTextDialog.confirmButtonText = getResources().getString(R.string.text_for_confirm);

        String majorBudgetPrice = budget.majorBudgetPrice;

        // A budget with no major amount is shown as a formatted 0 rather than an empty field,
        // unlike the sub budget dialog.
        if(majorBudgetPrice != null) gonggaEditTextDialog.editTextDefaultMessage = GonggaCurrencyUtil.getGonggaCurrencyFormat(majorBudgetPrice);
        else gonggaEditTextDialog.editTextDefaultMessage = GonggaCurrencyUtil.getGonggaCurrencyFormat("0");

        gonggaEditTextDialog.isEditTextNumber = true;
        gonggaEditTextDialog.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The typed text may carry the separators of the currency format, so it is passed
                // through getCommaRemovedString before sending. The raw text is still what decides
                // the empty case below.
                String majorBudgetPrice = gonggaEditTextDialog.et.getText().toString();
                String commaRemovedMajorBudgetPrice = GonggaCurrencyUtil.getCommaRemovedString(majorBudgetPrice);

                Utils.gonggaLog("BudgetSettingActivity : onMajorCategoryBudgetSettingClick: budgetId = " + budget_temp.budgetId);
                Utils.gonggaLog("BudgetSettingActivity : onMajorCategoryBudgetSettingClick: majorBudgetPrice = " + majorBudgetPrice);
                Utils.gonggaLog("BudgetSettingActivity : onMajorCategoryBudgetSettingClick: majorBudgetPrice.length() = " + majorBudgetPrice.length());
                Utils.gonggaLog("BudgetSettingActivity : onMajorCategoryBudgetSettingClick: commaRemovedMajorBudgetPrice = " + commaRemovedMajorBudgetPrice);

                // An emptied field on an existing budget is sent as 0.
                if(budget_temp.budgetId != null && majorBudgetPrice.length() == 0) {
                    GonggaRequestUtil.insertMajorSubBudget(GlobalApplication.getRoomId(), budget_temp.categoryId, "0", "", insertMajorSubBudgetCallback);
                }
                else {
                    // This branch sends the cleaned text as typed. For a budget whose budgetId is
                    // null, an empty field also lands here: it sends the cleaned form of an empty
                    // string, not "0". An existing budget cleared to empty takes the branch above
                    // instead.
                    GonggaRequestUtil.insertMajorSubBudget(GlobalApplication.getRoomId(), budget_temp.categoryId, commaRemovedMajorBudgetPrice, "", insertMajorSubBudgetCallback);
                }

                // The dialog closes as soon as the request starts. The list changes only if
                // insertMajorSubBudgetCallback sees success and refreshSpecificItem then applies
                // the reload.
                gonggaEditTextDialog.getDialog().cancel();
            }
        };

        gonggaEditTextDialog.show(getSupportFragmentManager(),"EDIT_MAJOR_BUDGET");
    }

    @Override
    public void onSubCategoryBudgetSettingClick(Budget budget, int position) {
        Utils.gonggaLog("BudgetSettingActivity : onSubCategoryBudgetSettingClick");
        this.position = position;

        final Budget budget_temp = budget;

        final GonggaEditTextDialog gonggaEditTextDialog = new GonggaEditTextDialog();
        gonggaEditTextDialog.dialogTitle = getResources().getString(R.string.sub_budget_setting);
        gonggaEditTextDialog.dialogMessage = getResources().getString(R.string.sub_budget_setting_explanation);
        gonggaEditTextDialog.confirmButtonText = getResources().getString(R.string.text_for_confirm);

        String subBudgetPrice = budget.subBudgetPrice;

        // A budget with no sub amount shows an empty field. If it has no budgetId and is confirmed
        // untouched, it takes the else branch below with empty text.
        if(subBudgetPrice != null) gonggaEditTextDialog.editTextDefaultMessage = GonggaCurrencyUtil.getGonggaCurrencyFormat(subBudgetPrice);
        else gonggaEditTextDialog.editTextDefaultMessage = "";

        gonggaEditTextDialog.isEditTextNumber = true;
        gonggaEditTextDialog.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String subBudgetPrice = gonggaEditTextDialog.et.getText().toString();
                // Cleaned the same way as the major amount. The raw text's length still decides
                // between sending "0" and sending the cleaned value.
                String commaRemovedSubBudgetPrice = GonggaCurrencyUtil.getCommaRemovedString(subBudgetPrice);

                Utils.gonggaLog("BudgetSettingActivity : onMajorCategoryBudgetSettingClick: budgetId = " + budget_temp.budgetId);
                Utils.gonggaLog("BudgetSettingActivity : onMajorCategoryBudgetSettingClick: subBudgetPrice = " + subBudgetPrice);
                Utils.gonggaLog("BudgetSettingActivity : onMajorCategoryBudgetSettingClick: subBudgetPrice.length() = " + subBudgetPrice.length());
                Utils.gonggaLog("BudgetSettingActivity : onMajorCategoryBudgetSettingClick: commaRemovedSubBudgetPrice = " + commaRemovedSubBudgetPrice);

                // An emptied field on an existing budget is sent as 0.
                if(budget_temp.budgetId != null && subBudgetPrice.length() == 0) {
                    GonggaRequestUtil.insertMajorSubBudget(GlobalApplication.getRoomId(), budget_temp.categoryId, "", "0", insertMajorSubBudgetCallback);
                }
                else {
                    GonggaRequestUtil.insertMajorSubBudget(GlobalApplication.getRoomId(), budget_temp.categoryId, "", commaRemovedSubBudgetPrice, insertMajorSubBudgetCallback);
                }

                // As with the major dialog, this closes right away; any change to the list waits
                // for the save reply and the refresh that follows it.
                gonggaEditTextDialog.getDialog().cancel();
            }
        };

        gonggaEditTextDialog.show(getSupportFragmentManager(),"EDIT_SUB_BUDGET");
    }
}
