/*
 * Lets the user pick an item category and hands the choice back to the screen that launched it.
 * The launching intent can preset the category id and the income/expense side. The list comes from
 * the shared GlobalApplication.categoryFullInfo, which is fetched from the server when it is
 * missing or when either its income or expense list is empty. The income/expense radio buttons
 * rebuild the adapter for the chosen side. When the adapter reports a tap through OnCategoryClick,
 * the selection is put into a result intent and the activity finishes.
 */
package com.seldatra.sharemoneybook;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.CategoryAdapter;
import com.seldatra.sharemoneybook.adapter.ExpandableCategoryAdapter;
import com.seldatra.sharemoneybook.adapter.OnCategoryClick;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.data.Category.CategoryConstants;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ItemCategoryActivity extends AppCompatActivity implements OnCategoryClick {

    CategoryAdapter mAdapter;
    /**
     * Defaults to the expense side unless the ISINCOME extra is true. The radio buttons change it
     * later, and the network callback reads its current value when it builds the adapter.
     */
    boolean isIncome = false;
    RadioButton rbIncome;
    RadioButton rbExpense;
    ExpandableCategoryAdapter expandableCategoryAdapter;
    /**
     * Passed to the adapter on the first build only. The radio buttons pass the unclassified
     * constants instead, so this field is not used after a side switch.
     */
    private String categoryId;
    // 사용자 지정 카테고리 & 기본 카테고리 목록을 표시하는 RecyclerView
    RecyclerView mRecyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    TextView tvTitle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_item_category);

        Bundle extras = getIntent().getExtras();

        // The extras are optional, and each key is checked separately, so either one can be
        // missing.
        if(extras != null){
            if(extras.containsKey("CATEGORYID")){
                categoryId = extras.getString("CATEGORYID");
            }
            if(extras.containsKey("ISINCOME")){
                isIncome = extras.getBoolean("ISINCOME");
            }
        }
        // Without a CATEGORYID extra, the unclassified id for the current side is used. For
        // example, ISINCOME true with no CATEGORYID gives CATEGORYID_INCOME_UNCLASSIFIED.
        if(categoryId == null){
            if(isIncome){
                categoryId = CategoryConstants.CATEGORYID_INCOME_UNCLASSIFIED;
            } else {
                categoryId = CategoryConstants.CATEGORYID_EXPENSE_UNCLASSIFIED;
            }
        }
        // Toolbar 셋팅
        Toolbar myToolbar = findViewById(R.id.main_toolbar);
        // This call must come before the getSupportActionBar() calls below, which rely on the
        // toolbar being set as the action bar.
        setSupportActionBar(myToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false); // AppbarTitle 비활성화
        getSupportActionBar().setDisplayShowCustomEnabled(false); // CustomView 비활성화
        // The Up arrow this enables is handled in onOptionsItemSelected as android.R.id.home.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
        // Toolbar에 타이틀 추가
        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(getResources().getString(R.string.category));

        // RecyclerView 준비
        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager((LinearLayoutManager)mLayoutManager);

        // Category 정보를 담고 있는 Global.CategoryFullInfo가 null이라면 request 해줌
        if(GlobalApplication.categoryFullInfo == null) {
            Utils.gonggaLog("ItemCategoryActivity : onCreate() : GlobalApplication.categoryFullInfo == null");
            GonggaRequestUtil.getCategory(GlobalApplication.getRoomId(), getItemCategoryCallback);
        } else {
            Utils.gonggaLog("ItemCategoryActivity : onCreate() : GlobalApplication.categoryFullInfo != null");
            // 수입/지출 카테고리 중 하나라도 비어 있으면 다시 request 해줌
            if(GlobalApplication.categoryFullInfo.categoryBaseInfoExpense.size() == 0 || GlobalApplication.categoryFullInfo.categoryBaseInfoIncome.size() == 0) {
                Utils.gonggaLog("ItemCategoryActivity : onCreate() : categoryBaseInfoExpense or categoryBaseInfoIncome size == 0 -> request");
                GonggaRequestUtil.getCategory(GlobalApplication.getRoomId(), getItemCategoryCallback);
            } else {
                Utils.gonggaLog("ItemCategoryActivity : onCreate() : GlobalApplication.categoryFullInfo != null -> skip server request");
                expandableCategoryAdapter = new ExpandableCategoryAdapter(GlobalApplication.categoryFullInfo, isIncome, categoryId, this);
                mRecyclerView.setAdapter(expandableCategoryAdapter);
            }
        }

        { // 수입, 지출 버튼 관련 설정
            rbIncome = findViewById(R.id.rb_income);
            rbExpense = findViewById(R.id.rb_expense);
            // This only sets the initial check state to match isIncome. setChecked does not fire
            // the OnClickListeners below, so no adapter is rebuilt here.
            if(isIncome) {
                rbIncome.setChecked(true);
            } else {
                rbExpense.setChecked(true);
            }

            // 수입 버튼 눌렸을 때,
            rbIncome.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) { 
                    isIncome = true;
                    // Builds a fresh adapter from the shared category data, with income
                    // unclassified as the selected id, so the categoryId from the intent is not
                    // carried over.
                    expandableCategoryAdapter = new ExpandableCategoryAdapter(GlobalApplication.categoryFullInfo, isIncome, CategoryConstants.CATEGORYID_INCOME_UNCLASSIFIED, ItemCategoryActivity.this);
                    mRecyclerView.setAdapter(expandableCategoryAdapter);
                }
            });

            // 지출 버튼 눌렸을 때,
            rbExpense.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    isIncome = false;
                    // Mirrors the income listener, using the expense unclassified id.
                    expandableCategoryAdapter = new ExpandableCategoryAdapter(GlobalApplication.categoryFullInfo, isIncome, CategoryConstants.CATEGORYID_EXPENSE_UNCLASSIFIED, ItemCategoryActivity.this);
                    mRecyclerView.setAdapter(expandableCategoryAdapter);
                }
            });
        }

    }

    /**
     * Handles the result of GonggaRequestUtil.getCategory, which is used only by the fetch paths
     * in onCreate.
     */
    private Callback getItemCategoryCallback = new Callback() {

        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("ItemCategoryActivity : ERROR Message = " + e.getMessage());

            // OkHttp calls back on a worker thread, so the dialog is shown through runOnUiThread.
            ItemCategoryActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog dialog = new GonggaCommonDialog();

                    dialog.dialogTitle = ItemCategoryActivity.this.getResources().getString(R.string.dialog_title_for_error);
                    dialog.dialogMessage = ItemCategoryActivity.this.getResources().getString(R.string.dialog_message_for_error);
                    // Neither a cancel button nor back-dismiss is offered, so the only way out is
                    // the confirm button, which closes this screen.
                    dialog.cancelButtonEnabled = false;
                    dialog.cancelable = false;
                    dialog.btnConfirmText = ItemCategoryActivity.this.getResources().getString(R.string.text_for_exit);
                    dialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ItemCategoryActivity.this.finish();
                        }
                    };

                    dialog.show(ItemCategoryActivity.this.getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {

            // The body is read into a string once, and the parsed result replaces the app-wide
            // categoryFullInfo, so other screens reading it see the new data too.
            String responseString = response.body().string();
            Utils.gonggaLog("ItemCategoryActivity: onResponse");
            GlobalApplication.categoryFullInfo = GonggaJsonParserUtil.parseCategoryJson(responseString);

            ItemCategoryActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Reads isIncome at run time, so a radio tap made before the response arrived
                    // decides which side is shown. categoryId is still the value from the intent
                    // or its unclassified fallback.
                    expandableCategoryAdapter = new ExpandableCategoryAdapter(GlobalApplication.categoryFullInfo, isIncome, categoryId, ItemCategoryActivity.this);
                    mRecyclerView.setAdapter(expandableCategoryAdapter);
                }
            });
        }
    };
    
    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        Utils.gonggaLog("CustomCategoryActivity : onOptionsItemSelected");
        // Only the toolbar's home button is handled here; every other item goes to the superclass.
        switch (menuItem.getItemId()) {
            case android.R.id.home: { // Toolbar Back Button
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(menuItem);
    }
    
    
    
    
    /**
     * Called by the adapter when a category is tapped. The result extras use different keys from
     * the input (IS_INCOME and CATEGORY_ID rather than ISINCOME and CATEGORYID), so the caller
     * must read these names.
     */
    @Override
    public void onClick(boolean isIncome, String majorId, String majorString, String subString, String categoryId, String majorImgId) {
        Utils.gonggaLog("ItemCategoryActivity : onClick() : isIncome = " + isIncome + ", majorId = " + majorId + ", majorString = " + majorString + ", subString = " + subString + ", categoryId = " + categoryId);
        Utils.gonggaLog("ItemCategoryActivity : onClick() : majorImgId = " + majorImgId);
        Intent intent = new Intent();
        intent.putExtra("IS_INCOME", isIncome);
        intent.putExtra("MAJOR_ID", majorId);
        intent.putExtra("MAJOR_STRING", majorString);
        intent.putExtra("SUB_STRING", subString);
        intent.putExtra("CATEGORY_ID", categoryId);
        intent.putExtra("MAJOR_IMG_ID", majorImgId);
        // The result is set before finish() so that the launching activity receives RESULT_OK
        // along with these extras.
        setResult (RESULT_OK, intent);
        finish();
    }

}
