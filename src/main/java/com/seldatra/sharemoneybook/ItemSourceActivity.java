/*
 * Shows one room's income or expense sources in a list and returns the tapped source to the
 * calling activity. For a room owner, it also lets the user add, rename, delete and reorder
 * sources. The intent extras set the room, the current source and the income flag, and ownership
 * is found by scanning GlobalApplication.arrayListUserInfo. Each change goes to the server through
 * GonggaRequestUtil with its own OkHttp callback; on a success reply that callback calls
 * getSource. getItemSourceCallback then parses the reply into the shared
 * GlobalApplication.sourceFullInfo and refreshes the adapter on the UI thread. A network failure
 * in any callback shows an error dialog that can't be dismissed and whose only button finishes the
 * activity.
 */
package com.seldatra.sharemoneybook;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.OnSourceClick;
import com.seldatra.sharemoneybook.adapter.SourceAdapter;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaEditTextDialog;
import com.seldatra.sharemoneybook.common.widget.SourceMenu;
import com.seldatra.sharemoneybook.common.widget.WaitingDialog;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.LoginUtils;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Implements OnSourceClick so that both SourceAdapter (given `this` in onCreate) and SourceMenu
 * (given `this` in onLongClick) report taps, edits, deletes and reorders back to this activity.
 */
public class ItemSourceActivity extends AppCompatActivity implements OnSourceClick {
    private RecyclerView.LayoutManager mLayoutManager;
    private Button btn_source_add;
    /**
     * Id of the source the caller had selected, read from the "SOURCEID" extra and handed to the
     * adapter; it stays null when the extra is absent.
     */
    private String sourceId;
    /**
     * Room id from the "ROOMID" extra, used for fetching, inserting, reordering and the long-press
     * menu; edit and delete take the room from GlobalApplication.getRoomId() instead.
     */
    private String roomId;
    /**
     * Chooses the toolbar title and the adapter's income flag; it stays false (expense) when the
     * "ISINCOME" extra is missing.
     */
    private boolean isIncome;

    // Result codes returned to the calling activity:
    // REQUEST_CODE when a source is selected,
    // REQUEST_CODE_NO_ACTION on back press after a source has been deleted.
    private final int REQUEST_CODE = 10;
    private final int REQUEST_CODE_NO_ACTION = 20;

    // Variables for storing data of deleted source
    private String deletedSourceId = "-1";

    TextView tvTitle;
    /**
     * Becomes true only when the logged-in user's entry in arrayListUserInfo has roomAuth "1"; it
     * decides whether the add button works and is passed to the adapter.
     */
    private boolean isOwner = false;

    RecyclerView mRecyclerView;
    SourceAdapter mAdapter;
    /**
     * Set by deleteSourceCallback after any successful delete, whichever source was removed, and
     * read in onBackPressed to pick the result code.
     */
    boolean selectedSourceDeleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get data from intent
        Bundle bundle = getIntent().getExtras();
        // Without extras, sourceId and roomId stay null and isIncome stays false.
        if (bundle != null) {
            if (bundle.containsKey("SOURCEID")) {
                sourceId = bundle.getString("SOURCEID");
            }
            if (bundle.containsKey("ROOMID")) {
              roomId = bundle.getString("ROOMID");
            }
            if (bundle.containsKey("ISINCOME")) {
                isIncome = bundle.getBoolean("ISINCOME");
            }
        }

        // set content view
        setContentView(R.layout.layout_item_source);

        // set toolbar
        Toolbar toolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(toolbar);
        // The built-in title is hidden because toolbar_title, set just below, shows the title
        // text.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        // set title
        tvTitle = findViewById(R.id.toolbar_title);
        if (isIncome) {
            tvTitle.setText(getResources().getString(R.string.income_source));
        } else {
            tvTitle.setText(getResources().getString(R.string.expense_source));
        }

        // set recyclerview
        mRecyclerView = findViewById(R.id.recyclerview);

