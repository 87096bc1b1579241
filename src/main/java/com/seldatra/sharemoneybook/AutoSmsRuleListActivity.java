/*
 * Shows the automatic SMS rules of one room as a list loaded from the server, and lets the user
 * open a rule or ask for a new one. onCreate reads the room values from the intent, binds an
 * AutoSmsRuleListAdapter that reports taps back through onClick and onMakeNewRuleClick, and starts
 * the first fetch. getAutoSmsRuleCallback turns a non-error reply into the rule list and stores it
 * in the global room info. On the UI thread it also stores the list in arrayListAutoSmsRule and
 * the adapter. A successful insert, or a detail-screen result of 1 or 2, repeats that fetch, so
 * the list is reloaded rather than edited in place.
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

import com.seldatra.sharemoneybook.adapter.AutoSmsRuleListAdapter;
import com.seldatra.sharemoneybook.adapter.OnAutoSmsRuleListClick;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.widget.WaitingDialog;
import com.seldatra.sharemoneybook.data.AutoSms.AutoSmsRule;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AutoSmsRuleListActivity extends AppCompatActivity implements OnAutoSmsRuleListClick {

    RecyclerView.LayoutManager mLayoutManager;
    /**
     * Created in onCreate with this activity as its click listener; it is filled through
     * setArrayListAutoSmsRule once a list reply arrives.
     */
    AutoSmsRuleListAdapter mAdapter;

    RecyclerView mRecyclerView;

    //툴바
    Toolbar mToolbar;
    //툴바에 추가할 TextView
    TextView tvTitle;
    //인텐트로 받아온 ROOM_ID
    String roomId;
    // 인텐트로 받아온 ROOM_NO
    String roomNo;
    // 인텐트로 받아온 ROOM_NICK_NAME
    String roomNickName;

    TextView tv_room_nick_name;

    /**
     * Null until the first list reply is posted to the UI thread. onClick indexes into it with the
     * adapter's position, so it has to be the same list the adapter shows.
     */
    private ArrayList<AutoSmsRule> arrayListAutoSmsRule;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.gonggaLog("AutoSmsRuleListActivity: onCreate()");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_auto_sms_rule_list);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        // roomNo keys the list requests and the lookup in the global room info, while roomId is
        // only passed on to the detail screen.
        roomNo = extras.getString("ROOM_NO");
        roomId = extras.getString("ROOM_ID");
        roomNickName = intent.getStringExtra("ROOM_NICK_NAME");

        Utils.gonggaLog("AutoSmsRuleListActivity: onCreate: roomNo = " + roomNo);
        Utils.gonggaLog("AutoSmsRuleListActivity: onCreate: roomId = " + roomId);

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
        mAdapter = new AutoSmsRuleListAdapter(this);
