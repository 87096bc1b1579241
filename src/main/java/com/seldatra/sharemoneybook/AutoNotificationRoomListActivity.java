/*
 * Shows whether this app holds notification-listener access, offers a button into the system
 * settings to grant it, and requests the room list used for automatic entry. onCreate sets up the
 * list view, toolbar and button, then starts the asynchronous room-list request. That request's
 * callback stores the parsed result in application-wide state and shows an exit-only dialog on
 * network failure. onStart re-checks the access state each time the screen becomes visible, so the
 * label is current when the user returns from settings.
 */
package com.seldatra.sharemoneybook;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.AutoSmsRoomListAdapter;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.widget.WaitingDialog;
import com.seldatra.sharemoneybook.data.RoomListData.RoomFullInfo;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;
import com.google.android.gms.ads.InterstitialAd;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class AutoNotificationRoomListActivity extends AppCompatActivity {

    TextView tvTitle;
    TextView tv_notification_access_status;
    Button btn_notification_access_setting;

    // RoomFullInfo
    private RoomFullInfo roomFullInfo = null;

    /*****************
     * RecyclerView
     */
    RecyclerView.LayoutManager mLayoutManager;
    RecyclerView mRecyclerView;
    AutoSmsRoomListAdapter mAdapter;

    // 안드로이드 광고
    private InterstitialAd mInterstitialAd;

    Toolbar mToolbar; // 툴바

    String enableRoomNickName;
    String enableRoomNo;
    boolean enableValue;
    String roomId;

    /**
     * Prefix for every log line written by this screen, taken from the runtime class's simple
     * name.
     */
    String TAG = this.getClass().getSimpleName();

    @Override
    protected void onCreate(Bundle _savedInstance) {
        Utils.gonggaLog(TAG + ": onCreate");
        super.onCreate(_savedInstance);
        setContentView(R.layout.layout_auto_notification_room_list);

        // RecyclerView Setting Start
        mRecyclerView = findViewById(R.id.my_recycler_view);
        // Tells RecyclerView that content changes never resize the view itself, so it can skip a
        // full relayout when items change.
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(this.getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        // RecyclerView Setting End

        // Main Toolbar
        mToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);

        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Title display is turned off above, so this text is not drawn; the visible title is the
        // custom toolbar_title view set below.
        getSupportActionBar().setTitle("Test Title");

        // 메인 타이틀
        tvTitle = findViewById(R.id.toolbar_title);
        tv_notification_access_status = findViewById(R.id.tv_notification_access_status);
        btn_notification_access_setting = findViewById(R.id.btn_notification_access_setting);

        tvTitle.setText(getResources().getString(R.string.auto_notification_parser));

        btn_notification_access_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Utils.gonggaLog(TAG + ": btn_notification_access_setting: onClick");
                // Opens the system list of notification listeners where the user toggles access.
                // No result is returned here; the new state is read back in onStart when this
                // screen resumes.
                Intent intent = new Intent("android.settings.ACTION_NOTIFICATION_LISTENER_SETTINGS");
                // NEW_TASK launches settings in its own task, and CLEAR_TOP removes activities
                // above an existing instance of the target in that task.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        // 자동기입용 방 목록 요청
        GonggaRequestUtil.getRoomListWithOption(false, false, true, getRoomListWithOptionCallback);
    }

    /**
     * OkHttp calls both methods on a background thread, so any view or fragment work must be
     * posted with runOnUiThread, as onFailure does.
     */
    private Callback getRoomListWithOptionCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // Closes any waiting dialog before the error is shown, so the spinner cannot stay on
            // screen under the error dialog.
            WaitingDialog.cancelWaitingDialog();

            // 예외 처리
            Utils.gonggaLog("getRoomListWithOptionCallback: ERROR Message : " + e.getMessage());

            // 다이얼로그로 예외메시지 알려주고 화면 종료 시키면 됨.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    GonggaCommonDialog commonDialog = new GonggaCommonDialog();
                    commonDialog.dialogTitle = AutoNotificationRoomListActivity.this.getResources().getString(R.string.dialog_title_for_error);
                    commonDialog.dialogMessage = AutoNotificationRoomListActivity.this.getResources().getString(R.string.dialog_message_for_error);
                    commonDialog.cancelButtonEnabled = false;
                    // With no cancel button and back disabled, the confirm button is the only way
                    // out, and it closes this screen.
                    commonDialog.cancelable = false; // 백버튼 동작 안되게끔.
                    commonDialog.btnConfirmText = AutoNotificationRoomListActivity.this.getResources().getString(R.string.text_for_exit);
                    commonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            AutoNotificationRoomListActivity.this.finish();
                        }
                    };
                    commonDialog.show(AutoNotificationRoomListActivity.this.getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            WaitingDialog.cancelWaitingDialog();

            // string() reads the whole body into memory and can be consumed only once. Non-2xx
            // responses also arrive here and are parsed the same way.
            final String responseData = response.body().string();
            Utils.gonggaLog(TAG + ": getRoomListWithOptionCallback: onResponse: responseData = " + responseData);

            // Only shared state is updated here, with no view access, so this line can run on the
            // background thread without posting to the UI thread.
            GlobalApplication.setAutoSmsRoomFullInfo(GonggaJsonParserUtil.parseAutoSmsRoom(responseData));
        } // end onResponse
    };

    @Override
    protected void onStart() {
        super.onStart();
        Utils.gonggaLog(TAG + ": onStart");

        // 알림 접근 권한의 활성화 상태를 화면에 표시.
        final String flat = Settings.Secure.getString(getContentResolver(), "enabled_notification_listeners");
        if (flat != null && flat.contains(getPackageName())) {
            // 알림 설정 활성화 상태!!!
            tv_notification_access_status.setText(getString(R.string.notification_access_granted));
        } else {
            // 알림 설정 비활성화 상태!!!
            tv_notification_access_status.setText(getString(R.string.notification_access_not_granted));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.gonggaLog(TAG + ": onOptionsItemSelected");
        int id = item.getItemId();

        // 홈(뒤로가기) 버튼 핸들링
        switch(id) {
            // The toolbar's up arrow, enabled in onCreate, behaves the same as the back key.
            case android.R.id.home:
                onBackPressed();
                return true;
        }

        return super.onOptionsItemSelected(item);
    }
}
