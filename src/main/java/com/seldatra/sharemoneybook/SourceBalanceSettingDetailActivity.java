/*
 * Edits one source-balance setting that arrives in the Intent as a SourceBalanceSettingUnit.
 * onCreate copies the unit's four numbered source fields into its arrays, links two check boxes
 * that set queryRange to "1" (all) or "0" (this month), and gives the unit to a RecyclerView
 * adapter. The adapter reports row taps back through onDeleteClick and onSelectClick, which work
 * on that same unit: one clears a slot and the other opens a SourcePickerDialog. Save sends the
 * unit to the server. A reply of "1" returns RESULT_OK and closes the screen; anything else, or a
 * network failure, shows a dialog.
 */
package com.seldatra.sharemoneybook;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.OnSourceBalanceSettingDetailClick;
import com.seldatra.sharemoneybook.adapter.SourceBalanceSettingDetailAdapter;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaHelpDialog;
import com.seldatra.sharemoneybook.common.dialog.SourcePickerDialog;
import com.seldatra.sharemoneybook.data.SourceBalance.SourceBalanceSettingUnit;
import com.seldatra.sharemoneybook.data.SourceData.SourceInfo;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import static com.seldatra.sharemoneybook.util.Utils.gonggaLog;

/**
 * Implements the adapter's click interface, so the adapter (built with this as its listener) sends
 * row delete and select taps back here.
 */
public class SourceBalanceSettingDetailActivity extends AppCompatActivity implements OnSourceBalanceSettingDetailClick{

    Button btn_help;
    Button btn_save_source_balance_setting_detail;

    /**
     * Read from the "isRoomOwner" extra, with false when the extra is absent; it disables saving
     * and is also given to the adapter and the picker dialog.
     */
    Boolean isRoomOwner = false;

    // RecyclerView 를 위한 변수들
    public SourceBalanceSettingDetailAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView mRecyclerView;

    Toolbar mToolbar;
    int position;
    TextView tvSourceBalanceName;

    TextView tvTitle;
    /**
     * The one object that the check boxes, the adapter, the picker dialog and the save request all
     * read and change.
     */
    SourceBalanceSettingUnit sourceBalanceSettingUnit;

    CheckBox cb_source_balance_on_all;
    CheckBox cb_source_balance_on_this_month;

    public String[] sourceIdArray = new String[4];
    public Boolean[] isIncomeArray = new Boolean[4];


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        gonggaLog("SourceBalanceSettingDetailActivity: onCreate");
        super.onCreate(savedInstanceState);

        // layout resource 를 inflate 하기
        setContentView(R.layout.layout_source_balance_setting_detail);

        // Find the TextView posted in the layout
        tvSourceBalanceName = findViewById(R.id.tv_source_balance_name);

