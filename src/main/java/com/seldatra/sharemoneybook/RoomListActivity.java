/*
 * Shows the signed-in user's rooms as fetched from the server, and sends requests to add a room,
 * raise the room count or move a room to the top. The static flag
 * GlobalApplication.reloadRoomListActivity decides whether onResume fetches again. onCreate sets
 * it so the first resume loads the list, and loadRoomList clears it before each request. Server
 * answers come in on OkHttp's background thread, so view and dialog work is posted to the UI
 * thread. Every change request shares reloadOnSuccessCallback, which reloads the list on success,
 * and each finished load then tries to open a room named by a push message.
 */
package com.seldatra.sharemoneybook;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.OnRoomListClick;
import com.seldatra.sharemoneybook.adapter.RoomListAdapter;
import com.seldatra.sharemoneybook.common.BaseActivity;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaEditTextDialog;
import com.seldatra.sharemoneybook.common.widget.RoomListProfileLayout;
import com.seldatra.sharemoneybook.common.widget.RoomMenu;
import com.seldatra.sharemoneybook.data.RoomListData.RoomFullInfo;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.LoginUtils;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;
import java.util.Locale;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The signed-in user's shared money books as cards. Tapping a card opens the book, a long press
 * offers moving it to the top; a new book is made with the add button, within the user's room
 * count. The list is fetched again whenever GlobalApplication.reloadRoomListActivity is set.
 * A roomId extra (from a push message) opens that book once the list has loaded.
 */
public class RoomListActivity extends BaseActivity implements OnRoomListClick {

    Toolbar mToolbar;
    TextView tvTitle;
    RoomListProfileLayout roomListProfileLayout;
    RecyclerView mRecyclerView;
    Button btnAddRoom;
    Button btnCommonSettings;

    /**
     * The last parsed list, or null until the first load succeeds; while it is null,
     * onAddRoomClick skips the room-count check.
     */
    RoomFullInfo roomFullInfo;
    /**
     * A new adapter is built on every load rather than updating this one.
     */
    RoomListAdapter mAdapter;

