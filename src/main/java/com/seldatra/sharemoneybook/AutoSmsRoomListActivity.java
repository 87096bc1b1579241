/*
 * Fetches the user's auto-SMS rooms from the server and shows them in a list; every switch toggle
 * or move-to-top choice sends an update and, when the server confirms, fetches the list again.
 * onResume triggers the same fetch. A waiting dialog is shown before each request and cancelled
 * first in every callback branch. The OkHttp callbacks run off the main thread, so the adapter
 * update and the error dialog are posted with runOnUiThread.
 */
package com.seldatra.sharemoneybook;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.AutoSmsRoomListAdapter;
import com.seldatra.sharemoneybook.adapter.OnAutoSmsRoomListClick;
import com.seldatra.sharemoneybook.adapter.OnRoomListClick;
import com.seldatra.sharemoneybook.common.BaseActivity;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.widget.RoomMenu;
import com.seldatra.sharemoneybook.data.AutoSms.AutoSmsRoomFullInfo;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The user's rooms for automatic entry from SMS: a switch per room turns it on or off, a tap
 * opens the room's SMS rules, a long press offers moving the room to the top. The rooms with their
 * rules are kept in GlobalApplication, where SmsReceiver looks for a matching rule.
 */
public class AutoSmsRoomListActivity extends BaseActivity implements OnAutoSmsRoomListClick, OnRoomListClick {

    RecyclerView mRecyclerView;
    AutoSmsRoomListAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_auto_sms_room_list);

        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.toolbar_title)).setText(R.string.auto_insert_from_sms);

        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The activity is handed to the adapter; it implements OnAutoSmsRoomListClick, which
        // supplies onClick, onLongClick and onEnableClick below.
        mAdapter = new AutoSmsRoomListAdapter(this);
        mRecyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Coming back from a room's rules, the rules may have changed.
        loadRooms();
    }

    /**
     * Shows the waiting dialog before the request; getAutoSmsRoomCallback cancels it on both
     * failure and response.
     */
    void loadRooms() {
        showWaitingDialog();
        GonggaRequestUtil.getAutoSmsRoom(getAutoSmsRoomCallback);
    }

    private final Callback getAutoSmsRoomCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            cancelWaitingDialog();
            showError();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            cancelWaitingDialog();
            // The whole body is read into memory once here; OkHttp allows string() only once per
            // response.
            String responseData = response.body().string();
            Utils.gonggaLog("AutoSmsRoomListActivity: getAutoSmsRoomCallback: responseData = " + responseData);
            AutoSmsRoomFullInfo autoSmsRoomFullInfo = GonggaJsonParserUtil.parseAutoSmsRoom(responseData);
            // A null parse result counts as an error: neither GlobalApplication nor the adapter is
            // changed, so the last good list stays on screen.
            if (autoSmsRoomFullInfo == null) {
                showError();
                return;
            }
            // The global copy is replaced on the network thread; only the adapter update has to be
            // posted to the UI thread.
            GlobalApplication.setAutoSmsRoomFullInfo(autoSmsRoomFullInfo);
            runOnUiThread(() -> mAdapter.setRoomFullInfo(autoSmsRoomFullInfo));
        }
    };

    /** update_auto_sms_room_status answers "1"; the list is then read again. */
    private final Callback updateAutoSmsRoomCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            cancelWaitingDialog();
            showError();
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            cancelWaitingDialog();
            String responseData = response.body().string();
            // Success is only the JSON string "1" with its quotes. Any other body, including a
            // bare 1 or an empty body, shows the error and skips the reload.
            if ("\"1\"".equals(responseData)) {
                // loadRooms shows a dialog, so it is posted to the UI thread instead of being
                // called from the OkHttp thread.
                runOnUiThread(() -> loadRooms());
            } else {
                showError();
            }
        }
    };

    @Override
    public void onClick(String roomId, String roomNo, String roomNickName) {
        Intent intent = new Intent(this, AutoSmsRuleListActivity.class);
        intent.putExtra("ROOM_ID", roomId);
        intent.putExtra("ROOM_NO", roomNo);
        intent.putExtra("ROOM_NICK_NAME", roomNickName);
        startActivity(intent);
    }

    @Override
    public void onLongClick(String roomId, String roomNo, String roomNickName) {
        RoomMenu roomMenu = new RoomMenu();
        // The menu gets this activity as its OnRoomListClick, plus the room's id, number and
        // nickname.
        roomMenu.onRoomListClick = this;
        roomMenu.roomId = roomId;
        roomMenu.roomNo = roomNo;
        roomMenu.room_nick_name = roomNickName;
        roomMenu.show(getSupportFragmentManager(), "ROOM_MENU");
    }

    @Override
    public void onEnableClick(String roomId, String roomNo, boolean isEnable, String roomNickName) {
        showWaitingDialog();
        // Only the status argument is filled ("1" to enable, "0" to disable); the sequence
        // argument is an empty string.
        GonggaRequestUtil.updateAutoSmsRoom(roomId, "", isEnable ? "1" : "0", updateAutoSmsRoomCallback);
    }

    @Override
    public void onMoveToTopClick(String roomId, String roomNo, String sequence) {
        showWaitingDialog();
        // The mirror of onEnableClick: the sequence is sent and the status argument stays empty.
        GonggaRequestUtil.updateAutoSmsRoom(roomId, sequence, "", updateAutoSmsRoomCallback);
    }

    private void showError() {
        runOnUiThread(() -> {
            // The error can arrive after the user has left the screen, so no dialog is shown once
            // the activity is finishing.
            if (isFinishing()) {
                return;
            }
            GonggaCommonDialog dialog = new GonggaCommonDialog();
            dialog.dialogTitle = getString(R.string.dialog_title_for_error);
            dialog.dialogMessage = getString(R.string.dialog_message_for_error);
            dialog.cancelButtonEnabled = false;
            // Only one button is shown, and it simply cancels the dialog.
            dialog.onClickListener = v -> dialog.getDialog().cancel();
            dialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