        // set help button action
        btn_help = findViewById(R.id.btn_help);
        btn_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gonggaLog("AutoSmsRuleDetailActivity: btn_help");
                GonggaHelpDialog gonggaHelpDialog = new GonggaHelpDialog();
                gonggaHelpDialog.help_layout = R.layout.source_balance_setting_detail_help_dialog;
                gonggaHelpDialog.show(getSupportFragmentManager(), "HELP_DIALOG");
            }
        });

        // set save button action
        btn_save_source_balance_setting_detail = findViewById(R.id.btn_save_source_balance_setting_detail);
        btn_save_source_balance_setting_detail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gonggaLog("SourceBalanceSettingDetailActivity: btn_save_source_balance_setting_detail: onClick");

                gonggaLog("sourceBalanceSettingUnit.toString : " + sourceBalanceSettingUnit.toString());

                String roomCode = GlobalApplication.getRoomId();
                // sbName 은 업데이트 요청에 포함하지 않음
                sourceBalanceSettingUnit.sbName = null;

                // OkHttp runs this Callback off the main thread, so every dialog and the closing
                // call below are posted with runOnUiThread.
                GonggaRequestUtil.updateSourceBalanceSetting(roomCode, sourceBalanceSettingUnit, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        gonggaLog("SourceBalanceSettingActivity: getSourceBalanceSettingCallback callback: ERROR Message = " + e.getMessage());

                        final FragmentActivity c = SourceBalanceSettingDetailActivity.this;
                        // error dialog 띄우기: allow user to close the activity
                        if(c != null) {
                            c.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    GonggaCommonDialog dialog = new GonggaCommonDialog();
                                    dialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                                    dialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                                    // With no cancel button and cancelable false, the only way out
                                    // is the exit button, which finishes the activity.
                                    dialog.cancelButtonEnabled = false;
                                    dialog.cancelable = false;
                                    dialog.btnConfirmText = getResources().getString(R.string.text_for_exit);
                                    dialog.onClickListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            // close activity
                                            finish();
                                        }
                                    };

                                    // open error dialog
                                    dialog.show(c.getSupportFragmentManager(), "ERROR_DIALOG");


                                }
                            });
                        }


                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        // string() reads the whole body, and it can be read only once, so the
                        // value is kept in returnedString for the logs and the check below.
                        String returnedString = response.body().string();
                        gonggaLog("SourceBalanceSettingActivity: updateSourceBalanceSetting callback: json data = " + returnedString);
                        gonggaLog("SourceBalanceSettingActivity: updateSourceBalanceSetting callback: json data.length = " + returnedString.length());

                        // 정상적으로 업데이트 되었다면, 1 을 반환함
                        if(returnedString.equals("1")) {
                            gonggaLog("SourceBalanceSettingActivity: updateSourceBalanceSetting callback: normal case");

                            // Set before closing so that the calling screen gets RESULT_OK when
                            // this activity finishes.
                            setResult(RESULT_OK);

                            // close current activity
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    onBackPressed();
                                }
                            });

                        } else { // error handling
                            gonggaLog("SourceBalanceSettingActivity: updateSourceBalanceSetting callback: error occurred");

                            final FragmentActivity c = SourceBalanceSettingDetailActivity.this;

                            // 실패할 시에, Dialog 띄우기
                            if(c != null) {
                                c.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {

                                        // Unlike the network-failure dialog, this one leaves the
                                        // activity open; confirm only cancels the dialog, so the
                                        // user can change the setting and save again.
                                        GonggaCommonDialog dialog = new GonggaCommonDialog();
                                        dialog.dialogTitle = getResources().getString(R.string.update_source_balance_setting_error_title);
                                        dialog.dialogMessage = getResources().getString(R.string.update_source_balance_setting_error_explanation);
                                        dialog.cancelButtonEnabled = false;
                                        dialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                                        dialog.onClickListener = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.getDialog().cancel();
                                            }
                                        };

                                        // open error dialog:
                                        dialog.show(c.getSupportFragmentManager(), "ERROR_DIALOG");
                                    }
                                });
                            }


                        }

                    }
                });

            }
        });

        // get parameters for current activity
        Intent intent = getIntent();
        isRoomOwner = intent.getBooleanExtra("isRoomOwner", false);
        sourceBalanceSettingUnit = (SourceBalanceSettingUnit) intent.getSerializableExtra("SourceBalanceSettingUnit");


        gonggaLog("SourceBalanceSettingDetailActivity: onCreate: isRoomOwner = " + isRoomOwner);
        gonggaLog("SourceBalanceSettingDetailActivity: onCreate: sourceBalanceSettingUnit = " + sourceBalanceSettingUnit.toString());

        // 번호가 붙은 필드들을 배열로 복사
        if(sourceBalanceSettingUnit != null) {

            // The adapter and the delete and select callbacks use the 0-based arrays, so position
            // 0 is sourceId1/isIncome1 and position 3 is sourceId4/isIncome4.
            sourceBalanceSettingUnit.isIncome[0] = sourceBalanceSettingUnit.isIncome1;
            sourceBalanceSettingUnit.isIncome[1] = sourceBalanceSettingUnit.isIncome2;
            sourceBalanceSettingUnit.isIncome[2] = sourceBalanceSettingUnit.isIncome3;
            sourceBalanceSettingUnit.isIncome[3] = sourceBalanceSettingUnit.isIncome4;

            sourceBalanceSettingUnit.sourceId[0] = sourceBalanceSettingUnit.sourceId1;
            sourceBalanceSettingUnit.sourceId[1] = sourceBalanceSettingUnit.sourceId2;
            sourceBalanceSettingUnit.sourceId[2] = sourceBalanceSettingUnit.sourceId3;
            sourceBalanceSettingUnit.sourceId[3] = sourceBalanceSettingUnit.sourceId4;

        }

        // set "this month statistics" check box
        cb_source_balance_on_all = findViewById(R.id.cb_source_balance_on_all);
        cb_source_balance_on_this_month = findViewById(R.id.cb_source_balance_on_this_month);

        // 기본적으로 가져온 값에 따라서 체크박스 업데이트
        updateCheckBoxes();

        // CheckBox flips its own state before this listener runs, so tapping the already checked
        // box would uncheck it; setting queryRange and then resyncing makes the two boxes act as a
        // single-choice pair.
        cb_source_balance_on_all.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gonggaLog("SourceBalanceSettingDetailActivity: cb_room_price_sum_off: onClick");

                sourceBalanceSettingUnit.queryRange = "1";

                updateCheckBoxes();
            }
        });
        cb_source_balance_on_this_month.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gonggaLog("SourceBalanceSettingDetailActivity: cb_room_price_sum_on_this_month: onClick");

                sourceBalanceSettingUnit.queryRange = "0";

                updateCheckBoxes();
            }
        });

        // Non-owners can still view the setting and use the checks and rows, but they cannot send
        // changes.
        if(!isRoomOwner) {
            btn_save_source_balance_setting_detail.setEnabled(false);
        }

        tvSourceBalanceName.setText(sourceBalanceSettingUnit.sbName);

        // testing SourceList Data from global variable
        ArrayList<SourceInfo> sourcesExpense = GlobalApplication.sourceFullInfo.sourceInfoExpense;
        // GlobalApplication.sourceFullInfo and both of its lists must already be loaded; this code
        // only logs them, and a null list would throw here.
        for(int i=0; i < sourcesExpense.size(); i++) {
            SourceInfo curInfo = sourcesExpense.get(i);
            gonggaLog("source expense: " + curInfo.sourceString + "(" + curInfo.sourceId + ")");
        }

        ArrayList<SourceInfo> sourcesIncome = GlobalApplication.sourceFullInfo.sourceInfoIncome;
        for(int i=0; i < sourcesIncome.size(); i++) {
            SourceInfo curInfo = sourcesIncome.get(i);
            gonggaLog("source income: " + curInfo.sourceString + "(" + curInfo.sourceId + ")");
        }

        // --------------------------------------------------------------
        // initialize toolbar
        mToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        // Because the built-in title is hidden, the setTitle text below never shows; the visible
        // title is the custom toolbar_title TextView.
        getSupportActionBar().setDisplayShowTitleEnabled(false); //액션바에 표시되는 제목의 표시유무를 설정합니다.
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true); //홈(뒤로가기) 버튼을 표시합니다.
        getSupportActionBar().setTitle("Test Title");
        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(R.string.source_balance_setting_detail);


        // --------------------------------------------------------------------
        // source balance setting detail 생성하기 for source list
        // --------------------------------------------------------------------

        mRecyclerView = findViewById(R.id.recyclerview);
        mRecyclerView.setHasFixedSize(true);	//리사이클러뷰 기능 최적화
        // 리사이클러뷰에 LinearLayoutManager 지정
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // 리사이클러뷰에 SourceBalanceSettingDetailAdapter 객체 지정
        mAdapter = new SourceBalanceSettingDetailAdapter(isRoomOwner, this);
        // Because the adapter is given this same unit, changes made by onDeleteClick or the picker
        // show up once the row is notified.
        mAdapter.setSourceBalanceSettingUnit(sourceBalanceSettingUnit);
        mRecyclerView.setAdapter(mAdapter);

    } // end of onCreate(Bundle savedInstanceState)

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        gonggaLog("SourceBalanceSettingDetailActivity: onOptionsItemSelected");

        switch (item.getItemId()){
            // The toolbar's up arrow does the same as the back key, which closes the screen
            // without a result.
            case android.R.id.home:
                onBackPressed();
                return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onDeleteClick(int position) {
        gonggaLog("SourceBalanceSettingDetailActivity: onDeleteClick: position = " + position);

        // An empty slot is marked by isIncome "0" with a null sourceId; position must be a valid
        // index into the unit's arrays.
        sourceBalanceSettingUnit.isIncome[position] = "0";
        sourceBalanceSettingUnit.sourceId[position] = null;

        // update the contents
        mAdapter.notifyItemChanged(position);
    }

    @Override
    public void onSelectClick(int position) {
        gonggaLog("SourceBalanceSettingDetailActivity: onSelectClick: position = " + position);

        // The dialog is given the shared unit, the slot position and this activity, so it can work
        // on that slot and reach mAdapter through the public field.
        SourcePickerDialog dialog = new SourcePickerDialog();
        dialog.isOwner = isRoomOwner;
        dialog.position = position;
        dialog.sourceBalanceSettingUnit = sourceBalanceSettingUnit;
        dialog.sourceBalanceSettingDetailActivity = this;

        // open source picker dialog:
        dialog.show(this.getSupportFragmentManager(), "SOURCE_SELECT_DIALOG");
    }

    /**
     * Any queryRange other than "1", including "0", checks the this-month box; queryRange must not
     * be null, or equals throws.
     */
    private void updateCheckBoxes() {
        gonggaLog("SourceBalanceSettingDetailActivity: updateCheckBoxes: queryRange = " + sourceBalanceSettingUnit.queryRange);

        if(sourceBalanceSettingUnit.queryRange.equals("1")) {
            cb_source_balance_on_all.setChecked(true);
            cb_source_balance_on_this_month.setChecked(false);
        } else {
            cb_source_balance_on_all.setChecked(false);
            cb_source_balance_on_this_month.setChecked(true);
        }
    }
}
