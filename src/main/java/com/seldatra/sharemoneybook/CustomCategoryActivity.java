/*
 * Shows one custom category set, fetched from the server by the id in the starting intent, as an
 * expandable list with an income/expense switch, and lets the user add, rename and delete its
 * major and sub categories. The adapter reports row actions back through the OnCustomCategoryClick
 * methods. Each of these opens a dialog or, for a major edit, a separate activity, and then sends
 * a request through GonggaRequestUtil with one of the Callback fields. When the server replies
 * with the code "1", the activity fetches the whole set again and pushes the new data into the
 * existing adapter. A network failure shows a dialog whose only button closes the activity.
 */
package com.seldatra.sharemoneybook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.ExpandableCustomCategoryAdapter;
import com.seldatra.sharemoneybook.adapter.OnCustomCategoryClick;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaEditTextDialog;
import com.seldatra.sharemoneybook.data.CustomCategory.CustomCategory;
import com.seldatra.sharemoneybook.data.CustomCategory.CustomCategoryFullInfo;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import static com.seldatra.sharemoneybook.util.Utils.gonggaLog;

/**
 * Implements OnCustomCategoryClick so the ExpandableCustomCategoryAdapter can hand row clicks back
 * here; every adapter instance is built with this activity as its listener. All network callbacks
 * are instance fields created with the activity, so each one can reach its views and fields.
 */
public class CustomCategoryActivity extends AppCompatActivity implements OnCustomCategoryClick {
    /**
     * Selects which half of the data the adapter shows. It starts false, so the expense button is
     * checked on a fresh screen. It is passed to every new adapter, and a reload from the initial
     * fetch callback reuses the current value, so the chosen tab survives a reload.
     */
    boolean isIncome = false;
    /**
     * Read once from the intent extras. Every fetch and insert request uses this field, while the
     * delete and edit handlers send the same-named value the adapter passes to them.
     */
    String customCategoryId;
    /**
     * Also read from the extras; it is put into the toolbar's title view rather than the action
     * bar title.
     */
    String customCategoryName;
    /**
     * Shadowed by the categoryId parameters of the delete and edit handlers, which send their own
     * argument, not this field.
     */
    private String categoryId;
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    TextView tvTitle;
    Toolbar mToolbar;
    RadioButton rbIncome;
    RadioButton rbExpense;
    Button btnAddMajorCategory;
    /**
     * Parsed result of the latest successful fetch. It is null until the first response arrives
     * and is replaced as a whole on each refresh, never patched.
     */
    CustomCategoryFullInfo customCategoryFullInfo;
    /**
     * Created on the first load and again on each tab switch. The refresh callbacks change it in
     * place, so they depend on it already existing.
     */
    ExpandableCustomCategoryAdapter expandableCustomCategoryAdapter;
    /**
     * Row position of the last add, edit or delete click, written by each click handler. In this
     * class it is read only by the log lines of the refresh callbacks.
     */
    int position;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        gonggaLog("CustomCategoryActivity : onCreate()");

        super.onCreate(savedInstanceState);

        // The starting intent must carry extras. getExtras() returns null when it has none, and
        // the getString call below would then throw.
        Bundle extras = getIntent().getExtras();

        // The keys must match the ones the launching screen puts in; a missing key yields null,
        // and that null is then sent as the id in the fetch.
        customCategoryId = extras.getString("customCategoryId");
        customCategoryName = extras.getString("customCategoryName");

        gonggaLog("CustomCategoryActivity : onCreate: customCategoryId = " + customCategoryId);
        gonggaLog("CustomCategoryActivity : onCreate: customCategoryName = " + customCategoryName);

        // setContentView must run before any findViewById, which would otherwise return null for
        // every view below.
        setContentView(R.layout.layout_custom_category);
        mToolbar = findViewById(R.id.main_toolbar);
        // setSupportActionBar must come before getSupportActionBar, which returns null until a
        // toolbar or action bar is installed.
        setSupportActionBar(mToolbar);
        // The built-in title is hidden, so the setTitle text below is not displayed; the visible
        // heading is tvTitle inside the toolbar layout.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        // Shows the up arrow. A press arrives in onOptionsItemSelected as android.R.id.home and is
        // turned into a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Test Title");

        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(customCategoryName);

        mRecyclerView = findViewById(R.id.recyclerview);
        // Tells the RecyclerView that adapter changes don't change its own size, so it can skip a
        // layout pass on updates.
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Rows are stacked vertically. The manager is built from the application context because
        // it only measures and lays out views.
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The fetch is started before the radio listeners are wired. That is enough, because the
        // callback reaches the views through runOnUiThread: from a worker thread, that queues its
        // runnable on the main thread behind the rest of onCreate. mRecyclerView and isIncome are
        // therefore set when the list is first filled.
        GonggaRequestUtil.getCustomCategory(customCategoryId, getCustomCategoryCallback);

        rbIncome = findViewById(R.id.rb_income);
        rbExpense = findViewById(R.id.rb_expense);

