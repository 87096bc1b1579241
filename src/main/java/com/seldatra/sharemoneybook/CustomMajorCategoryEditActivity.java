/*
 * Lets the user edit one custom major category passed in by the caller: its name, its icon picked
 * from a grid, and, for non-income categories, whether it counts as saving. onCreate fills the
 * widgets from the CustomCategory extra and wires the save button, which sends the edited values
 * through GonggaRequestUtil.updateMajorCategory with updateMajorCategoryCallback as the result
 * handler. The callback compares the server's quoted status string: "1" returns RESULT_OK to the
 * caller and closes the screen, while any other body shows a dialog that leaves the screen open
 * for another try. A network failure instead shows a dialog whose only button closes the screen.
 */
package com.seldatra.sharemoneybook;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.seldatra.sharemoneybook.adapter.MajorImageGridAdapter;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.data.CustomCategory.CustomCategory;
import com.seldatra.sharemoneybook.manager.GridAutofitLayoutManager;
import com.seldatra.sharemoneybook.util.GonggaCustomCategoryImageUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CustomMajorCategoryEditActivity extends AppCompatActivity {
    TextView tvTitle;

    TextView tvSaving;

    RadioGroup rgSaving;
    RadioButton rbSavingYes;
    RadioButton rbSavingNo;

    EditText etMajorString;

    Button btnEditCustomMajorCategory;

    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    MajorImageGridAdapter mAdapter;

    GridAutofitLayoutManager galm;
    StaggeredGridLayoutManager sglm;

    Toolbar mToolbar;

    /**
     * Category being edited; its two ids are sent back unchanged, and only the name, icon and
     * saving flag come from the widgets.
     */
    CustomCategory customCategory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.gonggaLog("CustomMajorCategoryEditActivity : onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_custom_major_category_edit);

        // The caller must put this extra, because the lines below read its fields without a null
        // check.
        customCategory = (CustomCategory) getIntent().getSerializableExtra("CustomCategory");

        etMajorString = findViewById(R.id.et_major_string);
        etMajorString.setText(customCategory.majorString);
        // Places the cursor after the existing name so typing appends to it instead of starting at
        // the front.
        etMajorString.setSelection(etMajorString.getText().length());

        tvSaving = findViewById(R.id.tv_saving);

        rgSaving = findViewById(R.id.rg_saving);
        rbSavingYes = findViewById(R.id.rb_saving_yes);
        rbSavingNo = findViewById(R.id.rb_saving_no);

        // Only the exact string "1" selects Yes; "0", null or any other value selects No, and
        // calling equals on the literal keeps a null field from throwing.
        if ("1".equals(customCategory.isSaving)) {
            rbSavingYes.setChecked(true);
        } else {
            rbSavingNo.setChecked(true);
        }

        // Income categories hide the saving question, but the radio group still holds the state
        // set above, and that value is still sent on save.
        if ("1".equals(customCategory.isIncome)) {
            tvSaving.setVisibility(View.GONE);
            rgSaving.setVisibility(View.GONE);
        } else {
            tvSaving.setVisibility(View.VISIBLE);
            rgSaving.setVisibility(View.VISIBLE);
        }

        mRecyclerView = findViewById(R.id.my_recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // Use a grid layout manager
        float mImageRowWidth = getResources().getDisplayMetrics().density * 60.0F;

        Utils.gonggaLog("CustomMajorCategoryEditActivity: imageRowWidth = " + mImageRowWidth);

        // Converts 60 dp to pixels for the grid, e.g. at density 3.0 this is 180.0, which the cast
        // truncates to 180 before it reaches the layout manager.
        galm = new GridAutofitLayoutManager(this, (int) mImageRowWidth);

        mRecyclerView.setLayoutManager(galm);

        // specify an adapter
        mAdapter = new MajorImageGridAdapter(
                GonggaCustomCategoryImageUtil.getArrayListMajorIconId(),
                Integer.parseInt(customCategory.majorImgId));
        // The adapter is built with the full icon list and the category's current image id, parsed
        // with Integer.parseInt, which throws if majorImgId is not a decimal integer; on save the
        // chosen id is read back from mAdapter.selectedMajorImgId.
        mRecyclerView.setAdapter(mAdapter);

        btnEditCustomMajorCategory = findViewById(R.id.btn_edit_major_category);
        btnEditCustomMajorCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Disables the button for 5000 ms to block repeated submissions; it is re-enabled
                // after that delay whether or not the request has answered.
                btnEditCustomMajorCategory.setEnabled(false);
                btnEditCustomMajorCategory.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btnEditCustomMajorCategory.setEnabled(true);
                    }
                }, 5000L);

                // Turns the selected icon id into a decimal string, e.g. 7 becomes "7", the form
                // the request takes.
                String majorImgId = String.format("%d", mAdapter.selectedMajorImgId);

                // The saving flag is "1" only when Yes is checked and "0" otherwise.
                String isSaving = "0";
                if (rbSavingYes.isChecked()) {
                    isSaving = "1";
                }

                // The name is sent exactly as typed, with no trimming or empty check; the answer
                // arrives in updateMajorCategoryCallback.
                GonggaRequestUtil.updateMajorCategory(
                        customCategory.customCategoryId,
                        customCategory.categoryId,
                        etMajorString.getText().toString(),
                        majorImgId,
                        isSaving,
                        updateMajorCategoryCallback);
            }
        });

        // Use the Toolbar to host the Activity's ActionBar
        mToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);

        // Remove/Hide the Activity's ActionBar Title and Custom layout
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);

        // Show the Toolbar's up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // Title display is switched off above, so this text never shows; the visible heading is
        // the text set on tvTitle.
        getSupportActionBar().setTitle("Test Title");

        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(getResources().getString(R.string.major_category_edit));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.gonggaLog("CustomMajorCategoryEditActivity : onOptionsItemSelected");
        int id = item.getItemId();

        // The toolbar's up arrow behaves the same as the back button.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * OkHttp may call these methods off the main thread, so the error paths post their dialogs
     * with runOnUiThread.
     */
    public Callback updateMajorCategoryCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // Transport failure: the dialog cannot be dismissed by back or an outside tap, and its
            // only button closes this screen.
            Utils.gonggaLog("CustomMajorCategoryEditActivity: updateMajorCategoryCallback: ERROR Message = " + e.getMessage());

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
            // Reads the whole body as a string; OkHttp allows this only once per response.
            String jsonData = response.body().string();
            Utils.gonggaLog("CustomMajorCategoryEditActivity: updateMajorCategoryCallback: json data = " + jsonData);

            // The server answers with a JSON string, so the match includes the quote characters;
            // setResult(-1) is RESULT_OK, which tells the caller the update succeeded before the
            // screen closes.
            if ("\"1\"".equals(jsonData)) {
                setResult(-1);
                finish();
            } else if ("\"0\"".equals(jsonData)) {
                // The same non-cancelable dialog is built for "0", "-1" and any other body; its
                // button only dismisses it, leaving the edits on screen so the user can try again.
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.error_happened);
                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.try_it_later);
                gonggaCommonDialog.cancelButtonEnabled = false;
                gonggaCommonDialog.cancelable = false;
                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gonggaCommonDialog.show(getSupportFragmentManager(), "MAJOR_CATEGORY_UPDATE_ERROR_DIALOG");
                    }
                });
            } else if ("\"-1\"".equals(jsonData)) {
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.error_happened);
                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.try_it_later);
                gonggaCommonDialog.cancelButtonEnabled = false;
                gonggaCommonDialog.cancelable = false;
                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gonggaCommonDialog.show(getSupportFragmentManager(), "MAJOR_CATEGORY_UPDATE_ERROR_DIALOG");
                    }
                });
            } else {
                // Reached for an empty body or any text other than the three known codes.
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.error_happened);
                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.try_it_later);
                gonggaCommonDialog.cancelButtonEnabled = false;
                gonggaCommonDialog.cancelable = false;
                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        gonggaCommonDialog.show(getSupportFragmentManager(), "MAJOR_CATEGORY_UPDATE_ERROR_DIALOG");
                    }
                });
            }
        }
    };

}
