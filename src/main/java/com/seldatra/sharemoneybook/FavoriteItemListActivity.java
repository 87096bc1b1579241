/*
 * Shows the current room's favorite items in a vertical list and turns a tap on one into a new
 * entry. onCreate sets up the list and toolbar, then requests the favorites;
 * getFavoriteItemCallback parses a successful body and attaches a fresh FavoriteItemAdapter on the
 * UI thread. The adapter reports taps through onClick, which opens ItemWriteActivity with the
 * item's fields and today's date under request code 1. onActivityResult then either reloads the
 * favorites or clears the static item cache shared with MoneyBookActivity so that screen rebuilds
 * its data.
 */
package com.seldatra.sharemoneybook;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.FavoriteItemAdapter;
import com.seldatra.sharemoneybook.adapter.OnFavoriteItemClick;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.data.CustomCategory.CustomCategoryList;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemMonthInfo;
import com.seldatra.sharemoneybook.util.GonggaDateUtil;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Date;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class FavoriteItemListActivity extends AppCompatActivity implements OnFavoriteItemClick {

    /**
     * Has no adapter, and so shows nothing, until the first successful response attaches one.
     */
    RecyclerView mRecyclerView;
    RecyclerView.LayoutManager mLayoutManager;
    FavoriteItemAdapter mAdapter;

    Toolbar mToolbar;

    TextView tvTitle;

    ArrayList<CustomCategoryList> customCategoryLists;

    String roomId;
    boolean categoryChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.gonggaLog("FavoriteItemListActivity : onCreate()");
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_favorite_item_list);

        mRecyclerView = findViewById(R.id.my_recycler_view);

        // use this setting to improve performance if you know that changes
        // in content do not change the layout size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // Use the Toolbar to host the Activity's ActionBar
        mToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);

        // Remove/Hide the Activity's ActionBar Title and Custom layout
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);

        // Show the Toolbar's up button
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        getSupportActionBar().setTitle("Test Title");

        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(getResources().getString(R.string.favorite_items));

        // The room id is read from GlobalApplication at call time; the list is filled later by the
        // callback, not by this method.
        GonggaRequestUtil.getFavoriteItem(GlobalApplication.getRoomId(), getFavoriteItemCallback);
    }

    public Callback getFavoriteItemCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // Network failure: a non-cancelable dialog whose only button closes this screen.
            Utils.gonggaLog("FavoriteItemListActivity: getFavoriteItemCallback: ERROR Message = " + e.getMessage());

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
            // The body is read once as a string; its length is logged so an empty body can be told
            // apart from a short error code.
            String jsonData = response.body().string();
            Utils.gonggaLog("FavoriteItemListActivity: getFavoriteItemCallback: json data = " + jsonData);
            Utils.gonggaLog("FavoriteItemListActivity: getFavoriteItemCallback: json data.length = " + jsonData.length());

            // Error codes and an empty body leave the list unchanged
            if ("\"0\"".equals(jsonData)) {

            } else if ("\"-1\"".equals(jsonData)) {

            } else if ("\"-2\"".equals(jsonData)) {

            } else if (jsonData.length() == 0) {
                // 데이터가 없는 상태

            } else {
                // Business 로직

                final ItemMonthInfo itemMonthInfo = GonggaJsonParserUtil.parseFilteredItemListandCountJson(jsonData);
                // Parsing runs on the callback's thread; only creating and attaching the adapter
                // is posted to the UI thread, and each successful reload replaces the previous
                // adapter with a new one.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter = new FavoriteItemAdapter(itemMonthInfo, FavoriteItemListActivity.this);
                        mRecyclerView.setAdapter(mAdapter);
                    }
                });
            }
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.gonggaLog("FavoriteItemListActivity : onOptionsItemSelected");
        int id = item.getItemId();

        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Called by the adapter when a favorite is tapped; copies every field of the tapped item into
     * extras so ItemWriteActivity starts prefilled with it.
     */
    @Override
    public void onClick(ItemBaseInfo itemBaseInfo) {

        Utils.gonggaLog("FavoriteItemListActivity: onClick");

        Utils.gonggaLog(itemBaseInfo.toString());

        // Stays null if the item's date fails to parse, in which case the DATE extra is sent as
        // null.
        String date = null;
        try {
            // The item's date is only validated; today's date is used for the new item
            GonggaDateUtil.dfYearMonthDay.parse(itemBaseInfo.date);
            date = GonggaDateUtil.dfYearMonthDay.format(new Date());
        } catch (ParseException e) {
            e.printStackTrace();
        }

        Intent intent = new Intent(getApplicationContext(), ItemWriteActivity.class);
        Bundle extras = new Bundle();

        // Mode 3 is the value this screen uses when opening the write screen from a favorite.
        extras.putInt("ITEM_WRITE_MODE", 3);
        // DATE holds today's date in the dfYearMonthDay format, not the favorite's own date.
        extras.putString("DATE", date);
        extras.putString("IS_INCOME", itemBaseInfo.isIncome);
        extras.putString("PRICE", itemBaseInfo.price);
        extras.putString("ITEM_NAME", itemBaseInfo.item);
        extras.putString("MAJOR_IMG_ID", itemBaseInfo.majorImgId);
        extras.putString("MAJOR_ID", itemBaseInfo.majorId);
        extras.putString("MAJOR_STRING", itemBaseInfo.majorString);
        extras.putString("SUB_STRING", itemBaseInfo.subString);
        extras.putString("CATEGORY_ID", itemBaseInfo.categoryId);
        extras.putString("COMMENT", itemBaseInfo.comment);
        extras.putString("PAYMENT_METHOD", itemBaseInfo.paymentMethod);
        extras.putString("PAYMENT_INSTALLMENT", itemBaseInfo.paymentInstallment);
        extras.putString("WRITER", itemBaseInfo.writer);
        extras.putString("MODIFIER", itemBaseInfo.modifier);
        extras.putString("WRITE_DATE", itemBaseInfo.writeDate);
        extras.putString("MODIFIED_DATE", itemBaseInfo.modifiedDate);
        extras.putString("ITEM_ID", itemBaseInfo.itemId);
        extras.putString("SOURCE_ID", itemBaseInfo.sourceId);
        extras.putString("SOURCE_ID2", itemBaseInfo.sourceId2);
        extras.putString("IS_ACTIVE", itemBaseInfo.isActive);

        intent.putExtras(extras);

        // Request code 1 is the only one that onActivityResult acts on.
        startActivityForResult(intent, 1);
    }

    /**
     * 아이템 입력/수정/임시저장에서 자료가 바뀌었을 경우 메인 액티비티를 새로고침 함
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Utils.gonggaLog("FavoriteItemListActivity: onActivityResult: requestCode = " + requestCode);
        Utils.gonggaLog("FavoriteItemListActivity: onActivityResult: resultCode = " + resultCode);

        // Results for other request codes, and result codes other than 1, 2, 3 and 10, are
        // ignored.
        if (requestCode == 1) {
            // Result 1 clears MoneyBookActivity's static item cache and passes 1 on to this
            // screen's own caller.
            if (resultCode == 1) {
                MoneyBookActivity.itemFullInfoMap.clear();

                setResult(1);
            } else if (resultCode == 2) {
                GonggaRequestUtil.getFavoriteItem(GlobalApplication.getRoomId(), getFavoriteItemCallback);

            } else if (resultCode == 3) {
                GonggaRequestUtil.getFavoriteItem(GlobalApplication.getRoomId(), getFavoriteItemCallback);

            } else if (resultCode == 10) {
                // Result 10 clears the cache and points MoneyBookActivity.queryDate back at
                // currentDate, without setting a result.
                MoneyBookActivity.itemFullInfoMap.clear();

                MoneyBookActivity.queryDate = MoneyBookActivity.currentDate;

            }
        }
    }

}