        // On a new instance isIncome is still false here, so the expense button starts checked.
        // This matches the value the initial fetch callback will pass to the adapter.
        if (isIncome) {
            rbIncome.setChecked(true);
        } else {
            rbExpense.setChecked(true);
        }
        // Switching tabs rebuilds the adapter from the stored info instead of fetching again. If
        // it is tapped before the first response arrives, customCategoryFullInfo is still null and
        // is passed on as null.
        rbIncome.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set before the adapter is built so the adapter reads the new tab. Later full
                // reloads from getCustomCategoryCallback also read this value.
                isIncome = true;

                expandableCustomCategoryAdapter = new ExpandableCustomCategoryAdapter(customCategoryFullInfo, isIncome, CustomCategoryActivity.this);
                mRecyclerView.setAdapter(expandableCustomCategoryAdapter);
            }
        });

        rbExpense.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the income listener: stores false and rebuilds the adapter so only the
                // expense half is shown.
                isIncome = false;

                expandableCustomCategoryAdapter = new ExpandableCustomCategoryAdapter(customCategoryFullInfo, isIncome, CustomCategoryActivity.this);
                mRecyclerView.setAdapter(expandableCustomCategoryAdapter);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        gonggaLog("CustomCategoryActivity : onOptionsItemSelected");
        // Only the up arrow is handled here; every other item falls through to the superclass and
        // its default handling.
        int id = item.getItemId();

        if (id == android.R.id.home) {
            // Back navigation rather than a fixed target, so the up arrow returns to whichever
            // screen opened this one.
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Handles the first load only. OkHttp calls both methods on a worker thread, so any view or
     * dialog work is posted to the main thread.
     */
    private Callback getCustomCategoryCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // Reached when no HTTP response was received at all. The message is logged, and the
            // user can only leave through the dialog below.
            gonggaLog("CustomCategoryActivity : getCustomCategoryCallback: ERROR Message = " + e.getMessage());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The dialog has no cancel button and can't be dismissed by tapping outside or
                    // pressing back. Its single button finishes the activity, because the screen
                    // has no data to show.
                    final GonggaCommonDialog gonggaNormalDialog = new GonggaCommonDialog();

                    gonggaNormalDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaNormalDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaNormalDialog.cancelButtonEnabled = false;
                    gonggaNormalDialog.cancelable = false;

                    gonggaNormalDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaNormalDialog.onClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomCategoryActivity.this.finish();
                        }
                    };

                    gonggaNormalDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read here on the worker thread because string() does network I/O and
            // consumes the body, which can be read only once. The text is kept in a final local so
            // the UI runnable can capture it.
            final String responseData = response.body().string();

            gonggaLog("CustomCategoryActivity : getCustomCategoryCallback: onResponse");
            gonggaLog("CustomCategoryActivity : getCustomCategoryCallback: onResponse: responseData = " + responseData);

            // The adapter and dialogs must be touched on the main thread, so all handling of the
            // body is posted there.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty body is treated as a failed load. A non-empty body goes straight to
                    // the parser, with no check of the HTTP status.
                    if (responseData != null && responseData.length() != 0) {
                        gonggaLog("CustomCategoryActivity : getCustomCategoryCallback: onResponse: responseData != null && responseData.length() != 0");

                        // A fresh adapter is built on every full load. It takes the parsed info,
                        // the current tab and this activity as its click listener.
                        customCategoryFullInfo = GonggaJsonParserUtil.parseCustomCategoryJson(responseData);
                        expandableCustomCategoryAdapter = new ExpandableCustomCategoryAdapter(customCategoryFullInfo, isIncome, CustomCategoryActivity.this);
                        mRecyclerView.setAdapter(expandableCustomCategoryAdapter);
                    } else {
                        // Empty body: the list keeps whatever adapter it had, which on the first
                        // load means none.
                        gonggaLog("CustomCategoryActivity : getCustomCategoryCallback: onResponse: responseData is wrong..?");

                        // This runs on the main thread already, and there runOnUiThread executes
                        // the runnable at once instead of queueing it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final GonggaCommonDialog gonggaNormalDialog = new GonggaCommonDialog();

                                gonggaNormalDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                                gonggaNormalDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                                gonggaNormalDialog.cancelButtonEnabled = false;
                                gonggaNormalDialog.cancelable = false;

                                gonggaNormalDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                                // Unlike the failure dialog, confirming only closes the dialog, so
                                // the user stays on an empty screen instead of leaving.
                                gonggaNormalDialog.onClickListener = new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        gonggaNormalDialog.getDialog().cancel();
                                    }
                                };

                                gonggaNormalDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                            }
                        });
                    }
                }
            });

        }
    };

    /**
     * Used after a successful sub-category insert, sub-category update, major insert or
     * sub-category delete, and after the major edit screen returns RESULT_OK. It keeps the current
     * adapter and swaps its data.
     */
    private Callback refreshSpecificItem = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // Same handling as the first load's failure: no response, so a dialog that can only
            // exit the activity.
            gonggaLog("CustomCategoryActivity : refreshSpecificItem: ERROR Message = " + e.getMessage());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GonggaCommonDialog gonggaNormalDialog = new GonggaCommonDialog();

                    gonggaNormalDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaNormalDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaNormalDialog.cancelButtonEnabled = false;
                    gonggaNormalDialog.cancelable = false;

                    gonggaNormalDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    // The only way out of this dialog is closing the activity; cancelButtonEnabled
                    // and cancelable are both false above.
                    gonggaNormalDialog.onClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomCategoryActivity.this.finish();
                        }
                    };

                    gonggaNormalDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Read once on the worker thread for the same reason as in the initial load callback;
            // the runnable only works with this copy.
            final String responseData = response.body().string();

            gonggaLog("CustomCategoryActivity : refreshSpecificItem: onResponse");
            gonggaLog("CustomCategoryActivity : refreshSpecificItem: onResponse: responseData = " + responseData);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // An empty body counts as a failed refresh, and the adapter keeps showing the
                    // data it had before the change.
                    if (responseData != null && responseData.length() != 0) {
                        gonggaLog("CustomCategoryActivity : refreshSpecificItem: onResponse: responseData != null && responseData.length() != 0");

                        // The whole set is parsed again, not only the changed row, so the list
                        // reflects any ordering or renumbering the server applied.
                        customCategoryFullInfo = GonggaJsonParserUtil.parseCustomCategoryJson(responseData);
                        // position is only logged; the update below is not limited to that row.
                        gonggaLog("refresh position = " + position);

                        // The adapter is reused, so it keeps the isIncome it was built with. The
                        // steps run in a fixed order: the new info is assigned first, then
                        // refreshItemArrayList is run, and notifyDataSetChanged comes last so
                        // every row is rebound. This path needs expandableCustomCategoryAdapter to
                        // have been created by an earlier load.
                        expandableCustomCategoryAdapter.customCategoryFullInfo = customCategoryFullInfo;
                        expandableCustomCategoryAdapter.refreshItemArrayList();
                        expandableCustomCategoryAdapter.notifyDataSetChanged();
                    } else {
                        gonggaLog("CustomCategoryActivity : refreshSpecificItem: onResponse: responseData is wrong..?");

                        // Already on the main thread, so this nested post runs immediately.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final GonggaCommonDialog gonggaNormalDialog = new GonggaCommonDialog();

                                gonggaNormalDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                                gonggaNormalDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                                gonggaNormalDialog.cancelButtonEnabled = false;
                                gonggaNormalDialog.cancelable = false;

                                gonggaNormalDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                                // Closes only the dialog; the list stays as it was before the
                                // failed refresh.
                                gonggaNormalDialog.onClickListener = new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        gonggaNormalDialog.getDialog().cancel();
                                    }
                                };

                                gonggaNormalDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                            }
                        });
                    }
                }
            });

        }
    };

    /**
     * Used only after a successful major-category delete. Its body matches refreshSpecificItem: a
     * full reparse followed by a full notifyDataSetChanged.
     */
    private Callback refreshRangedItems = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // A network failure during the reload exits the activity through the same
            // non-cancelable dialog used by the other fetches.
            gonggaLog("CustomCategoryActivity : refreshRangedItems: ERROR Message = " + e.getMessage());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GonggaCommonDialog gonggaNormalDialog = new GonggaCommonDialog();

                    gonggaNormalDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaNormalDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaNormalDialog.cancelButtonEnabled = false;
                    gonggaNormalDialog.cancelable = false;

                    gonggaNormalDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaNormalDialog.onClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomCategoryActivity.this.finish();
                        }
                    };

                    gonggaNormalDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body is read on the worker thread before the switch to the main thread, as in
            // the other fetch callbacks.
            final String responseData = response.body().string();

            gonggaLog("CustomCategoryActivity : refreshRangedItems: onResponse");
            gonggaLog("CustomCategoryActivity : refreshRangedItems: onResponse: responseData = " + responseData);

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (responseData != null && responseData.length() != 0) {
                        gonggaLog("CustomCategoryActivity : refreshRangedItems: onResponse: responseData != null && responseData.length() != 0");

                        // The server's full set replaces the old info, so rows under a deleted
                        // major category drop out when the adapter rebuilds its list.
                        customCategoryFullInfo = GonggaJsonParserUtil.parseCustomCategoryJson(responseData);
                        gonggaLog("refresh position = " + position);

                        // Same order as in refreshSpecificItem: set the data, rebuild the
                        // adapter's item list, then notify the RecyclerView.
                        expandableCustomCategoryAdapter.customCategoryFullInfo = customCategoryFullInfo;
                        expandableCustomCategoryAdapter.refreshItemArrayList();
                        expandableCustomCategoryAdapter.notifyDataSetChanged();
                    } else {
                        gonggaLog("CustomCategoryActivity : refreshRangedItems: onResponse: responseData is wrong..?");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                final GonggaCommonDialog gonggaNormalDialog = new GonggaCommonDialog();

                                gonggaNormalDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                                gonggaNormalDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                                gonggaNormalDialog.cancelButtonEnabled = false;
                                gonggaNormalDialog.cancelable = false;

                                gonggaNormalDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                                // Confirming closes the dialog only; the old rows stay on screen.
                                gonggaNormalDialog.onClickListener = new OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        gonggaNormalDialog.getDialog().cancel();
                                    }
                                };

                                gonggaNormalDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                            }
                        });
                    }
                }
            });
        }
    };

    /**
     * Result of adding a major category. The server answers with a JSON string literal, so the
     * code is compared together with its quote marks.
     */
    public Callback insertMajorCategoryCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // Failure here means the request itself didn't complete, so whether the category was
            // saved is unknown; the dialog closes the activity.
            gonggaLog("CustomCategoryActivity: insertMajorCategoryCallback: ERROR Message = " + e.getMessage());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GonggaCommonDialog gonggaNormalDialog = new GonggaCommonDialog();

                    gonggaNormalDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaNormalDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaNormalDialog.cancelButtonEnabled = false;
                    gonggaNormalDialog.cancelable = false;

                    gonggaNormalDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaNormalDialog.onClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomCategoryActivity.this.finish();
                        }
                    };

                    gonggaNormalDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // Read on the worker thread; comparisons below use this exact text with no trimming.
            final String jsonData = response.body().string();

            gonggaLog("CustomCategoryActivity: insertMajorCategoryCallback: json data = " + jsonData);

            // The body `"1"` is three characters, including the quotes, and matches. A bare 1, or
            // `"1"` followed by a newline, does not match and falls through to the last error
            // branch.
            if ("\"1\"".equals(jsonData)) {
                // Success only enqueues another request, which needs no view access, so it is
                // issued straight from the worker thread. refreshSpecificItem then updates the
                // list.
                GonggaRequestUtil.getCustomCategory(customCategoryId, refreshSpecificItem);
            } else {
                // Any non-success answer is shown on the main thread. The list is left untouched
                // because nothing was refreshed.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The branches for "0", "-1" and any other answer build the same dialog
                        // with the same title, message and tag; only the matched code differs.
                        if ("\"0\"".equals(jsonData)) {
                // Confirming only closes this dialog, so the user stays on the screen and can try
                // the add again.
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.error_happened);
                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.try_it_later);
                gonggaCommonDialog.cancelButtonEnabled = false;

                gonggaCommonDialog.cancelable = false;

                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                gonggaCommonDialog.onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };

                gonggaCommonDialog.show(getSupportFragmentManager(), "MAJOR_CATEGORY_ADD_ERROR_DIALOG");
            } else if ("\"-1\"".equals(jsonData)) {
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.error_happened);
                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.try_it_later);
                gonggaCommonDialog.cancelButtonEnabled = false;

                gonggaCommonDialog.cancelable = false;

                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                gonggaCommonDialog.onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };

                gonggaCommonDialog.show(getSupportFragmentManager(), "MAJOR_CATEGORY_ADD_ERROR_DIALOG");
            } else {
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.error_happened);
                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.try_it_later);
                gonggaCommonDialog.cancelButtonEnabled = false;

                gonggaCommonDialog.cancelable = false;

                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                gonggaCommonDialog.onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };

                gonggaCommonDialog.show(getSupportFragmentManager(), "MAJOR_CATEGORY_ADD_ERROR_DIALOG");
            }
                    }
                });
            }
        }
    };

    /**
     * Result of adding a sub category. It follows the insert-major flow but recognises one more
     * error code, "-2".
     */
    public Callback insertSubCategoryCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // As elsewhere, a failed request exits the activity through a dialog that can't be
            // dismissed otherwise.
            gonggaLog("CustomCategoryActivity: insertSubCategoryCallback: ERROR Message = " + e.getMessage());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GonggaCommonDialog gonggaNormalDialog = new GonggaCommonDialog();

                    gonggaNormalDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaNormalDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaNormalDialog.cancelButtonEnabled = false;
                    gonggaNormalDialog.cancelable = false;

                    gonggaNormalDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaNormalDialog.onClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomCategoryActivity.this.finish();
                        }
                    };

                    gonggaNormalDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            final String jsonData = response.body().string();

            gonggaLog("CustomCategoryActivity: insertSubCategoryCallback: json data = " + jsonData);

            // Success re-fetches the whole set and refreshes through refreshSpecificItem, keeping
            // the current adapter and tab.
            if ("\"1\"".equals(jsonData)) {
                GonggaRequestUtil.getCustomCategory(customCategoryId, refreshSpecificItem);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Four branches, for "0", "-1", "-2" and anything else, all end in the
                        // same dismissible error dialog tagged for sub-category adds.
                        if ("\"0\"".equals(jsonData)) {
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.error_happened);
                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.try_it_later);
                gonggaCommonDialog.cancelButtonEnabled = false;

                gonggaCommonDialog.cancelable = false;

                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                gonggaCommonDialog.onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };

                gonggaCommonDialog.show(getSupportFragmentManager(), "SUB_CATEGORY_ADD_ERROR_DIALOG");
            } else if ("\"-1\"".equals(jsonData)) {
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.error_happened);
                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.try_it_later);
                gonggaCommonDialog.cancelButtonEnabled = false;

                gonggaCommonDialog.cancelable = false;

                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                gonggaCommonDialog.onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };

                gonggaCommonDialog.show(getSupportFragmentManager(), "SUB_CATEGORY_ADD_ERROR_DIALOG");
            } else if ("\"-2\"".equals(jsonData)) {
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.error_happened);
                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.try_it_later);
                gonggaCommonDialog.cancelButtonEnabled = false;

                gonggaCommonDialog.cancelable = false;

                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                gonggaCommonDialog.onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };

                gonggaCommonDialog.show(getSupportFragmentManager(), "SUB_CATEGORY_ADD_ERROR_DIALOG");
            } else {
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.error_happened);
                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.try_it_later);
                gonggaCommonDialog.cancelButtonEnabled = false;

                gonggaCommonDialog.cancelable = false;

                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                gonggaCommonDialog.onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };

                gonggaCommonDialog.show(getSupportFragmentManager(), "SUB_CATEGORY_ADD_ERROR_DIALOG");
            }
                    }
                });
            }
        }
    };

    /**
     * Result of deleting a sub category. On "1" it refreshes through refreshSpecificItem; on any
     * other answer it shows a dismissible error.
     */
    public Callback deleteSubCategoryCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // Network failure: the dialog offers only exit, as in every other callback.
            gonggaLog("CustomCategoryActivity: deleteSubCategoryCallback: ERROR Message = " + e.getMessage());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GonggaCommonDialog gonggaNormalDialog = new GonggaCommonDialog();

                    gonggaNormalDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaNormalDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaNormalDialog.cancelButtonEnabled = false;
                    gonggaNormalDialog.cancelable = false;

                    gonggaNormalDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaNormalDialog.onClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomCategoryActivity.this.finish();
                        }
                    };

                    gonggaNormalDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            final String jsonData = response.body().string();

            gonggaLog("CustomCategoryActivity: deleteSubCategoryCallback: json data = " + jsonData);

            // Only the quoted "1" counts as a deletion. The re-fetch is sent from the worker
            // thread, since it touches no views.
            if ("\"1\"".equals(jsonData)) {
                GonggaRequestUtil.getCustomCategory(customCategoryId, refreshSpecificItem);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // All three failure branches share the same title, message and tag;
                        // confirming just closes the dialog.
                        if ("\"0\"".equals(jsonData)) {
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.error_happened);
                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.try_it_later);
                gonggaCommonDialog.cancelButtonEnabled = false;

                gonggaCommonDialog.cancelable = false;

                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                gonggaCommonDialog.onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };

                gonggaCommonDialog.show(getSupportFragmentManager(), "SUB_CATEGORY_DELETE_ERROR_DIALOG");
            } else if ("\"-1\"".equals(jsonData)) {
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.error_happened);
                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.try_it_later);
                gonggaCommonDialog.cancelButtonEnabled = false;

                gonggaCommonDialog.cancelable = false;

                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                gonggaCommonDialog.onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };

                gonggaCommonDialog.show(getSupportFragmentManager(), "SUB_CATEGORY_DELETE_ERROR_DIALOG");
            } else {
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.error_happened);
                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.try_it_later);
                gonggaCommonDialog.cancelButtonEnabled = false;
                gonggaCommonDialog.cancelable = false;

                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                gonggaCommonDialog.onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };

                gonggaCommonDialog.show(getSupportFragmentManager(), "SUB_CATEGORY_DELETE_ERROR_DIALOG");
            }
                    }
                });
            }
        }
    };

    /**
     * Result of deleting a major category. Unlike the sub-category callbacks, success refreshes
     * through refreshRangedItems.
     */
    public Callback deleteMajorCategoryCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // Network failure during the delete leaves the result unknown, and the only choice
            // offered is leaving the activity.
            gonggaLog("CustomCategoryActivity: deleteMajorCategoryCallback: ERROR Message = " + e.getMessage());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GonggaCommonDialog gonggaNormalDialog = new GonggaCommonDialog();

                    gonggaNormalDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaNormalDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaNormalDialog.cancelButtonEnabled = false;
                    gonggaNormalDialog.cancelable = false;

                    gonggaNormalDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaNormalDialog.onClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomCategoryActivity.this.finish();
                        }
                    };

                    gonggaNormalDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            final String jsonData = response.body().string();

            gonggaLog("CustomCategoryActivity: deleteMajorCategoryCallback: json data = " + jsonData);

            // The quoted "1" triggers a full re-fetch; its result replaces the adapter's data
            // wholesale.
            if ("\"1\"".equals(jsonData)) {
                GonggaRequestUtil.getCustomCategory(customCategoryId, refreshRangedItems);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // These error dialogs use the tag SUB_CATEGORY_DELETE_ERROR_DIALOG, the
                        // same tag as the sub-category delete errors.
                        if ("\"0\"".equals(jsonData)) {
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.error_happened);
                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.try_it_later);
                gonggaCommonDialog.cancelButtonEnabled = false;

                gonggaCommonDialog.cancelable = false;

                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                gonggaCommonDialog.onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };

                gonggaCommonDialog.show(getSupportFragmentManager(), "SUB_CATEGORY_DELETE_ERROR_DIALOG");
            } else if ("\"-1\"".equals(jsonData)) {
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.error_happened);
                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.try_it_later);
                gonggaCommonDialog.cancelButtonEnabled = false;

                gonggaCommonDialog.cancelable = false;

                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                gonggaCommonDialog.onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };

                gonggaCommonDialog.show(getSupportFragmentManager(), "SUB_CATEGORY_DELETE_ERROR_DIALOG");
            } else {
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.error_happened);
                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.try_it_later);
                gonggaCommonDialog.cancelButtonEnabled = false;
                gonggaCommonDialog.cancelable = false;

                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                gonggaCommonDialog.onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };

                gonggaCommonDialog.show(getSupportFragmentManager(), "SUB_CATEGORY_DELETE_ERROR_DIALOG");
            }
                    }
                });
            }
        }
    };

    /**
     * Result of renaming a sub category from the edit dialog. It uses the same three-way code
     * check as the other callbacks, and success refreshes through refreshSpecificItem.
     */
    public Callback updateSubCategoryCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // If the request never completes, the user is sent out of the activity through the
            // exit-only dialog.
            gonggaLog("CustomCategoryActivity: updateSubCategoryCallback: ERROR Message = " + e.getMessage());

            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GonggaCommonDialog gonggaNormalDialog = new GonggaCommonDialog();

                    gonggaNormalDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaNormalDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaNormalDialog.cancelButtonEnabled = false;
                    gonggaNormalDialog.cancelable = false;

                    gonggaNormalDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaNormalDialog.onClickListener = new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            CustomCategoryActivity.this.finish();
                        }
                    };

                    gonggaNormalDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            final String jsonData = response.body().string();

            gonggaLog("CustomCategoryActivity: updateSubCategoryCallback: json data = " + jsonData);

            // On the quoted "1", the full set is fetched again so the renamed row shows the
            // server's stored text.
            if ("\"1\"".equals(jsonData)) {
                GonggaRequestUtil.getCustomCategory(customCategoryId, refreshSpecificItem);
            } else {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // "0", "-1" and any other answer all show the same dismissible dialog
                        // tagged for sub-category updates.
                        if ("\"0\"".equals(jsonData)) {
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.error_happened);
                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.try_it_later);
                gonggaCommonDialog.cancelButtonEnabled = false;

                gonggaCommonDialog.cancelable = false;

                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                gonggaCommonDialog.onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };

                gonggaCommonDialog.show(getSupportFragmentManager(), "SUB_CATEGORY_UPDATE_ERROR_DIALOG");
            } else if ("\"-1\"".equals(jsonData)) {
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.error_happened);
                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.try_it_later);
                gonggaCommonDialog.cancelButtonEnabled = false;

                gonggaCommonDialog.cancelable = false;

                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                gonggaCommonDialog.onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };

                gonggaCommonDialog.show(getSupportFragmentManager(), "SUB_CATEGORY_UPDATE_ERROR_DIALOG");
            } else {
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.error_happened);
                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.try_it_later);
                gonggaCommonDialog.cancelButtonEnabled = false;
                gonggaCommonDialog.cancelable = false;

                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                gonggaCommonDialog.onClickListener = new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };

                gonggaCommonDialog.show(getSupportFragmentManager(), "SUB_CATEGORY_UPDATE_ERROR_DIALOG");
            }
                    }
                });
            }
        }
    };

    /**
     * Called by the adapter when the add-major control is tapped. The request pairs the adapter's
     * majorId with this activity's customCategoryId field.
     */
    @Override
    public void onMajorCategoryAddClick(final String majorId, int position) {
        gonggaLog("CustomCategoryActivity: onMajorCategoryAddClick: customCategoryId = " + customCategoryId);
        gonggaLog("CustomCategoryActivity: onMajorCategoryAddClick: majorId = " + majorId);
        gonggaLog("CustomCategoryActivity: onMajorCategoryAddClick: position = " + position);

        // Only saved for the later log line; the refresh does not target this position.
        this.position = position;

        final GonggaEditTextDialog gonggaEditTextDialog = new GonggaEditTextDialog();
        gonggaEditTextDialog.dialogTitle = getResources().getString(R.string.add_major_category);
        gonggaEditTextDialog.dialogMessage = getResources().getString(R.string.add_major_category_explanation);
        gonggaEditTextDialog.confirmButtonText = getResources().getString(R.string.text_for_confirm);
        // The text is read when confirm is pressed, not when the dialog opens, and is sent as
        // typed. An empty field is sent as an empty string, and the server's answer code decides
        // the outcome.
        gonggaEditTextDialog.onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                String editTextString = gonggaEditTextDialog.et.getText().toString();

                // The request is enqueued before the dialog closes; its result arrives later in
                // insertMajorCategoryCallback whether or not the dialog is still shown.
                GonggaRequestUtil.insertMajorCategory(customCategoryId, majorId, editTextString, insertMajorCategoryCallback);
                gonggaEditTextDialog.getDialog().cancel();
            }
        };

        // The dialog isn't given a default text, so the field starts empty.
        gonggaEditTextDialog.show(getSupportFragmentManager(), "ADD_CUSTOM_MAJOR_CATEGORY");
    }

    /**
     * Add flow for a sub category: the adapter supplies majorId and subId, and the set id comes
     * from the field.
     */
    @Override
    public void onSubCategoryAddClick(final String majorId, final String subId, int position) {
        gonggaLog("CustomCategoryActivity: onSubCategoryAddClick: customCategoryId = " + customCategoryId);
        gonggaLog("CustomCategoryActivity: onSubCategoryAddClick: majorId = " + majorId);
        gonggaLog("CustomCategoryActivity: onSubCategoryAddClick: subId = " + subId);
        gonggaLog("CustomCategoryActivity: onSubCategoryAddClick: position = " + position);

        this.position = position;

        final GonggaEditTextDialog gonggaEditTextDialog = new GonggaEditTextDialog();
        gonggaEditTextDialog.dialogTitle = getResources().getString(R.string.add_sub_category);
        gonggaEditTextDialog.dialogMessage = getResources().getString(R.string.add_sub_category_explanation);
        gonggaEditTextDialog.confirmButtonText = getResources().getString(R.string.text_for_confirm);
        // On confirm, the typed name is sent with both ids, then the dialog is closed; the outcome
        // is handled by insertSubCategoryCallback.
        gonggaEditTextDialog.onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                String editTextString = gonggaEditTextDialog.et.getText().toString();

                GonggaRequestUtil.insertSubCategory(customCategoryId, majorId, subId, editTextString, insertSubCategoryCallback);
                gonggaEditTextDialog.getDialog().cancel();
            }
        };

        gonggaEditTextDialog.show(getSupportFragmentManager(), "ADD_CUSTOM_SUB_CATEGORY");
    }

    /**
     * Major categories are edited on a separate screen rather than in a dialog. The whole
     * CustomCategory object is handed to that screen.
     */
    @Override
    public void onMajorCategoryEditClick(CustomCategory customCategory, int position) {
        gonggaLog("CustomCategoryActivity: onMajorCategoryEditClick: customCategoryId = " + customCategory.customCategoryId);
        gonggaLog("CustomCategoryActivity: onMajorCategoryEditClick: categoryId = " + customCategory.categoryId);
        gonggaLog("CustomCategoryActivity: onMajorCategoryEditClick: majorString = " + customCategory.majorString);
        gonggaLog("CustomCategoryActivity: onMajorCategoryEditClick: subString = " + customCategory.subString);
        gonggaLog("CustomCategoryActivity: onMajorCategoryEditClick: isSaving = " + customCategory.isSaving);
        gonggaLog("CustomCategoryActivity: onMajorCategoryEditClick: position = " + position);

        this.position = position;

        // An explicit intent built from the application context. This only names the target class,
        // and startActivityForResult is still called on this activity, so the result comes back
        // here.
        Intent intent = new Intent(GlobalApplication.getGlobalApplicationContext(), CustomMajorCategoryEditActivity.class);
        // putExtra only accepts Parcelable, Serializable or basic types here, so CustomCategory
        // must implement one of those interfaces.
        intent.putExtra("CustomCategory", customCategory);
        // The request code 1 is the only value onActivityResult checks. A different code here
        // would mean the list is never refreshed after an edit.
        startActivityForResult(intent, 1);
    }

    /**
     * The customCategoryId and categoryId parameters shadow the fields of the same names, so the
     * delete request uses the values from the adapter. subString is only logged.
     */
    @Override
    public void onMajorCategoryDeleteClick(final String customCategoryId, final String categoryId, final String majorString, String subString, int position) {
        gonggaLog("CustomCategoryActivity: onMajorCategoryDeleteClick: customCategoryId = " + customCategoryId);
        gonggaLog("CustomCategoryActivity: onMajorCategoryDeleteClick: categoryId = " + categoryId);
        gonggaLog("CustomCategoryActivity: onMajorCategoryDeleteClick: majorString = " + majorString);
        gonggaLog("CustomCategoryActivity: onMajorCategoryDeleteClick: subString = " + subString);
        gonggaLog("CustomCategoryActivity: onMajorCategoryDeleteClick: position = " + position);

        this.position = position;

        final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
        gonggaCommonDialog.dialogTitle = getResources().getString(R.string.delete_major_category);
        // String.format fills majorString into the resource text, so the resource needs a matching
        // placeholder, such as %s, for the name to appear.
        gonggaCommonDialog.dialogMessage = String.format(getResources().getString(R.string.delete_major_category_explanation), majorString);
        // cancelable and cancelButtonEnabled are not set, so this confirmation uses the dialog's
        // defaults, unlike the error dialogs.
        gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
        gonggaCommonDialog.onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request goes out first, then the dialog closes. The list changes only once
                // deleteMajorCategoryCallback sees "1" and the re-fetch finishes.
                GonggaRequestUtil.deleteMajorCategory(customCategoryId, categoryId, deleteMajorCategoryCallback);
                gonggaCommonDialog.getDialog().cancel();
            }
        };

        gonggaCommonDialog.show(getSupportFragmentManager(), "DELETE_MAJOR_CATEGORY_DIALOG");
    }

    /**
     * The rename dialog starts with the current name filled in. The ids come from the adapter and
     * shadow the fields, and majorString is only logged.
     */
    @Override
    public void onSubCategoryEditClick(final String customCategoryId, final String categoryId, String majorString, final String subString, int position) {
        gonggaLog("CustomCategoryActivity: onSubCategoryEditClick: customCategoryId = " + customCategoryId);
        gonggaLog("CustomCategoryActivity: onSubCategoryEditClick: categoryId = " + categoryId);
        gonggaLog("CustomCategoryActivity: onSubCategoryEditClick: majorString = " + majorString);
        gonggaLog("CustomCategoryActivity: onSubCategoryEditClick: subString = " + subString);
        gonggaLog("CustomCategoryActivity: onSubCategoryEditClick: position = " + position);

        this.position = position;

        final GonggaEditTextDialog gonggaEditTextDialog = new GonggaEditTextDialog();
        gonggaEditTextDialog.dialogTitle = getResources().getString(R.string.edit_sub_category);
        gonggaEditTextDialog.dialogMessage = getResources().getString(R.string.edit_sub_category_explanation);
        gonggaEditTextDialog.confirmButtonText = getResources().getString(R.string.text_for_confirm);
        // Prefilling with subString means an untouched confirm sends the same name back to the
        // server.
        gonggaEditTextDialog.editTextDefaultMessage = subString;
        gonggaEditTextDialog.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String editTextString = gonggaEditTextDialog.et.getText().toString();

                // Sends the adapter's set id and category id with the new text;
                // updateSubCategoryCallback handles the reply.
                GonggaRequestUtil.updateSubCategory(customCategoryId, categoryId, editTextString, updateSubCategoryCallback);
                gonggaEditTextDialog.getDialog().cancel();
            }
        };

        gonggaEditTextDialog.show(getSupportFragmentManager(), "EDIT_CUSTOM_SUB_CATEGORY");
    }

    /**
     * Delete confirmation for a sub category. It mirrors the major delete but sends
     * deleteSubCategory and names subString in the message.
     */
    @Override
    public void onSubCategoryDeleteClick(final String customCategoryId, final String categoryId, String majorString, String subString, int position) {
        gonggaLog("CustomCategoryActivity: onSubCategoryDeleteClick: customCategoryId = " + customCategoryId);
        gonggaLog("CustomCategoryActivity: onSubCategoryDeleteClick: categoryId = " + categoryId);
        gonggaLog("CustomCategoryActivity: onSubCategoryDeleteClick: majorString = " + majorString);
        gonggaLog("CustomCategoryActivity: onSubCategoryDeleteClick: subString = " + subString);
        gonggaLog("CustomCategoryActivity: onSubCategoryDeleteClick: position = " + position);

        this.position = position;

        final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
        gonggaCommonDialog.dialogTitle = getResources().getString(R.string.delete_sub_category);
        // subString is inserted through the resource's format placeholder, so the message names
        // the row being removed.
        gonggaCommonDialog.dialogMessage = String.format(getResources().getString(R.string.delete_sub_category_explanation), subString);
        gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
        gonggaCommonDialog.onClickListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request is enqueued and then the dialog closes. deleteSubCategoryCallback
                // later refreshes or reports the error.
                GonggaRequestUtil.deleteSubCategory(customCategoryId, categoryId, deleteSubCategoryCallback);
                gonggaCommonDialog.getDialog().cancel();
            }
        };

        gonggaCommonDialog.show(getSupportFragmentManager(), "DELETE_SUB_CATEGORY_DIALOG");
    }

    /**
     * Receives the result of the major edit screen started with request code 1.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        gonggaLog("CustomCategoryActivity: onActivityResult: requestCode = " + requestCode);
        gonggaLog("CustomCategoryActivity: onActivityResult: resultCode = " + resultCode);

        // Only request code 1 with RESULT_OK triggers a reload. A cancelled edit or any other code
        // leaves the list as it is.
        if (requestCode == 1) {
            if (resultCode == Activity.RESULT_OK) {
                // The edit screen's changes are not read from data. Instead the whole set is
                // fetched again and pushed into the existing adapter through refreshSpecificItem.
                GonggaRequestUtil.getCustomCategory(customCategoryId, refreshSpecificItem);
            }
        }
    }
}