        // set source add button
        btn_source_add = findViewById(R.id.btn_source_add);
        btn_source_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Owners get a text-entry dialog that creates the source; everyone else gets a
                // notice with a single confirm button.
                if (isOwner == true) {
                    // call dialog fragment and pass callback functions
                    GonggaEditTextDialog gonggaEditTextDialog = new GonggaEditTextDialog();
                    gonggaEditTextDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_new_source);
                    gonggaEditTextDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_new_source);
                    gonggaEditTextDialog.confirmButtonText = getResources().getString(R.string.dialog_confirm_btn_text_for_new_source);
                    gonggaEditTextDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The text is read when confirm is pressed and sent without any check,
                            // so an empty entry is posted as it is.
                            String sourceString = gonggaEditTextDialog.et.getText().toString();
                            // The request is asynchronous; insertSourceCallback handles the reply
                            // and, unless the reply is "0", refetches the list.
                            GonggaRequestUtil.insertSource(roomId, isIncome, sourceString, insertSourceCallback);

                            // set dialog cancel
                            gonggaEditTextDialog.getDialog().cancel();
                        }
                    };
                    gonggaEditTextDialog.show(getSupportFragmentManager(), "SOURCE_ADD_DIALOG");
                } else {
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_source_add_impossible);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_source_add_impossible);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // set dialog cancel
                            gonggaCommonDialog.getDialog().cancel();
                        }
                    };
                    gonggaCommonDialog.show(getSupportFragmentManager(), "DELETE_IMPOSSIBLE_DIALOG");
                }
            }
        });

        // Stops at the first entry whose roomAuth is "1" and whose userId matches
        // LoginUtils.getTargetUserId(). For example, entries (A, "0") and (B, "1") with target
        // user B set isOwner true at the second entry. Every entry checked must have a non-null
        // roomAuth, because equals is called on it.
        for (int i = 0; i < GlobalApplication.arrayListUserInfo.size(); i++) {
            Utils.gonggaLog("Nickname =  " + GlobalApplication.arrayListUserInfo.get(i).nickName + ", roomAuth = " + GlobalApplication.arrayListUserInfo.get(i).roomAuth);

            if (GlobalApplication.arrayListUserInfo.get(i).roomAuth.equals("1")) {
                if (GlobalApplication.arrayListUserInfo.get(i).userId.equals(LoginUtils.getTargetUserId())) {
                    isOwner = true;
                    break;
                }
            }

        }

        // This runs after the scan, so the button state reflects the ownership found above.
        if (isOwner == false) {
            btn_source_add.setEnabled(false);
        }

        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        mRecyclerView.setLayoutManager(mLayoutManager);

        // GlobalApplication.sourceFullInfo 가 null 이면 서버에 요청해서 받아오기
        // GlobalApplication.sourceFullInfo 가 null 아니면 서버 요청 skip
        if (GlobalApplication.sourceFullInfo == null) {
            Utils.gonggaLog("ItemSourceActivity : onCreate() : GlobalApplication.sourceFullInfo == null");
            // The fetch is asynchronous, so the adapter below is built with a null sourceFullInfo.
            // The reply handler posts its update to the main thread, which cannot run until
            // onCreate returns, so mAdapter is already set when getItemSourceCallback uses it.
            GonggaRequestUtil.getSource(roomId, getItemSourceCallback);
        } else {
            Utils.gonggaLog("ItemSourceActivity : onCreate() : GlobalApplication.sourceFullInfo != null -> skip server request");
        }

        // setup adapter for recyclerview
        if (isIncome) {
            // The two branches differ only in the income flag passed to the adapter.
            mAdapter = new SourceAdapter(GlobalApplication.sourceFullInfo, sourceId, true, isOwner, this);
        } else {
            mAdapter = new SourceAdapter(GlobalApplication.sourceFullInfo, sourceId, false, isOwner, this);
        }
        mRecyclerView.setAdapter(mAdapter);
    }

    // setting action when title bar menu is selected
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.gonggaLog("CustomCategoryActivity : onOptionsItemSelected");

        switch(item.getItemId()) {
            // The Up arrow goes through onBackPressed so that the deletion result code is set the
            // same way as for the back key.
            case android.R.id.home:
                onBackPressed();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Sends the chosen source back in the extras IS_INCOME, SOURCE_ID and SOURCE_STRING, then
     * closes the screen.
     */
    @Override
    public void onClick(boolean isIncome, String sourceId, String sourceString) {
        Utils.gonggaLog("ItemSourceActivity : onClick() : isIncome = " + isIncome + ", sourceId = " + sourceId + ", sourceString = " + sourceString);

        Intent intent = new Intent();

        // put additional data to intent
        intent.putExtra("IS_INCOME", isIncome);
        intent.putExtra("SOURCE_ID", sourceId);
        intent.putExtra("SOURCE_STRING", sourceString);

        // The caller must check for result code 10 (REQUEST_CODE) to know that a source was
        // picked.
        setResult(REQUEST_CODE, intent);

        // return to the calling activity
        finish();
    }

    @Override
    public void onEditClick(String sourceId, String sourceString, final boolean isIncome) {
        // Captured by the confirm listener below, which runs later, when the user presses confirm.
        final String fixedSourceId = sourceId;

        GonggaEditTextDialog gonggaEditTextDialog = new GonggaEditTextDialog();
        gonggaEditTextDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_edit_source);
        gonggaEditTextDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_edit_source);
        gonggaEditTextDialog.confirmButtonText = getResources().getString(R.string.dialog_confirm_btn_text_for_edit_source);
        // Prefills the field with the current name, so confirming without typing resends the same
        // text.
        gonggaEditTextDialog.editTextDefaultMessage = sourceString;
        gonggaEditTextDialog.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String newSourceString = gonggaEditTextDialog.et.getText().toString();
                // Passes an empty order argument, whereas onMoveToTopClick passes a real
                // sourceOrder through the same updateSource call.
                GonggaRequestUtil.updateSource(GlobalApplication.getRoomId(), fixedSourceId, isIncome, newSourceString, "", updateSourceCallback);

                // set dialog cancel
                gonggaEditTextDialog.getDialog().cancel();
            }
        };
        gonggaEditTextDialog.show(getSupportFragmentManager(), "SOURCE_ADD_DIALOG");
    }

    @Override
    public void onDeleteClick(String sourceId, String sourceString) {
        final String fixedSourceId = sourceId;

        // call dialog fragment and pass callback functions
        final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
        gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_source_delete);
        // The source name is supplied twice, so the message resource can place it at two format
        // positions.
        String dialogMessage =
                String.format(
                        getResources().getString(R.string.dialog_message_for_source_delete),
                        sourceString,
                        sourceString
                );
        gonggaCommonDialog.dialogMessage = dialogMessage;
        gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
        gonggaCommonDialog.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 먼저 deletedSourceId 저장
                deletedSourceId = fixedSourceId;

                // 서버 호출
                GonggaRequestUtil.deleteSource(GlobalApplication.getRoomId(), fixedSourceId, deleteSourceCallback);

                // set dialog cancel
                gonggaCommonDialog.getDialog().cancel();
            }
        };

        // show dialog fragment
        gonggaCommonDialog.show(getSupportFragmentManager(), "DELETE_SOURCE_DIALOG");
    }

    /**
     * Opens SourceMenu for the long-pressed row, giving it the source id, room and text, with this
     * activity as its OnSourceClick listener.
     */
    @Override
    public void onLongClick(String sourceId, String sourceString) {
        Utils.gonggaLog("ItemSourceActivity: onLongClick");
        Utils.gonggaLog("ItemSourceActivity: onLongClick: roomId = " + roomId);
        Utils.gonggaLog("ItemSourceActivity: onLongClick: sourceId = " + sourceId);
        Utils.gonggaLog("ItemSourceActivity: onLongClick: sourceString = " + sourceString);

        SourceMenu dialog = new SourceMenu();
        dialog.onSourceClick = this;
        dialog.sourceId = sourceId;
        dialog.roomId = roomId;
        dialog.sourceString = sourceString;

        String DIALOG_TAG = "SOURCE_MENU";
        dialog.show(getSupportFragmentManager(), DIALOG_TAG);
    }

    @Override
    public void onMoveToTopClick(String sourceId, String sourceString, String sourceOrder) {
        Utils.gonggaLog("ItemSourceActivity: onMoveToTopClick");
        Utils.gonggaLog("ItemSourceActivity: onMoveToTopClick: sourceId = " + sourceId);
        Utils.gonggaLog("ItemSourceActivity: onMoveToTopClick: sourceString = " + sourceString);
        Utils.gonggaLog("ItemSourceActivity: onMoveToTopClick: sourceOrder = " + sourceOrder);

        // show waiting dialog
        WaitingDialog.showWaitingDialog(ItemSourceActivity.this);

        // Reuses updateSource with the current name unchanged and the given sourceOrder, so only
        // the order changes on the server.
        GonggaRequestUtil.updateSource(roomId, sourceId, isIncome, sourceString, sourceOrder, updateSourceCallback);
    }

    /**
     * OkHttp calls these methods on a background thread, so any dialog or view work is posted with
     * runOnUiThread. Replies are JSON-quoted strings, so "1" arrives as the four characters
     * "\"1\"".
     */
    public Callback deleteSourceCallback = new Callback() {
        @Override
        public void onFailure(Call call, final IOException e) {
            WaitingDialog.cancelWaitingDialog();

            // log message
            Utils.gonggaLog("ItemSourceActivity: deleteSourceCallback: ERROR Message = " + e.getMessage());

            // create dialog for notification in case of failure
            ItemSourceActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // call dialog fragment and pass callback functions
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    gonggaCommonDialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    // With no cancel button and cancelable false, the only way out is the confirm
                    // button, which finishes the activity.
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

            // body().string() reads the whole body and closes it, so it can be called only once
            // per response.
            String responseData = response.body().string();
            Utils.gonggaLog("ItemSourceActivity: deleteSourceCallback: onResponse()");
            Utils.gonggaLog("ItemSourceActivity: deleteSourceCallback: onResponse() responseData = [" + responseData + "]" );
            // Only "1" changes anything here; "0", "-1" and "-2" are only logged, and any other
            // reply is ignored, leaving the list as shown.
            if ("\"1\"".equals(responseData)) {
                Utils.gonggaLog("FragmentSource: deleteSourceCallback: onResponse(): delete succeeded");
                // 1 : 소스정보 성공적으로 삭제
                // 소스정보 서버 업데이트 요청
                GonggaRequestUtil.getSource(roomId, getItemSourceCallback);
                // The flag is set right after the refetch is queued, so it is set even if that
                // fetch later fails.
                selectedSourceDeleted = true; // mark that a source has been deleted
            } else if ("\"0\"".equals(responseData)) {
                Utils.gonggaLog("ItemSourceActivity: deleteSourceCallback: onResponse(): delete token error");
                // 0 : 토큰 에러
            } else if ("\"-1\"".equals(responseData)) {
                Utils.gonggaLog("ItemSourceActivity: deleteSourceCallback: onResponse(): delete unknown error");
                // -1 : 알 수 없는 에러
            } else if ("\"-2\"".equals(responseData)) {
                Utils.gonggaLog("ItemSourceActivity: deleteSourceCallback: onResponse(): delete authority error");
                // -2 : 권한 에러
            }
        }
    };

    /**
     * Handles replies to both the rename dialog and move-to-top. Only "1" triggers a refetch; "0"
     * and "-1" are logged, and any other reply falls through with no log.
     */
    public Callback updateSourceCallback = new Callback() {
        @Override
        public void onFailure(Call call, final IOException e) {
            WaitingDialog.cancelWaitingDialog();

            // log message
            Utils.gonggaLog("ItemSourceActivity: updateSourceCallback: ERROR Message = " + e.getMessage());

            // create dialog for notification in case of failure
            ItemSourceActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // call dialog fragment and pass callback functions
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
            Utils.gonggaLog("ItemSourceActivity: updateSourceCallback: onResponse()");
            Utils.gonggaLog("ItemSourceActivity: updateSourceCallback: onResponse() responseData = [" + responseData + "]" );

            if ("\"1\"".equals(responseData)) {
                Utils.gonggaLog("ItemSourceActivity: updateSourceCallback: onResponse(): edit succeeded");
                GonggaRequestUtil.getSource(roomId, getItemSourceCallback);
            } else if ("\"0\"".equals(responseData)) {
                Utils.gonggaLog("ItemSourceActivity: updateSourceCallback: onResponse(): edit token error");
            } else if ("\"-1\"".equals(responseData)) {
                Utils.gonggaLog("ItemSourceActivity: updateSourceCallback: onResponse(): edit unknown error");
            }
        }
    };

    /**
     * Handles the add-source reply; its failure log line carries no activity or callback prefix,
     * unlike the other callbacks.
     */
    private Callback insertSourceCallback = new Callback() {
        @Override
        public void onFailure(Call call, final IOException e) {
            WaitingDialog.cancelWaitingDialog();

            // log message
            Utils.gonggaLog("ERROR Message : " + e.getMessage());

            // create dialog for notification in case of failure
            ItemSourceActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // call dialog fragment and pass callback functions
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
            Utils.gonggaLog("responseData = " + responseData);

            // Any reply other than "0" counts as a successful insert, so both "1" and "-1" lead to
            // a refetch.
            if (!"\"0\"".equals(responseData)) { // 정상 등록
                GonggaRequestUtil.getSource(roomId, getItemSourceCallback);
            }
        }
    };

    /**
     * The common refresh step for the initial load and for every successful insert, update or
     * delete.
     */
    public Callback getItemSourceCallback = new Callback() {
        @Override
        public void onFailure(Call call, final IOException e) {
            WaitingDialog.cancelWaitingDialog();

            // log message
            Utils.gonggaLog("ItemSourceActivity: getItemSourceCallback: ERROR Message = " + e.getMessage());

            // create dialog for notification in case of failure
            ItemSourceActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // call dialog fragment and pass callback functions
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
            Utils.gonggaLog("ItemSourceActivity: getItemSourceCallback: onResponse()");
            Utils.gonggaLog("ItemSourceActivity: getItemSourceCallback: onResponse() responseData = " + responseData );

            // the case that "0" is returned
            if ("\"0\"".equals(responseData)) {
                Utils.gonggaLog("ItemSourceActivity: getItemSourceCallback: onResponse() -> \"0\" detected");

                // the case that "-1" is returned
            } else if ("\"-1\"".equals(responseData)) {
                Utils.gonggaLog("ItemSourceActivity: getItemSourceCallback: onResponse() -> \"-1\" detected");

            } else {
                // normal case
                Utils.gonggaLog("ItemSourceActivity: getItemSourceCallback: onResponse() -> normal case");

                // A reply of 0 or 1 characters, such as "" or "[", is treated as having nothing to
                // parse.
                if (responseData.length() <= 1) {
                    Utils.gonggaLog("ItemSourceActivity: getItemSourceCallback: onResponse() -> responseData.length() <= 1");

                } else {
                    Utils.gonggaLog("ItemSourceActivity: getItemSourceCallback: onResponse() -> responseData.length() > 1");

                    // parse and set source data
                    GlobalApplication.sourceFullInfo = GonggaJsonParserUtil.parseSourceJson(responseData);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // update source list adapter
                            mAdapter.sourceFullInfo = GlobalApplication.sourceFullInfo;
                            mAdapter.notifyDataSetChanged();
                        }
                    });
                }
            }
        }
    };

    @Override
    public void onBackPressed() {
        // if a source has been deleted, report it to the calling activity
        if (selectedSourceDeleted == true) {
            // Sets result 20 only after a successful delete; otherwise the activity finishes with
            // the default result. setResult must run before super.onBackPressed, which finishes
            // the activity.
            setResult(REQUEST_CODE_NO_ACTION);
        }
        super.onBackPressed();
    }

}