// RecyclerView 에 Adapter 등록
        mRecyclerView.setAdapter(mAdapter);

        mToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);

        //백버튼 설정
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The built-in title is hidden by setDisplayShowTitleEnabled(false) above, so this text is
        // not shown; the heading the user sees is tvTitle.
        getSupportActionBar().setTitle("Test Title");

        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(getResources().getString(R.string.auto_sms_rule_list));

        // First load of the list. getAutoSmsRuleCallback handles the reply, and the same callback
        // is reused after an insert and after returning from the detail screen.
        GonggaRequestUtil.getAutoSmsRule(roomNo, getAutoSmsRuleCallback);
    }
    /**
     * The up arrow enabled in onCreate arrives as android.R.id.home and is handled like the back
     * key; other items go to the default handling.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.gonggaLog("AutoSmsRuleListActivity : onOptionsItemSelected");
        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(int index , String roomNo) {
        Utils.gonggaLog("AutoSmsRuleListActivity : onClick: index = " + index + ", roomNo = " + roomNo);
        Intent intent = new Intent(GlobalApplication.getGlobalApplicationContext(), AutoSmsRuleDetailActivity.class);
        intent.putExtra("AutoSmsRule", arrayListAutoSmsRule.get(index));
        intent.putExtra("ROOM_NICK_NAME", roomNickName);
        intent.putExtra("ROOM_ID", roomId);

        startActivityForResult(intent, 123);
    }

    @Override
    public void onMakeNewRuleClick(String roomNo) {
        Utils.gonggaLog("AutoSmsRuleListActivity : onClick: roomNo = " + roomNo);
        //추가 규칙 생성
        GonggaRequestUtil.insertAutoSmsRule(roomNo, insertAutoSmsRuleCallback);
    }

    /**
     * Handles the reply to a list request. A network failure, or a reply of "-1" or "0", shows an
     * error dialog that cannot be dismissed and whose single button finishes this activity; any
     * other body is parsed as the rule list.
     */
    private Callback getAutoSmsRuleCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {

            // Any waiting dialog is dismissed first, in the failure path as well as the response
            // path, so it does not stay on screen behind the error dialog.
            WaitingDialog.cancelWaitingDialog();

            Utils.gonggaLog("ERROR Message : " + e.getMessage());

            // The callback may not run on the main thread, so building and showing the dialog is
            // posted with runOnUiThread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    // With cancelable and the cancel button both off, the confirm button is the
                    // only way out, and it closes the screen.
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
            WaitingDialog.cancelWaitingDialog();
            // string() reads the whole body at once. An OkHttp body can be consumed only once, so
            // every branch below works on this single string.
            String responseData = response.body().string();
            Utils.gonggaLog("AutoSmsRuleListActivity: getAutoSmsRuleCallback: onResponse(): responseData = " + responseData);

            // The status codes come back as quoted JSON strings, so the quotes are part of the
            // comparison. The body "-1" with its quotes matches here, but a bare -1 would fall
            // through to the parser.
            if ("\"-1\"".equals(responseData)){
                Utils.gonggaLog("AutoSmsRuleListActivity: getAutoSmsRuleCallback: onResponse(): -1");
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
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        };
                        gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                    }
                });
            }
            else if ("\"0\"".equals(responseData)){
                Utils.gonggaLog("AutoSmsRuleListActivity: getAutoSmsRuleCallback: onResponse(): 0");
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
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        };
                        gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                    }
                });
            }
            else {
                Utils.gonggaLog("AutoSmsRuleListActivity: getAutoSmsRuleCallback: onResponse(): normal case");

                // The list is kept in a field so onClick can look up the tapped rule by index. The
                // field is set on the main thread together with the adapter.
                final ArrayList<AutoSmsRule> parsedList = GonggaJsonParserUtil.parseAutoSmsRuleList(responseData);

                //전역변수에 아이템을 추가
                for (int i = 0; i < GlobalApplication.getAutoSmsRoomFullInfo().roomBaseInfo.size(); i++){
                    //Rule을 추가하기 위해 룸 번호가 일치하는것을 찾는다.
                    if (GlobalApplication.getAutoSmsRoomFullInfo().roomBaseInfo.get(i).roomNo.equals(roomNo)) {
                        // roomBaseInfo and autoSmeRulesInfo are read as parallel lists. The index
                        // of the room whose roomNo matches selects its rules entry, which then
                        // holds the same parsedList object the adapter gets below. When no room
                        // matches, the global info is left as it was and only the screen is
                        // updated.
                        GlobalApplication.getAutoSmsRoomFullInfo().autoSmeRulesInfo.get(i).autoSmsRuleList = parsedList;
                        //전역변수 갱신 후 현재 액티비티 view 셋팅
                        GlobalApplication.setAutoSmsRoomFullInfo(GlobalApplication.getAutoSmsRoomFullInfo());
                        Utils.gonggaLog("AutoSmsRuleListActivity: getAutoSmsRuleCallback: onResponse(): overwrite success!");
                        // Only the first room with a matching number is updated.
                        break;
                    }
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        arrayListAutoSmsRule = parsedList;
                        mAdapter.setArrayListAutoSmsRule(arrayListAutoSmsRule, roomNo);
                    }
                });
            }
        }
    };

    /**
     * Handles the reply to a create request. "-2" shows a cancelable notice and keeps the screen
     * open, "-1" and "0" end the screen like the list errors, "1" reloads the list, and any other
     * body is only logged.
     */
    private Callback insertAutoSmsRuleCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {

            // A failed create request ends the screen the same way as a failed list request, not
            // with the cancelable notice used for "-2".
            WaitingDialog.cancelWaitingDialog();

            Utils.gonggaLog("ERROR Message : " + e.getMessage());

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
            WaitingDialog.cancelWaitingDialog();
            String responseData = response.body().string();
            Utils.gonggaLog("AutoSmsRuleListActivity: insertAutoSmsRuleCallback: onResponse(): responseData = " + responseData);
            if ("\"-2\"".equals(responseData)){
                Utils.gonggaLog("AutoSmsRuleListActivity: insertAutoSmsRuleCallback: onResponse(): -2");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                        gonggaCommonDialog.dialogTitle = getResources().getString(R.string.rule_create_error);
                        gonggaCommonDialog.dialogMessage = getResources().getString(R.string.rule_create_error_explanation);
                        gonggaCommonDialog.cancelButtonEnabled = false;
                        gonggaCommonDialog.cancelable = true;
                        gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.ok);
                        gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Closes just this dialog; unlike the other error branches, the
                                // activity stays open and the list is left as it was.
                                gonggaCommonDialog.getDialog().cancel();
                            }
                        };
                        gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                    }
                });
            }
            else if ("\"-1\"".equals(responseData)){
                Utils.gonggaLog("AutoSmsRuleListActivity: insertAutoSmsRuleCallback: onResponse(): -1");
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
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        };
                        gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                    }
                });
            }
            else if ("\"0\"".equals(responseData)){
                Utils.gonggaLog("AutoSmsRuleListActivity: insertAutoSmsRuleCallback: onResponse(): 0");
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
                            @Override
                            public void onClick(View v) {
                                finish();
                            }
                        };
                        gonggaCommonDialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                    }
                });
            }
            else if ("\"1\"".equals(responseData)){
                // The new rule is not built locally. The whole list is fetched again, and
                // getAutoSmsRuleCallback replaces both the global entry and the adapter's data.
                Utils.gonggaLog("AutoSmsRuleListActivity: getAutoSmsRuleCallback: onResponse(): normal case");

                //다시 서버에 연계하여 리스트를 받아옴..!
                GonggaRequestUtil.getAutoSmsRule(roomNo, getAutoSmsRuleCallback);
            }
        }
    };


    /**
     * Runs when a screen started with startActivityForResult, such as the detail screen opened
     * from onClick, returns.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Utils.gonggaLog("AutoSmsRuleListActivity: onActivityResult: requestCode = " + requestCode);
        Utils.gonggaLog("AutoSmsRuleListActivity: onActivityResult: resultCode = " + resultCode);

        //AutoSmsRuleDetailActivity로 넘어갔다가 되돌아 왔을때.
        if(requestCode == 123) {
            // Result codes 1 and 2 both trigger a reload. Any other code keeps the current list,
            // for example RESULT_CANCELED (0) when the detail screen is left without setting a
            // result.
            if(resultCode == 1){
                //서버에서 리스트를 다시 가져온다
                GonggaRequestUtil.getAutoSmsRule(roomNo, getAutoSmsRuleCallback);
            }
            else if (resultCode == 2){
                //서버에서 리스트를 다시 가져온다.
                GonggaRequestUtil.getAutoSmsRule(roomNo, getAutoSmsRuleCallback);
            }
        }
    }
}
