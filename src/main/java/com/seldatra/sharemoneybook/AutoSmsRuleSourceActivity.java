/*
 * Lists the sources held in a SourceFullInfo so one can be picked for an SMS rule, and hands the
 * pick back to the screen that started this one. onCreate takes the source data, the currently
 * selected source id and the income flag from the intent. It passes them to an
 * AutoSmsRuleSourceListAdapter, which calls onClick with the chosen item. No server request is
 * made; the result travels only through the returned intent.
 */
package com.seldatra.sharemoneybook;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.AutoSmsRuleSourceListAdapter;
import com.seldatra.sharemoneybook.adapter.OnAutoSmsSourceListClick;
import com.seldatra.sharemoneybook.data.AutoSms.AutoSmsRule;
import com.seldatra.sharemoneybook.data.SourceData.SourceFullInfo;
import com.seldatra.sharemoneybook.util.Utils;

import java.util.ArrayList;

public class AutoSmsRuleSourceActivity extends AppCompatActivity implements OnAutoSmsSourceListClick {

    RecyclerView.LayoutManager mLayoutManager;
    AutoSmsRuleSourceListAdapter mAdapter;

    RecyclerView mRecyclerView;

    //툴바
    Toolbar mToolbar;
    //툴바에 추가할 TextView
    TextView tvTitle;
    // 인텐트로 받아온 ROOM_ID
    String roomId;
    // 인텐트로 받아온 ROOM_NICK_NAME
    String roomNickName;
    // 인텐트로 받아온 SOURCE_FULL_INFO
    SourceFullInfo sourceFullInfo;

    TextView tv_room_nick_name;
    ////////공동가계부 수입과 지출//////////////////////
    // 문자파싱 항목 아이템에서 선택된 자산의 id값
    String selectedSourceId;
    // 문자파싱 항목 아이템에서 선택된 자산의 수입,지출 여부
    boolean isIncome;
    // 소유여부
    boolean isOwner;
    private ArrayList<AutoSmsRule> arrayListAutoSmsRule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.gonggaLog("AutoSmsRuleSourceActivity: onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_auto_sms_source_list);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        roomId = extras.getString("ROOM_ID");
        roomNickName = intent.getStringExtra("ROOM_NICK_NAME");
        // SourceFullInfo arrives as a Serializable extra, which is why this screen needs no fetch
        // of its own.
        sourceFullInfo = (SourceFullInfo)intent.getSerializableExtra("SOURCE_FULL_INFO");
        selectedSourceId = extras.getString("SOURCE_ID");
        // These two values mark the current choice for the adapter; a missing IS_INCOME extra
        // reads as false.
        isIncome = extras.getBoolean("IS_INCOME");

        Utils.gonggaLog("AutoSmsRuleSourceActivity: onCreate: roomId = " + roomId);
        Utils.gonggaLog("AutoSmsRuleSourceActivity: onCreate: roomNickName = " + roomNickName);
        Utils.gonggaLog("AutoSmsRuleSourceActivity: onCreate: selectedSourceId = " + selectedSourceId);
        Utils.gonggaLog("AutoSmsRuleSourceActivity: onCreate: isIncome = " + isIncome);

        //방이름 타이틀 설정
        tv_room_nick_name = findViewById(R.id.tv_room_nick_name);
        tv_room_nick_name.setText(roomNickName);

        // RecyclerView 레퍼런스 가져오기
        mRecyclerView = findViewById(R.id.my_recycler_view);
// RecyclerView 사이즈 고정
        mRecyclerView.setHasFixedSize(true);
// LayoutManager 생성
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
// RecyclerView에 LayoutManager 로 선언해준 LayoutManager 를 등록한다.
        mRecyclerView.setLayoutManager(mLayoutManager);

// Adapter 생성
        mAdapter = new AutoSmsRuleSourceListAdapter(sourceFullInfo , selectedSourceId , isIncome , isOwner , this);

// RecyclerView 에 Adapter 등록
        mRecyclerView.setAdapter(mAdapter);

        mToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);

        //백버튼 설정
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Hidden by the title setting above; tvTitle carries the visible heading.
        getSupportActionBar().setTitle("Test Title");

        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(getResources().getString(R.string.auto_sms_rule_source_list));
    }
    /**
     * Up and back finish without calling setResult, so the caller gets RESULT_CANCELED and no
     * SOURCE_ID.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.gonggaLog("AutoSmsRuleSourceActivity : onOptionsItemSelected");
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(boolean isIncome , String sourceId, String sourceString) {
        Utils.gonggaLog("AutoSmsRuleSourceActivity : onClick: isIncome = " + isIncome);
        Utils.gonggaLog("AutoSmsRuleSourceActivity : onClick: sourceId = " + sourceId);
        Utils.gonggaLog("AutoSmsRuleSourceActivity : onClick: sourceString = " + sourceString);

        Intent intent = new Intent();
        intent.putExtra("IS_INCOME", isIncome);
        intent.putExtra("SOURCE_ID", sourceId);
        intent.putExtra("SOURCE_STRING", sourceString);
        //결과 코드 1로 선택 결과를 돌려주고 종료
        setResult(1, intent);
        finish();
    }
}
