/*
 * Shows every category a room can use and the one now active, and lets the user switch the active
 * one. onCreate sends two requests: one for the full category list and one for the active category
 * of the room whose id arrives in the intent. The list reply gets two built-in entries added at
 * the front and then feeds the adapter; the active reply fills the top labels. A tap in the
 * adapter comes back through onClick, which opens a confirm dialog that sends an update request. A
 * successful update sets categoryChanged and re-requests the active category, and onBackPressed
 * turns that flag into the result for the caller. The callbacks hand every view or dialog change
 * to runOnUiThread.
 */
package com.seldatra.sharemoneybook;

import android.app.Activity;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.CustomCategorySelectAdapter;
import com.seldatra.sharemoneybook.adapter.OnCustomCategorySelectClick;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.data.CustomCategory.CustomCategoryList;
import com.seldatra.sharemoneybook.data.CustomCategory.CustomCategoryListActive;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The activity is its own row listener: it passes itself to CustomCategorySelectAdapter, which
 * reports taps through onClick(String, String).
 */
public class CustomCategorySelectActivity extends AppCompatActivity implements OnCustomCategorySelectClick {

    /**
     * Set only by the list callback: the parsed server entries with the built-in "en" and "ko"
     * entries at indexes 0 and 1. It stays null until a non-empty reply other than "0" arrives.
     */
    ArrayList<CustomCategoryList> customCategoryLists;

    /**
     * Taken from the "roomId" intent extra and used both for reading the active category and for
     * updating it.
     */
    String roomId;

    /**
     * Becomes true only when the update callback sees a success reply, and it never goes back to
     * false, so one success is enough for onBackPressed to report RESULT_OK.
     */
    boolean categoryChanged = false;

    // widgets for recyclerView
    RecyclerView mRecyclerView;
    /**
     * Built only when the category list arrives, so the RecyclerView has no adapter and shows no
     * rows until then.
     */
    CustomCategorySelectAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;

    // widgets for actionbar
    Toolbar mToolbar;
    TextView tvTitle;

    // widgets for top layout
    TextView tv_active_custom_category_name;
    /**
     * Visible only when a custom category is active; for the default and built-in categories it is
     * set to GONE.
     */
    TextView tv_active_custom_category_date;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.gonggaLog("CustomCategorySelectActivity : onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_custom_category_select);

        tv_active_custom_category_name = findViewById(R.id.tv_active_custom_category_name);
        tv_active_custom_category_date = findViewById(R.id.tv_active_custom_category_date);

        mRecyclerView = findViewById(R.id.my_recycler_view);
        // The list's size does not depend on its contents, which lets RecyclerView skip relayout
        // of the whole view when an item changes.
        mRecyclerView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);

        // The built-in action bar title is switched off, so the setTitle text below is never
        // shown; the visible title is the toolbar_title TextView.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        // Shows the up arrow, whose click reaches onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Test Title");

        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(getResources().getString(R.string.custom_category_select));

        // The list request does not need the room, so it goes out before roomId is read.
        GonggaRequestUtil.getCustomCategoryList(getCustomCategoryListCallback);

        // Must run before the active-category request below, which passes this roomId.
        roomId = getIntent().getStringExtra("roomId");
        Utils.gonggaLog("CustomCategorySelectActivity: roomId = " + roomId);

