/*
 * Hosts one shared money book room: it reads the room id and nickname from the launching Intent,
 * builds a four-tab bar whose selection swaps a single fragment into the frame container, and
 * starts network requests whose OkHttp callbacks update global data and the screen. The public
 * static fields (roomId, itemFullInfoMap, queryDate, currentDate, queryMode) are reset in onCreate
 * and can be read through the class without an instance. Source and category lists are requested
 * once per onCreate and stored in GlobalApplication. When sources arrive, the source fragment
 * found by tag and the chart fragment are refreshed on the UI thread. Renaming the room goes
 * through an edit-text dialog, a waiting dialog and an update request, and only a success reply
 * changes the toolbar title.
 */
package com.seldatra.sharemoneybook;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.seldatra.sharemoneybook.common.BaseActivity;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaEditTextDialog;
import com.seldatra.sharemoneybook.common.widget.WaitingDialog;
import com.seldatra.sharemoneybook.data.MoneyBookData.ItemMonthInfo;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;
import com.google.android.material.tabs.TabLayout;

import java.io.IOException;
import java.util.Date;
import java.util.concurrent.ConcurrentHashMap;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Callback fields are initialized with the instance, so they already exist when onCreate passes
 * them to GonggaRequestUtil.
 */
public class MoneyBookActivity extends BaseActivity {
    /**
     * Static, so each onCreate overwrites it with the room of the newest instance, and every
     * reader sees that latest value.
     */
    public static String roomId;
    /**
     * Holds the typed name between the dialog click and the server reply, so the callback can
     * apply it only after the update succeeds.
     */
    String roomNicknameToChange = null;
    TabLayout tabLayout;
    Toolbar mToolbar;
    public String roomNickname;
    TextView tvTitle;
    FragmentItemList fragmentItemList;
    FragmentChart fragmentChart;
    FragmentUserList fragmentUserList;
    FragmentRoomSettings fragmentRoomSettings;
    FragmentItemCalendar fragmentItemCalendar;
    /**
     * A fresh map is created in every onCreate, so entries from a room opened earlier do not carry
     * over through this static field.
     */
    public static ConcurrentHashMap<String, ItemMonthInfo> itemFullInfoMap;
    public static Date queryDate;
    public static Date currentDate;
    /**
     * Reset to 0 in onCreate together with the two dates, which are set back to null.
     */
    public static int queryMode;