    /** The room a push message asked for; opened once, after the first load. */
    String pendingRoomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_room_list);

        mToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(getString(R.string.app_name));

        roomListProfileLayout = findViewById(R.id.room_list_profile);
        roomListProfileLayout.setUserProfile(LoginUtils.getTargetUserId(), LoginUtils.getTargetEmail(),
                LoginUtils.getTargetNickname(), LoginUtils.getTargetThumbnail());

        mRecyclerView = findViewById(R.id.my_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        btnAddRoom = findViewById(R.id.btn_add_room);
        btnAddRoom.setOnClickListener(v -> onAddRoomClick());

        btnCommonSettings = findViewById(R.id.btn_common_settings);
        btnCommonSettings.setOnClickListener(v -> startActivity(new Intent(this, CommonSettingsActivity.class)));

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            pendingRoomId = extras.getString("roomId");
        }

        // Setting the flag here makes the onResume that follows onCreate load the list; setting it
        // true anywhere makes the next resume fetch again.
        GlobalApplication.reloadRoomListActivity = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (GlobalApplication.reloadRoomListActivity) {
            loadRoomList();
        }
    }

    void loadRoomList() {
        // The flag is cleared when the request starts, not when it answers, so a resume during the
        // request does not start a second one.
        GlobalApplication.reloadRoomListActivity = false;
        showWaitingDialog();
        GonggaRequestUtil.getRoomList(LoginUtils.getTargetUserId(), getRoomListCallback);
    }

    private final Callback getRoomListCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            cancelWaitingDialog();
            Utils.gonggaLog("RoomListActivity: getRoomListCallback: ERROR Message = " + e.getMessage());
            showMessageDialog(R.string.dialog_title_for_error, R.string.dialog_message_for_error);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            cancelWaitingDialog();
            // The body can be read only once, so the string is kept for both the log and the
            // parse.
            String responseData = response.body().string();
            Utils.gonggaLog("RoomListActivity: getRoomListCallback: responseData = " + responseData);

            // "0" is the server's answer to a token it does not know: sign in again.
            if ("\"0\"".equals(responseData)) {
                runOnUiThread(() -> redirectGonggaLoginActivity());
                return;
            }
            // A null parse result is treated like a network error; showMessageDialog posts to the
            // UI thread by itself.
            RoomFullInfo parsed = GonggaJsonParserUtil.parseRoomList(responseData);
            if (parsed == null) {
                showMessageDialog(R.string.dialog_title_for_error, R.string.dialog_message_for_error);
                return;
            }
            // The fields and adapter change on the UI thread, where RecyclerView must be touched;
            // the parsed list is also stored in GlobalApplication.roomFullInfo for other screens.
            runOnUiThread(() -> {
                roomFullInfo = parsed;
                GlobalApplication.roomFullInfo = parsed;
                mAdapter = new RoomListAdapter(parsed, RoomListActivity.this, RoomListActivity.this);
                mRecyclerView.setAdapter(mAdapter);
                // Runs after roomFullInfo is set, so the loop in openPendingRoom has a list to
                // search.
                openPendingRoom();
            });
        }
    };

    /** Opens the room a push message named, through its card, as a tap would. */
    private void openPendingRoom() {
        if (pendingRoomId == null) {
            return;
        }
        // A linear search over roomBaseInfo; if no room matches, pendingRoomId stays set and is
        // tried again on the next load.
        for (int i = 0; i < roomFullInfo.roomBaseInfo.length; i++) {
            if (pendingRoomId.equals(roomFullInfo.roomBaseInfo[i].roomId)) {
                final int position = i;
                // Cleared before the click, so a later reload does not open the room a second
                // time.
                pendingRoomId = null;
                mRecyclerView.scrollToPosition(position);
                // post waits until layout has run after scrollToPosition, so the card at, for
                // example, position 7 has a view holder. If the holder is still null, nothing
                // opens, because pendingRoomId is already cleared.
                mRecyclerView.post(() -> {
                    RecyclerView.ViewHolder holder = mRecyclerView.findViewHolderForAdapterPosition(position);
                    if (holder != null) {
                        // Clicking the card view reuses the card's own tap handling.
                        holder.itemView.findViewById(R.id.cv).performClick();
                    }
                });
                return;
            }
        }
    }

    @Override
    public void onLongClick(String roomId, String roomNo, String roomNickName) {
        // The menu gets this activity as its listener, so its move-to-top choice comes back to
        // onMoveToTopClick.
        RoomMenu roomMenu = new RoomMenu();
        roomMenu.onRoomListClick = this;
        roomMenu.roomId = roomId;
        roomMenu.roomNo = roomNo;
        roomMenu.room_nick_name = roomNickName;
        roomMenu.show(getSupportFragmentManager(), "ROOM_MENU");
    }

    @Override
    public void onMoveToTopClick(String roomId, String roomNo, String sequence) {
        showWaitingDialog();
        // The answer goes through reloadOnSuccessCallback, so the list is fetched again and shows
        // the new order.
        GonggaRequestUtil.updateRoom(roomId, sequence, "", "", reloadOnSuccessCallback);
    }

    /** Within the room count a name is asked for; at the count the user may raise it once more. */
    void onAddRoomClick() {
        // For example, with 3 rooms, maxRoomCount 3 and roomCountLimit 5, the user is offered an
        // increase; with maxRoomCount 5 and limit 5, only the limit message appears. Below the
        // count, the name dialog is shown.
        if (roomFullInfo != null && roomFullInfo.roomBaseInfo.length >= roomFullInfo.maxRoomCount) {
            GonggaCommonDialog dialog = new GonggaCommonDialog();
            if (roomFullInfo.maxRoomCount < roomFullInfo.roomCountLimit) {
                dialog.dialogTitle = getString(R.string.room_count_increase_title);
                dialog.dialogMessage = getString(R.string.room_count_increase_message);
                dialog.onClickListener = v -> {
                    dialog.getDialog().cancel();
                    showWaitingDialog();
                    // On success the list is reloaded, which brings in the new maxRoomCount for
                    // the next check.
                    GonggaRequestUtil.getMaxRoomCount(reloadOnSuccessCallback);
                };
            } else {
                dialog.dialogTitle = getString(R.string.room_count_limit_title);
                dialog.dialogMessage = getString(R.string.room_count_limit_message);
                dialog.cancelButtonEnabled = false;
                dialog.onClickListener = v -> dialog.getDialog().cancel();
            }
            dialog.show(getSupportFragmentManager(), "ROOM_COUNT_DIALOG");
            return;
        }

        GonggaEditTextDialog dialog = new GonggaEditTextDialog();
        dialog.dialogTitle = getString(R.string.dialog_title_for_new_room);
        dialog.dialogMessage = getString(R.string.dialog_message_for_new_room);
        dialog.confirmButtonText = getString(R.string.text_for_confirm);
        dialog.onClickListener = v -> {
            String roomNickName = dialog.et.getText().toString().trim();
            // A blank or whitespace-only name leaves the dialog open and sends nothing.
            if (roomNickName.length() == 0) {
                return;
            }
            dialog.getDialog().cancel();
            showWaitingDialog();
            GonggaRequestUtil.insertRoom(roomNickName, getCategoryLanguage(), reloadOnSuccessCallback);
        };
        dialog.show(getSupportFragmentManager(), "NEW_ROOM_DIALOG");
    }

    /** The language of a new room's categories: the app setting, or the device's. */
    private String getCategoryLanguage() {
        String language = GlobalApplication.getLanguage();
        // An empty or default setting falls back to the device locale's language code, such as
        // "en".
        if (language.equals("") || language.equals(GlobalApplication.lang_value_default)) {
            language = Locale.getDefault().getLanguage();
        }
        return language;
    }

    /** insert_room, update_room and get_max_room_count answer "1" when done. */
    private final Callback reloadOnSuccessCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            cancelWaitingDialog();
            showMessageDialog(R.string.dialog_title_for_error, R.string.dialog_message_for_error);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            cancelWaitingDialog();
            String responseData = response.body().string();
            Utils.gonggaLog("RoomListActivity: reloadOnSuccessCallback: responseData = " + responseData);
            // The server answers with a JSON string, so success arrives as "1" in quotes. Any
            // other body gets the try-it-later message.
            if ("\"1\"".equals(responseData)) {
                runOnUiThread(() -> loadRoomList());
            } else {
                showMessageDialog(R.string.dialog_title_for_error, R.string.try_it_later);
            }
        }
    };

    /**
     * Posts to the UI thread so the background callbacks can call it, and skips the dialog while
     * the activity is finishing.
     */
    private void showMessageDialog(int titleId, int messageId) {
        runOnUiThread(() -> {
            if (isFinishing()) {
                return;
            }
            GonggaCommonDialog dialog = new GonggaCommonDialog();
            dialog.dialogTitle = getString(titleId);
            dialog.dialogMessage = getString(messageId);
            dialog.cancelButtonEnabled = false;
            dialog.btnConfirmText = getString(R.string.text_for_confirm);
            dialog.onClickListener = v -> dialog.getDialog().cancel();
            dialog.show(getSupportFragmentManager(), "MESSAGE_DIALOG");
        });
    }
}