        GonggaRequestUtil.getCustomCategoryListActive(roomId, getCustomCategoryListActiveCallback);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.gonggaLog("CustomCategorySelectActivity : onOptionsItemSelected");
        switch(item.getItemId()) {
            // The up arrow takes the same path as the back key, so it reports the same result.
            case android.R.id.home:{
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        Utils.gonggaLog("CustomCategorySelectActivity : onBackPressed");
        Utils.gonggaLog("CustomCategorySelectActivity : onBackPressed: categoryChanged = " + categoryChanged);
        // Lets the calling screen know whether it needs to reload after an update succeeded.
        if (categoryChanged) {
            setResult(Activity.RESULT_OK);
        } else {
            setResult(Activity.RESULT_CANCELED);
        }
        // setResult comes first because super.onBackPressed finishes the activity, and the result
        // must be in place by then.
        super.onBackPressed();

    }

    /**
     * Handles the reply to the full category list request.
     */
    public Callback getCustomCategoryListCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("CustomCategorySelectActivity: getCustomCategoryListCallback: ERROR Message = " + e.getMessage());
            // A failed request leaves the screen without data, so the dialog cannot be dismissed
            // and its only button closes the activity.
            CustomCategorySelectActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog errorDialog = new GonggaCommonDialog();
                    errorDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    errorDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    errorDialog.cancelButtonEnabled = false;
                    errorDialog.cancelable = false;
                    errorDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    errorDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    };
                    errorDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body can be read only once, so the whole reply is kept in jsonData for the
            // checks that follow.
            String jsonData = response.body().string();
            Utils.gonggaLog("CustomCategorySelectActivity: getCustomCategoryListCallback: json data = " + jsonData);
            Utils.gonggaLog("CustomCategorySelectActivity: getCustomCategoryListCallback: json data.length = " + jsonData.length());
            // A reply of the JSON string "0" stops here: no list is built and the screen keeps no
            // adapter.
            if ("\"0\"".equals(jsonData)) {
                return;
            } else {
                // An empty body is also ignored, without an error dialog.
                if (jsonData.length() != 0) {
                    customCategoryLists = GonggaJsonParserUtil.parseCustomCategoryList(jsonData);

                    // The built-in entries use the ids "en" and "ko", the same values the active
                    // and update callbacks compare against, and they carry userId "-1".
                    CustomCategoryList customCategoryListEn = new CustomCategoryList();
                    customCategoryListEn.customCategoryId = "en";
                    customCategoryListEn.customCategoryName = getString(R.string.default_category_en);
                    customCategoryListEn.userId = "-1";

                    // For example, a reply with 3 entries gives a list of 5: "en" at 0, "ko" at 1,
                    // and the server entries at 2 to 4.
                    customCategoryLists.add(0, customCategoryListEn);

                    CustomCategoryList customCategoryListKo = new CustomCategoryList();
                    customCategoryListKo.customCategoryId = "ko";
                    customCategoryListKo.customCategoryName = getString(R.string.default_category_ko);
                    customCategoryListKo.userId = "-1";

                    customCategoryLists.add(1, customCategoryListKo);

                    for (int i = 0; i < customCategoryLists.size(); i++) {
                        Utils.gonggaLog("customCategoryLists.get(" + i + ").customCategoryName = " + customCategoryLists.get(i).customCategoryName);
                    }

                    // A new adapter is built on the UI thread and replaces any earlier one.
                    CustomCategorySelectActivity.this.runOnUiThread(new Runnable() {//refresh list
                        @Override
                        public void run() {
                            mAdapter = new CustomCategorySelectAdapter(customCategoryLists, CustomCategorySelectActivity.this);
                            mRecyclerView.setAdapter(mAdapter);
                        }
                    });
                }
            }
        }
    };

    /**
     * Fills the top labels from the active-category reply: the default, one of the two built-ins,
     * an error, or a parsed custom category.
     */
    public Callback getCustomCategoryListActiveCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("CustomCategorySelectActivity: getCustomCategoryListActiveCallback: ERROR Message = " + e.getMessage());
            CustomCategorySelectActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog errorDialog = new GonggaCommonDialog();
                    errorDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    errorDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    errorDialog.cancelButtonEnabled = false;
                    errorDialog.cancelable = false;
                    errorDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    errorDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    };
                    errorDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String jsonData = response.body().string();
            Utils.gonggaLog("CustomCategorySelectActivity: getCustomCategoryListActiveCallback: json data = " + jsonData);
            Utils.gonggaLog("CustomCategorySelectActivity: getCustomCategoryListActiveCallback: json data.length = " + jsonData.length());


            // The JSON string "0" means no category has been chosen, so the generic default name
            // is shown without a date.
            if ("\"0\"".equals(jsonData)) {
                Utils.gonggaLog("CustomCategorySelectActivity: getCustomCategoryListActiveCallback: using default category");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_active_custom_category_date.setVisibility(View.GONE);
                        tv_active_custom_category_name.setText(getString(R.string.default_category));
                    }
                });
            } else if ("\"en\"".equals(jsonData)) {
                Utils.gonggaLog("CustomCategorySelectActivity: getCustomCategoryListActiveCallback: using default category en");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_active_custom_category_date.setVisibility(View.GONE);
                        tv_active_custom_category_name.setText(getString(R.string.default_category_en));
                    }
                });
            } else if ("\"ko\"".equals(jsonData)) {
                Utils.gonggaLog("CustomCategorySelectActivity: getCustomCategoryListActiveCallback: using default category ko");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        tv_active_custom_category_date.setVisibility(View.GONE);
                        tv_active_custom_category_name.setText(getString(R.string.default_category_ko));
                    }
                });
            } else {
                // An empty body here counts as a failure and gets the same exit-only dialog as a
                // network error.
                if (jsonData.length() == 0) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                    GonggaCommonDialog errorDialog = new GonggaCommonDialog();
                    errorDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    errorDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    errorDialog.cancelButtonEnabled = false;
                    errorDialog.cancelable = false;
                    errorDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    errorDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    };
                    errorDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                        }
                    });
                } else {
                    Utils.gonggaLog("CustomCategorySelectActivity: getCustomCategoryListActiveCallback: using custom category");
                    // Any other non-empty reply is parsed as a CustomCategoryListActive object
                    // holding a name and a date.
                    Gson gson = new Gson();
                    final CustomCategoryListActive customCategoryListActive;
                    try {
                        customCategoryListActive = gson.fromJson(jsonData, CustomCategoryListActive.class);
                    } catch (JsonParseException e) {
                        // If parsing fails, the labels keep whatever they showed before; the
                        // failure is only logged.
                        Utils.gonggaLog("CustomCategorySelectActivity: getCustomCategoryListActiveCallback: parse ERROR Message = " + e.getMessage());
                        return;
                    }

                    // The parsed object is final so the Runnable can capture it.
                    CustomCategorySelectActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_active_custom_category_name.setText(customCategoryListActive.customCategoryName);
                            tv_active_custom_category_date.setVisibility(View.VISIBLE);
                            // The stored date is turned into a local date string by GonggaDateUtil
                            // before display.
                            tv_active_custom_category_date.setText(GonggaDateUtil.getLocalDateString(customCategoryListActive.date));
                        }
                    });
                }
            }
        }
    };

    /**
     * Handles the reply to the update sent from the confirm dialog in onClick.
     */
    public Callback updateCustomCategoryListActiveCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("CustomCategorySelectActivity: updateCustomCategoryListActiveCallback: ERROR Message = " + e.getMessage());
            CustomCategorySelectActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog errorDialog = new GonggaCommonDialog();
                    errorDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    errorDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    errorDialog.cancelButtonEnabled = false;
                    errorDialog.cancelable = false;
                    errorDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    errorDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            finish();
                        }
                    };
                    errorDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String jsonData = response.body().string();
            Utils.gonggaLog("CustomCategorySelectActivity: updateCustomCategoryListActiveCallback: json data = " + jsonData);
            Utils.gonggaLog("CustomCategorySelectActivity: updateCustomCategoryListActiveCallback: json data.length = " + jsonData.length());
            // Replies "1" to "4" count as success. The flag is set before the re-fetch, so the
            // caller sees RESULT_OK even if that re-fetch later fails.
            if (("\"1\"".equals(jsonData)) || ("\"2\"".equals(jsonData)) || ("\"3\"".equals(jsonData)) || ("\"4\"".equals(jsonData))) {
                Utils.gonggaLog("CustomCategorySelectActivity: updateCustomCategoryListActiveCallback: update success");
                categoryChanged = true;
                // Asks for the active category again so the top labels show the new choice.
                GonggaRequestUtil.getCustomCategoryListActive(roomId, getCustomCategoryListActiveCallback);
            } else if (("\"ko\"".equals(jsonData)) || "\"en\"".equals(jsonData)) {
                Utils.gonggaLog("CustomCategorySelectActivity: updateCustomCategoryListActiveCallback: update success(ko or en)");
                categoryChanged = true;
                GonggaRequestUtil.getCustomCategoryListActive(roomId, getCustomCategoryListActiveCallback);
            } else {
                // Any other reply leaves categoryChanged and the labels unchanged; a non-empty one
                // is only logged.
                if (jsonData.length() != 0) {
                    Utils.gonggaLog("CustomCategorySelectActivity: updateCustomCategoryListActiveCallback: using custom category");
                }
            }
        }
    };

    /**
     * The adapter calls this with the id and name of the tapped row; nothing changes until the
     * user confirms.
     */
    @Override
    public void onClick(final String customCategoryId, final String customCategoryName) {
        Utils.gonggaLog("CustomCategorySelectActivity: onClick: customCategoryId = " + customCategoryId + ", customCategoryName = " + customCategoryName);

        final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
        gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_custom_category_select);
        // The category name is put into the dialog message through String.format, so the string
        // resource must hold a matching format placeholder.
        gonggaCommonDialog.dialogMessage = String.format(getResources().getString(R.string.dialog_message_for_custom_category_select), customCategoryName);
        gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
        gonggaCommonDialog.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timestamp is taken when the user confirms, not when the row was tapped, and
                // is formatted with dfYearMonthDayHourMinuteSecond.
                Date date = new Date();
                String dateStr = GonggaDateUtil.dfYearMonthDayHourMinuteSecond.format(date);

                GonggaRequestUtil.updateCustomCategoryListActive(roomId, customCategoryId, customCategoryName, dateStr, updateCustomCategoryListActiveCallback);

                // The dialog closes as soon as the request is sent; the result arrives later in
                // updateCustomCategoryListActiveCallback.
                gonggaCommonDialog.getDialog().cancel();
            }
        };

        gonggaCommonDialog.show(getSupportFragmentManager(), "SELECT_CUSTOM_CATEGORY_DIALOG");
    }
}