    Button btnNameChange;
    CardView cv_search;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_money_book);

        //------------------
        // FragmentItemList 용
        //------------------
        cv_search = findViewById(R.id.cv_search);
        // The search card is shown only on the item list and chart tabs; see
        // setCurrentTabFragment.
        cv_search.setOnClickListener((View v) -> {
            Utils.gonggaLog("MoneyBookActivity: cv_search: onClick");
            Intent i = new Intent(getApplicationContext(), SearchActivity.class);
            startActivity(i);
        });

        //-----------
        // Intent 처리
        //-----------
        Intent i = getIntent();
        // The launching Intent must carry extras with the keys "roomId" and "roomNickname"; both
        // values are read once here.
        Bundle b = i.getExtras();
        roomId = b.getString("roomId");
        roomNickname = b.getString("roomNickname");
        Utils.gonggaLog("MoneyBookActivity : roomId = " + roomId);
        Utils.gonggaLog("MoneyBookActivity : roomNickname = " + roomNickname);

        // Must run before setCurrentTabFragment(0) below, because the fragment instances it
        // switches between are created inside setTabLayout.
        setTabLayout();

        btnNameChange = findViewById(R.id.btn_name_change);
        btnNameChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each click, prefilled with the current roomNickname, so
                // a name applied by a previous rename shows up here.
                GonggaEditTextDialog gonggaEditTextDialog = new GonggaEditTextDialog();
                gonggaEditTextDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_name_change);
                gonggaEditTextDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_name_change);
                gonggaEditTextDialog.editTextDefaultMessage = roomNickname;
                gonggaEditTextDialog.confirmButtonText = getResources().getString(R.string.text_for_confirm);
                gonggaEditTextDialog.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The text is kept in a field rather than applied at once; the title
                        // changes only in roomNicknameChangeCallback once the server answers.
                        roomNicknameToChange = gonggaEditTextDialog.et.getText().toString();
                        WaitingDialog.showWaitingDialog(MoneyBookActivity.this);
                        // Only the nickname argument is filled in; the other two string arguments
                        // are passed as empty strings.
                        GonggaRequestUtil.updateRoom(roomId,
                                "",
                                roomNicknameToChange,
                                "",
                                roomNicknameChangeCallback);
                        // The dialog closes right after the request is queued; the waiting dialog
                        // stays up until the callback cancels it.
                        gonggaEditTextDialog.getDialog().cancel();
                    }
                };

                gonggaEditTextDialog.show(getSupportFragmentManager(), "EDITTEXT_DIALOG");
            }
        });


        //-----------------------------
        // layout 의 요소와 이것저것 연결
        //-----------------------------
        mToolbar = findViewById(R.id.main_toolbar);

        setSupportActionBar(mToolbar);

        // With the built-in title hidden, the setTitle call below has no visible effect; the room
        // name is shown in the custom toolbar_title view instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        // The up arrow this enables arrives as android.R.id.home in onOptionsItemSelected.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Test Title");

        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(roomNickname);

        getSupportFragmentManager().addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                // Only logs the back stack depth; it does not change any state.
                Utils.gonggaLog("MoneyBookActivity : onBackStackChanged() : getSupportFragmentManager().getBackStackEntryCount() = " + getSupportFragmentManager().getBackStackEntryCount());//debug
            }
        });

        //-------------------------------
        // 종종 참조하는 중요한 변수들 초기화
        //-------------------------------
        Utils.gonggaLog("MoneyBookActivity : onCreate() : initialize some values");
        // Recreated before the first tab is shown, so the item list fragment never sees the map of
        // an earlier room.
        itemFullInfoMap = new ConcurrentHashMap<>();
        itemFullInfoMap.clear();
        queryDate = null;
        currentDate = null;
        queryMode = 0;

        // Shows the item list tab first; this needs both the fragments from setTabLayout and
        // btnNameChange, which were set up above.
        setCurrentTabFragment(0);

        //-----------------------------------
        // 기본 정보 (source, category) 불러오기
        //-----------------------------------
        GlobalApplication.sourceFullInfo = null;
        // sourceFullInfo is cleared first, so it stays null until getItemSourceCallback parses a
        // valid reply. The source and category requests are sent one after the other with no
        // ordering between their replies.
        GonggaRequestUtil.getSource(roomId, getItemSourceCallback);

        Utils.gonggaLog("MoneyBookActivity : onCreate() : load item category");
        GonggaRequestUtil.getCategory(roomId, getItemCategoryCallback);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.gonggaLog("MoneyBookActivity : onOptionsItemSelected");
        int id = item.getItemId();

        // The toolbar up arrow behaves like the system back key.
        if (id == android.R.id.home) {
            this.onBackPressed();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Builds four tabs from the same custom_tab layout, differing only in text and icon; positions
     * 0 to 3 map to item list, chart, user list and settings in setCurrentTabFragment.
     */
    private void setTabLayout() {
        tabLayout = findViewById(R.id.tab_layout);

        View tabCustom1 = getLayoutInflater().inflate(R.layout.custom_tab, null);
        ImageView img_tab1 = tabCustom1.findViewById(R.id.img_tab);
        TextView txt_tab1 = tabCustom1.findViewById(R.id.txt_tab);
        txt_tab1.setText(getString(R.string.tab_write));
        img_tab1.setImageDrawable(getResources().getDrawable(R.drawable.write_t_80));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabCustom1));

        View tabCustom3 = getLayoutInflater().inflate(R.layout.custom_tab, null);
        ImageView img_tab3 = tabCustom3.findViewById(R.id.img_tab);
        TextView txt_tab3 = tabCustom3.findViewById(R.id.txt_tab);
        txt_tab3.setText(getString(R.string.tab_chart));
        img_tab3.setImageDrawable(getResources().getDrawable(R.drawable.chart75));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabCustom3));

        View tabCustom4 = getLayoutInflater().inflate(R.layout.custom_tab, null);
        ImageView img_tab4 = tabCustom4.findViewById(R.id.img_tab);
        TextView txt_tab4 = tabCustom4.findViewById(R.id.txt_tab);
        txt_tab4.setText(getString(R.string.tab_user_manage));
        img_tab4.setImageDrawable(getResources().getDrawable(R.drawable.member75));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabCustom4));

        View tabCustom5 = getLayoutInflater().inflate(R.layout.custom_tab, null);
        ImageView img_tab5 = tabCustom5.findViewById(R.id.img_tab);
        TextView txt_tab5 = tabCustom5.findViewById(R.id.txt_tab);
        txt_tab5.setText(getString(R.string.tab_settings));
        img_tab5.setImageDrawable(getResources().getDrawable(R.drawable.setting80));
        tabLayout.addTab(tabLayout.newTab().setCustomView(tabCustom5));

        // One instance of each fragment is created here and reused on every tab switch, so a
        // fragment object and its fields persist across tab changes.
        fragmentItemList = new FragmentItemList();
        fragmentChart = new FragmentChart();
        fragmentUserList = new FragmentUserList();
        fragmentRoomSettings = new FragmentRoomSettings();
        fragmentItemCalendar = new FragmentItemCalendar();

        // Selecting a tab swaps in its fragment; reselecting the current tab does nothing, so
        // tapping it again does not reload the page.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                Utils.gonggaLog("MoneyBookActivity: onTabSelected()");
                int position = tab.getPosition();

                setCurrentTabFragment(position);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                Utils.gonggaLog("MoneyBookActivity: onTabUnselected()");
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    /**
     * Besides swapping fragments, it sets which toolbar controls are visible: the rename button
     * only on position 2 and the search card only on positions 0 and 1. A position outside 0 to 4
     * matches no case and changes nothing.
     */
    private void setCurrentTabFragment(int position) {
        switch (position) {
            case 0:
                btnNameChange.setVisibility(View.GONE);
                cv_search.setVisibility(View.VISIBLE);
                replaceFragment(fragmentItemList);
                break;
            case 1:
                btnNameChange.setVisibility(View.GONE);
                cv_search.setVisibility(View.VISIBLE);
                replaceFragment(fragmentChart);
                break;
            case 2:
                btnNameChange.setVisibility(View.VISIBLE);
                cv_search.setVisibility(View.GONE);
                replaceFragment(fragmentUserList);
                break;
            case 3:
                btnNameChange.setVisibility(View.GONE);
                cv_search.setVisibility(View.GONE);
                replaceFragment(fragmentRoomSettings);
                break;
            case 4:
                btnNameChange.setVisibility(View.GONE);
                cv_search.setVisibility(View.GONE);
                replaceFragment(fragmentItemCalendar);
                break;
        }
    }

    /**
     * Pops the whole back stack first, so any screens pushed on top of the current tab are dropped
     * before the swap. The replace itself is not added to the back stack, so Back from any tab
     * leaves the activity instead of returning to the previous tab. commit() applies the
     * transaction asynchronously.
     */
    public void replaceFragment(Fragment fragment) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        fragmentManager.popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.frame_container, fragment);

        transaction.commit();
    }

    /**
     * OkHttp calls these methods on a background thread, so any UI work is posted with
     * runOnUiThread. A reply that is the quoted string "0" or has at most one character is only
     * logged. Anything longer, such as [] with two characters, is parsed into
     * GlobalApplication.categoryFullInfo.
     */
    private Callback getItemCategoryCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("MoneyBookActivity : getItemCategoryCallback : ERROR Message = " + e.getMessage());

            // The error dialog cannot be cancelled and offers only an exit button, so a failed
            // load always ends with this activity closing.
            MoneyBookActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MoneyBookActivity.this.finish();
                        }
                    };

                    gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // The body can be read only once, so the whole reply is kept in responseData for every
            // check below.
            String responseData = response.body().string();

            Utils.gonggaLog("MoneyBookActivity: getItemCategoryCallback: onResponse");

            if("\"0\"".equals(responseData)) { // "0" 확인
                //실패
                Utils.gonggaLog("MoneyBookActivity: getItemCategoryCallback: onResponse() -> \"0\" detected");
            }
            else {
                Utils.gonggaLog("MoneyBookActivity: getItemCategoryCallback: onResponse() -> \"0\" NOT detected");

                if(responseData.length() <= 1) {
                    Utils.gonggaLog("MoneyBookActivity: getItemCategoryCallback: onResponse() -> responseData.length() <= 1");
                    //호출비정상
                }
                else {
                    Utils.gonggaLog("MoneyBookActivity: getItemCategoryCallback: onResponse() -> responseData.length() > 1");

                    GlobalApplication.categoryFullInfo = GonggaJsonParserUtil.parseCategoryJson(responseData);
                }
            }
        }
    };

    /**
     * Compared with the category callback, a quoted "-1" reply is also treated as a no-op. Only a
     * reply longer than one character that is neither "0" nor "-1" updates
     * GlobalApplication.sourceFullInfo and refreshes the screens.
     */
    public Callback getItemSourceCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            Utils.gonggaLog("MoneyBookActivity: getItemSourceCallback: ERROR Message = " + e.getMessage());

            MoneyBookActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MoneyBookActivity.this.finish();
                        }
                    };

                    gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String responseData = response.body().string();

            Utils.gonggaLog("MoneyBookActivity: getItemSourceCallback: onResponse()");

            if ("\"0\"".equals(responseData)) { // "0" 확인
                //실패
                Utils.gonggaLog("MoneyBookActivity: getItemSourceCallback: onResponse() -> \"0\" detected");
            } else if ("\"-1\"".equals(responseData)) { // "-1" 확인
                Utils.gonggaLog("MoneyBookActivity: getItemSourceCallback: onResponse() -> \"-1\" detected");

            } else {
                Utils.gonggaLog("MoneyBookActivity: getItemSourceCallback: onResponse() -> normal case");

                if (responseData.length() <= 1) {
                    Utils.gonggaLog("MoneyBookActivity: getItemSourceCallback: onResponse() -> responseData.length() <= 1");
                } else {
                    Utils.gonggaLog("MoneyBookActivity: getItemSourceCallback: onResponse() -> responseData.length() > 1");

                    // Parsing runs on the network thread; only the adapter updates below are moved
                    // to the UI thread.
                    GlobalApplication.sourceFullInfo = GonggaJsonParserUtil.parseSourceJson(responseData);

                    MoneyBookActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The source fragment is looked up by the tag "ITEM_SOURCE_FRAGMENT";
                            // if none is currently added under that tag, nothing is refreshed
                            // here.
                            FragmentSource fragmentSource = (FragmentSource) getSupportFragmentManager().findFragmentByTag("ITEM_SOURCE_FRAGMENT");

                            if (fragmentSource == null) {
                                Utils.gonggaLog("MoneyBookActivity: getItemSourceCallback: onResponse(): fragmentSource == null -> skip update the adapter");
                            } else {
                                Utils.gonggaLog("MoneyBookActivity: getItemSourceCallback: onResponse(): fragmentSource != null -> update..");
                                // The adapter gets the same object that was just stored in
                                // GlobalApplication, and the notify call then redraws its list.
                                fragmentSource.mAdapter.sourceFullInfo = GlobalApplication.sourceFullInfo;
                                fragmentSource.mAdapter.notifyDataSetChanged();
                            }
						}
                    });

                    MoneyBookActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (fragmentChart == null) {
                                Utils.gonggaLog("MoneyBookActivity: getItemSourceCallback: onResponse(): fragmentChart == null -> skip update the adapter");
                            } else {
                                Utils.gonggaLog("MoneyBookActivity: getItemSourceCallback: onResponse(): fragmentChart != null -> update..");
                                // The summary lists are rebuilt even when the chart has no adapter
                                // yet, so the data is current whenever the adapter is later
                                // created.
                                fragmentChart.makeSourceSummaryData();
                                // The adapter stays null until the chart fragment has built it, so
                                // the null check avoids refreshing a list that does not exist yet.
                                if (fragmentChart.sourceSummaryAdapter != null) {
                                    fragmentChart.sourceSummaryAdapter.setArrayListSourceSummary(fragmentChart.arrayListSourceSummaryExpense, fragmentChart.arrayListSourceSummaryIncome);
                                    fragmentChart.sourceSummaryAdapter.notifyDataSetChanged();
                                }
                            }
						}
                    });
                }
            }
        }
    };

    /**
     * The waiting dialog shown before updateRoom is cancelled first on both the failure and the
     * response path, so the spinner never outlives the request.
     */
    private Callback roomNicknameChangeCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            WaitingDialog.cancelWaitingDialog();
            Utils.gonggaLog("ERROR Message : " + e.getMessage());

            MoneyBookActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            MoneyBookActivity.this.finish();
                        }
                    };
                    gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            WaitingDialog.cancelWaitingDialog();

            String responseData = response.body().string();
            Utils.gonggaLog("json data = " + responseData);

            // Only the exact reply "1", quotes included, counts as success; any other reply leaves
            // the name and title unchanged without a message.
            if ("\"1\"".equals(responseData)) {
                // 방이 업데이트 되었습니다.
                GlobalApplication.reloadRoomListActivity = true;

                MoneyBookActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Title and roomNickname change together on the UI thread, so the next
                        // rename dialog is prefilled with the name the server accepted.
                        tvTitle.setText(roomNicknameToChange);
                        roomNickname = roomNicknameToChange;
                    }
                });
            }
        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // After the base class handles the result, this override only writes a log line; the
        // permission outcome does not affect anything here.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        Utils.gonggaLog("99");
    }
}
