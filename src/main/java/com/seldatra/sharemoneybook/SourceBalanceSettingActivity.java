/*
 * Shows and manages the list of source-balance units for the current room. It loads the list from
 * the server on start, lets the user add, rename or delete a unit through dialogs, and opens a
 * detail screen when a row is tapped. Each request goes through GonggaRequestUtil with the room id
 * from GlobalApplication. Each successful add, rename, delete or detail save reloads the whole
 * list through the one shared getSourceBalanceSettingCallback, which swaps the new list into the
 * adapter on the UI thread. Server replies are compared as plain strings against codes such as
 * "1", "-2", "0" and "-1". isRoomOwner, read from the launching intent, gates the add button and
 * is passed on to the adapter and the detail screen.
 */
package com.seldatra.sharemoneybook;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.OnSourceBalanceSettingClick;
import com.seldatra.sharemoneybook.adapter.SourceBalanceSettingAdapter;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaEditTextDialog;
import com.seldatra.sharemoneybook.data.Budget.BudgetFullInfo;
import com.seldatra.sharemoneybook.data.SourceBalance.SourceBalanceSettingUnit;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Implements OnSourceBalanceSettingClick so the adapter, which receives this activity in onCreate,
 * can route a row tap, an edit tap and a delete tap to onClick, onEditClick and onDeleteClick.
 */
public class SourceBalanceSettingActivity extends AppCompatActivity implements OnSourceBalanceSettingClick {
    /**
     * Disabled in onCreate when isRoomOwner is false, so only a room owner can reach the add
     * dialog.
     */
    Button btn_make_new_source_balance_unit; // 해당 버튼 눌렀을 때 새로운 자금원 생성
    BudgetFullInfo budgetFullInfo;
    RecyclerView mRecyclerView;
    SourceBalanceSettingAdapter mAdapter;
    RecyclerView.LayoutManager mLayoutManager;
    Toolbar mToolbar;
    TextView tvTitle;
    int position;
    /**
     * Stays false unless the launching intent carries a true "isRoomOwner" extra. It decides
     * whether the add button is enabled, and it is handed to the adapter and to the detail screen.
     */
    Boolean isRoomOwner = false; // by default FALSE
    /**
     * Replaced as a whole by each successful list load and never edited in place. Each reload
     * builds a new list from the server reply.
     */
    ArrayList<SourceBalanceSettingUnit> sourceBalanceSettingUnitArrayList;
    /**
     * One callback shared by the initial load and by every refresh after an add, rename, delete or
     * detail save, so all of them update the screen the same way.
     */
    private Callback getSourceBalanceSettingCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // A transport failure, such as no connection, lands here rather than in onResponse.
            // Server-side error codes are handled in onResponse instead.
            Utils.gonggaLog("SourceBalanceSettingActivity: getSourceBalanceSettingCallback callback: ERROR Message = " + e.getMessage());
            FragmentActivity activity = SourceBalanceSettingActivity.this;
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Dialogs and views can only be touched on the UI thread, which is why
                        // this block is posted with runOnUiThread.
                        GonggaCommonDialog dialog = new GonggaCommonDialog();
                        dialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                        dialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                        dialog.cancelButtonEnabled = false;
                        dialog.cancelable = false;
                        // The cancel button is off and the dialog cannot be dismissed by back or
                        // an outside tap. The only way out is this button, which closes the whole
                        // screen because no list could be loaded.
                        dialog.btnConfirmText = SourceBalanceSettingActivity.this.getResources().getString(R.string.text_for_exit);
                        dialog.onClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                SourceBalanceSettingActivity.this.finish();
                            }
                        };
                        // All error dialogs in this activity share the "ERROR_DIALOG" tag.
                        dialog.show(activity.getSupportFragmentManager(), "ERROR_DIALOG");
                    }
                });
            }
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            // string() reads the body to the end and closes it, so the body is read once here and
            // the local copy is used for every check below.
            String json_data = response.body().string();
            Utils.gonggaLog("SourceBalanceSettingActivity: getSourceBalanceSettingCallback: json data = " + json_data);
            Utils.gonggaLog("SourceBalanceSettingActivity: getSourceBalanceSettingCallback: json data.length = " + json_data.length());

            // "0" and "-1" are the load error codes. They are only logged, with no dialog. The
            // adapter is attached to the RecyclerView only on a successful load, so if the first
            // load fails the list area stays empty.
            if (json_data.equals("0") || json_data.equals("-1")) {
                Utils.gonggaLog("SourceBalanceSettingActivity: getSourceBalanceSettingCallback: error occurred");
            } else {
                Utils.gonggaLog("SourceBalanceSettingActivity: getSourceBalanceSettingCallback: normal case");
                // Any reply other than the two error codes is treated as the list JSON and parsed
                // into units, one per source balance.
                sourceBalanceSettingUnitArrayList = GonggaJsonParserUtil.parseSourceBalanceSettingUnit(json_data);
                // Logs each parsed name for debugging. The result is not used by this loop.
                for (int i = 0; i < sourceBalanceSettingUnitArrayList.size(); i++) {
                    Utils.gonggaLog("sbName : " + sourceBalanceSettingUnitArrayList.get(i).sbName);
                }
                // The new list is handed to the adapter and the RecyclerView is touched only
                // on the UI thread below. Setting the adapter again makes it rebind every row from
                // the new list.
                final ArrayList<SourceBalanceSettingUnit> newList = sourceBalanceSettingUnitArrayList;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Uses the captured newList rather than the field. If a later reply
                        // replaces the field before this runnable runs, this update still shows
                        // the list from its own reply.
                        mAdapter.setSourceBalanceSettingUnitArrayList(newList);
                        // The first successful load attaches the adapter to the RecyclerView.
                        // Later loads attach the same adapter again so every row is rebound from
                        // the new list.
                        mRecyclerView.setAdapter(mAdapter);
                    }
                });
            }
        }
    };

    /**
     * The order here matters. isRoomOwner is read before the adapter is built because the adapter
     * takes it. The views and the adapter are set up before the first request, because its
     * callback uses mAdapter and mRecyclerView.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.gonggaLog("SourceBalanceSettingActivity: onCreate");
        super.onCreate(savedInstanceState);
        Bundle extras = getIntent().getExtras(); // 이전 액티비티에서 넘어온 데이터 받기
        if (extras != null) {
            // A missing key gives false, and with no extras at all the field keeps its false
            // default.
            isRoomOwner = extras.getBoolean("isRoomOwner", false);
        }
        Utils.gonggaLog("SourceBalanceSettingActivity: onCreate: isRoomOwner = " + isRoomOwner);
        setContentView(R.layout.layout_source_balance_setting);

        btn_make_new_source_balance_unit = findViewById(R.id.btn_make_new_source_balance_unit);
        // Adding a unit takes two steps: a text dialog collects the name, then its confirm button
        // sends the insert request.
        btn_make_new_source_balance_unit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.gonggaLog("SourceBalanceSettingActivity: btn_make_new_source_balance_unit: onClick");
                GonggaEditTextDialog gonggaEditTextDialog = new GonggaEditTextDialog();
                gonggaEditTextDialog.dialogTitle = getResources().getString(R.string.make_new_source_balance_unit);
                gonggaEditTextDialog.dialogMessage = getResources().getString(R.string.make_new_source_balance_unit_explanation);
                gonggaEditTextDialog.confirmButtonText = getResources().getString(R.string.text_for_confirm);
                // Runs when the dialog's confirm button is pressed and reads the typed name from
                // the dialog's EditText.
                gonggaEditTextDialog.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The name is sent exactly as typed, with no trimming here.
                        String sbName = gonggaEditTextDialog.et.getText().toString();
                        // The room id is read at click time, so the insert targets whatever room
                        // GlobalApplication holds when the user confirms.
                        final String roomId = GlobalApplication.getRoomId();
                        // The reply codes are "1" for created, "-2" for the maximum count reached,
                        // and anything else for a general failure. Each code gets its own branch
                        // below.
                        GonggaRequestUtil.insertSourceBalanceSetting(roomId, sbName, new Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                                // Same handling as a failed list load: a fixed error dialog whose
                                // only button closes the screen.
                                Utils.gonggaLog("SourceBalanceSettingActivity: insertSourceBalanceSetting callback: ERROR Message = " + e.getMessage());
                                FragmentActivity activity = SourceBalanceSettingActivity.this;
                                if (activity != null) {
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            GonggaCommonDialog dialog = new GonggaCommonDialog();
                                            dialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                                            dialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                                            dialog.cancelButtonEnabled = false;
                                            dialog.cancelable = false;
                                            dialog.btnConfirmText = SourceBalanceSettingActivity.this.getResources().getString(R.string.text_for_exit);
                                            dialog.onClickListener = new View.OnClickListener() {
                                                @Override
                                                public void onClick(View view) {
                                                    SourceBalanceSettingActivity.this.finish();
                                                }
                                            };
                                            dialog.show(activity.getSupportFragmentManager(), "ERROR_DIALOG");
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                String json_data = response.body().string();
                                Utils.gonggaLog("SourceBalanceSettingActivity: insertSourceBalanceSetting callback: json data = " + json_data);
                                Utils.gonggaLog("SourceBalanceSettingActivity: insertSourceBalanceSetting callback: json data.length = " + json_data.length());
                                // On success the list is fetched again rather than edited locally,
                                // so the new unit appears with whatever id and fields the server
                                // assigned.
                                if (json_data.equals("1")) {
                                    Utils.gonggaLog("SourceBalanceSettingActivity: insertSourceBalanceSetting callback: normal case");
                                    // 자금원을 새로 만들었기 때문에 한건추가된 상태임
                                    // 여기서 다시 리스트를 업데이트 한다.
                                    GonggaRequestUtil.getSourceBalanceSetting(GlobalApplication.getRoomId(), getSourceBalanceSettingCallback);
                                    // The toast is posted to the UI thread separately from the
                                    // refresh. It can appear before the reloaded list does.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            Toast.makeText(SourceBalanceSettingActivity.this, getResources().getString(R.string.source_balance_unit_created_successfully), Toast.LENGTH_LONG).show();
                                        }
                                    });
                                } else if (json_data.equals("-2")) {
                                    // "-2" means the room already holds the maximum number of
                                    // units, going by the message resource shown. Unlike a
                                    // transport failure, this dialog only closes itself and the
                                    // screen stays open.
                                    Utils.gonggaLog("SourceBalanceSettingActivity: insertSourceBalanceSetting callback: insert error(max cap).");
                                    FragmentActivity activity = SourceBalanceSettingActivity.this;
                                    if (activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                                                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.insert_source_balance_setting_error_title);
                                                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.insert_source_balance_setting_error_explanation_due_to_max_count);
                                                gonggaCommonDialog.cancelButtonEnabled = false;
                                                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                                                gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        gonggaCommonDialog.getDialog().cancel();
                                                    }
                                                };
                                                gonggaCommonDialog.show(activity.getSupportFragmentManager(), "ERROR_DIALOG");
                                            }
                                        });
                                    }
                                } else {
                                    // Any reply other than "1" or "-2" ends up here with a general
                                    // insert-failure message. The screen stays open and the list
                                    // is not reloaded.
                                    Utils.gonggaLog("SourceBalanceSettingActivity: insertSourceBalanceSetting callback: error occurred");
                                    FragmentActivity activity = SourceBalanceSettingActivity.this;
                                    if (activity != null) {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                                                gonggaCommonDialog.dialogTitle = getResources().getString(R.string.insert_source_balance_setting_error_title);
                                                gonggaCommonDialog.dialogMessage = getResources().getString(R.string.insert_source_balance_setting_error_explanation);
                                                gonggaCommonDialog.cancelButtonEnabled = false;
                                                gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                                                gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                                                    @Override
                                                    public void onClick(View view) {
                                                        gonggaCommonDialog.getDialog().cancel();
                                                    }
                                                };
                                                gonggaCommonDialog.show(activity.getSupportFragmentManager(), "ERROR_DIALOG");
                                            }
                                        });
                                    }
                                }
                            }
                        });
                        // The input dialog is closed right after the request is handed off,
                        // without waiting for the reply. The outcome reaches the user later as a
                        // toast or an error dialog.
                        gonggaEditTextDialog.getDialog().cancel();
                    }
                };
                // The tag identifies this dialog in the fragment manager. It is distinct from the
                // edit and delete dialog tags.
                gonggaEditTextDialog.show(getSupportFragmentManager(), "SOURCE_BALANCE_UNIT_ADD_DIALOG");
            }
        });

        // 만약 isRoomOwner 값이 거짓이면 버튼 비활성화 처리
        if (!isRoomOwner) {
            // The button is disabled rather than hidden, so non-owners still see it but cannot
            // open the add dialog.
            btn_make_new_source_balance_unit.setEnabled(false);
        }

        mToolbar = findViewById(R.id.main_toolbar);
        // Makes the toolbar the action bar. The getSupportActionBar calls below depend on this
        // having run first.
        setSupportActionBar(mToolbar);

        // 디폴트 title 보이게 할지 말지
        getSupportActionBar().setDisplayShowTitleEnabled(false);

        // 개인이 필요한 타이틀을 커스텀 레이아웃 형태로 만들어서 보여주는 것이 가능
        // 이것을 사용해 보이도록 하려면 DisplayShowCustomEnabled를 true하면 된다.
        getSupportActionBar().setDisplayShowCustomEnabled(false);

        // 디폴트로 액티비티 이름이 타이틀로 박혀있다. 그래서 다른 이름을 넣고 싶으면 아래처럼 하면 된다.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The default title display is turned off above, so this text is not what the user sees.
        // The visible title is the custom tvTitle set next.
        getSupportActionBar().setTitle("Test Title");

        tvTitle = findViewById(R.id.toolbar_title);
        // This custom TextView inside the toolbar carries the title shown on screen.
        tvTitle.setText(R.string.source_balance_setting);

        mRecyclerView = findViewById(R.id.recyclerview);

        // improve performance if you know that changes in content do not change the size of the RecyclerView
        mRecyclerView.setHasFixedSize(true);

        // use a linear layout manager
        mLayoutManager = new LinearLayoutManager(getApplicationContext());
        // Rows are laid out in a vertical list.
        mRecyclerView.setLayoutManager(mLayoutManager);

        // The adapter gets the ownership flag and this activity as its click handler. It must
        // exist before the request below, because the request's callback fills it.
        mAdapter = new SourceBalanceSettingAdapter(isRoomOwner, this);

        // get source balance setting start
        GonggaRequestUtil.getSourceBalanceSetting(GlobalApplication.getRoomId(), getSourceBalanceSettingCallback);
    }

    /**
     * The home item is the up arrow enabled in onCreate. It behaves like the back key, and every
     * other item is left to the default handling.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.gonggaLog("SourceBalanceSettingActivity: onOptionsItemSelected");
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Row tap from the adapter. The tapped unit and the ownership flag go to the detail screen.
     * Request code 100 is the one onActivityResult checks to decide whether to reload.
     */
    @Override
    public void onClick(SourceBalanceSettingUnit sourceBalanceSettingUnit) {
        Utils.gonggaLog("SourceBalanceSettingActivity: onClick");

        // 이 항목을 누르면 SourceBalanceSettingDetailActivity 실행
        Intent intent = new Intent(GlobalApplication.getGlobalApplicationContext(), SourceBalanceSettingDetailActivity.class);
        // The unit travels as an intent extra, so the detail screen works on its own copy of the
        // data rather than this list's object.
        intent.putExtra("SourceBalanceSettingUnit", sourceBalanceSettingUnit);
        intent.putExtra("isRoomOwner", isRoomOwner);
        startActivityForResult(intent, 100);
    }

    /**
     * Edit tap from the adapter. It opens a text dialog pre-filled with the current name, and
     * confirming sends a rename request for that unit's sbId.
     */
    @Override
    public void onEditClick(final SourceBalanceSettingUnit sourceBalanceSettingUnit) {
        Utils.gonggaLog("SourceBalanceSettingActivity: onEditClick");
        Utils.gonggaLog("SourceBalanceSettingActivity: onEditClick: sbId = " + sourceBalanceSettingUnit.sbId);
        Utils.gonggaLog("SourceBalanceSettingActivity: onEditClick: sbName = " + sourceBalanceSettingUnit.sbName);

        // 자금원 이름 편집 관련 다이얼로그 보여주기
        final GonggaEditTextDialog gonggaEditTextDialog = new GonggaEditTextDialog();
        gonggaEditTextDialog.dialogTitle = getResources().getString(R.string.update_source_balance_name);
        gonggaEditTextDialog.dialogMessage = getResources().getString(R.string.update_source_balance_name_explanation);
        gonggaEditTextDialog.confirmButtonText = getResources().getString(R.string.text_for_confirm);
        // Pre-fills the input with the current name, so confirming without typing sends the same
        // name back.
        gonggaEditTextDialog.editTextDefaultMessage = sourceBalanceSettingUnit.sbName;
        gonggaEditTextDialog.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String updateSourceBalanceName = gonggaEditTextDialog.et.getText().toString();
                final String roomId = GlobalApplication.getRoomId();
                // A fresh unit carrying only the id and the new name is sent. The row's own object
                // keeps its old name until the reload replaces the whole list.
                SourceBalanceSettingUnit unit = new SourceBalanceSettingUnit();
                unit.sbId = sourceBalanceSettingUnit.sbId;
                unit.sbName = updateSourceBalanceName;
                // Replies other than "1" are all treated as a failed rename. There is no separate
                // code for a maximum count as with insert.
                GonggaRequestUtil.updateSourceBalanceSetting(roomId, unit, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A transport failure here also ends with the fixed error dialog that
                        // closes the screen.
                        Utils.gonggaLog("SourceBalanceSettingActivity: updateSourceBalanceSetting callback: ERROR Message = " + e.getMessage());
                        FragmentActivity activity = SourceBalanceSettingActivity.this;
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GonggaCommonDialog dialog = new GonggaCommonDialog();
                                    dialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                                    dialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                                    dialog.cancelButtonEnabled = false;
                                    dialog.cancelable = false;
                                    dialog.btnConfirmText = SourceBalanceSettingActivity.this.getResources().getString(R.string.text_for_exit);
                                    dialog.onClickListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            SourceBalanceSettingActivity.this.finish();
                                        }
                                    };
                                    dialog.show(activity.getSupportFragmentManager(), "ERROR_DIALOG");
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String json_data = response.body().string();
                        Utils.gonggaLog("SourceBalanceSettingActivity: updateSourceBalanceSetting callback: json data = " + json_data);
                        Utils.gonggaLog("SourceBalanceSettingActivity: updateSourceBalanceSetting callback: json data.length = " + json_data.length());
                        // On success the list is reloaded so the new name shows. No toast is shown
                        // here, unlike after an insert.
                        if (json_data.equals("1")) {
                            Utils.gonggaLog("SourceBalanceSettingActivity: updateSourceBalanceSetting callback: normal case");
                            // 자금원 정보를 수정 했으므로 새롭게 리스트 리프레쉬
                            GonggaRequestUtil.getSourceBalanceSetting(GlobalApplication.getRoomId(), getSourceBalanceSettingCallback);
                        } else {
                            // The screen stays open and the list is not reloaded, so the row keeps
                            // showing the old name.
                            Utils.gonggaLog("SourceBalanceSettingActivity: updateSourceBalanceSetting callback: error occurred");
                            FragmentActivity activity = SourceBalanceSettingActivity.this;
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                                        gonggaCommonDialog.dialogTitle = getResources().getString(R.string.update_source_balance_setting_error_title);
                                        gonggaCommonDialog.dialogMessage = getResources().getString(R.string.update_source_balance_setting_error_explanation);
                                        gonggaCommonDialog.cancelButtonEnabled = false;
                                        gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
                                        gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                gonggaCommonDialog.getDialog().cancel();
                                            }
                                        };
                                        gonggaCommonDialog.show(activity.getSupportFragmentManager(), "ERROR_DIALOG");
                                    }
                                });
                            }
                        }
                    }
                });
                // Closed right after the rename request is handed off, before any reply arrives.
                gonggaEditTextDialog.getDialog().cancel();
            }
        };
        gonggaEditTextDialog.show(getSupportFragmentManager(), "SOURCE_BALANCE_EDIT_DIALOG");
    }

    /**
     * Delete tap from the adapter. A confirmation dialog comes first, and the delete request for
     * the unit's sbId is sent only when its confirm button is pressed.
     */
    @Override
    public void onDeleteClick(final SourceBalanceSettingUnit sourceBalanceSettingUnit) {
        Utils.gonggaLog("SourceBalanceSettingActivity: onDeleteClick");
        Utils.gonggaLog("SourceBalanceSettingActivity: onDeleteClick: sbId = " + sourceBalanceSettingUnit.sbId);
        Utils.gonggaLog("SourceBalanceSettingActivity: onDeleteClick: sbName = " + sourceBalanceSettingUnit.sbName);

        // 자금원을 삭제하기 위해 경고 다이얼로그 보여주기
        final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
        gonggaCommonDialog.dialogTitle = getResources().getString(R.string.delete_source_balance);
        // The unit's name is inserted into the format placeholder of the message resource, so the
        // user sees which unit will be removed.
        gonggaCommonDialog.dialogMessage = String.format(getResources().getString(R.string.delete_source_balance_explanation), sourceBalanceSettingUnit.sbName);
        gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.text_for_confirm);
        gonggaCommonDialog.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the room id and sbId identify the unit to delete. The name plays no part in
                // the request.
                GonggaRequestUtil.deleteSourceBalanceSetting(GlobalApplication.getRoomId(), sourceBalanceSettingUnit.sbId, new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        // A transport failure during delete also leads to the fixed error dialog
                        // that closes the screen.
                        Utils.gonggaLog("SourceBalanceSettingActivity: deleteSourceBalanceSetting callback: ERROR Message = " + e.getMessage());
                        FragmentActivity activity = SourceBalanceSettingActivity.this;
                        if (activity != null) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    GonggaCommonDialog dialog = new GonggaCommonDialog();
                                    dialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                                    dialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                                    dialog.cancelButtonEnabled = false;
                                    dialog.cancelable = false;
                                    dialog.btnConfirmText = SourceBalanceSettingActivity.this.getResources().getString(R.string.text_for_exit);
                                    dialog.onClickListener = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            SourceBalanceSettingActivity.this.finish();
                                        }
                                    };
                                    dialog.show(activity.getSupportFragmentManager(), "ERROR_DIALOG");
                                }
                            });
                        }
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        String json_data = response.body().string();
                        Utils.gonggaLog("SourceBalanceSettingActivity: deleteSourceBalanceSetting callback: json data = " + json_data);
                        Utils.gonggaLog("SourceBalanceSettingActivity: deleteSourceBalanceSetting callback: json data.length = " + json_data.length());
                        // "1" means deleted. The list is then fetched again, so the row disappears
                        // only once the reload arrives.
                        if (json_data.equals("1")) {
                            Utils.gonggaLog("SourceBalanceSettingActivity: deleteSourceBalanceSetting callback: normal case");
                            // 자금원을 삭제 했으므로 새롭게 리스트 리프레쉬
                            GonggaRequestUtil.getSourceBalanceSetting(GlobalApplication.getRoomId(), getSourceBalanceSettingCallback);
                        } else {
                            // Any other reply shows a delete-failure dialog that only closes
                            // itself. The row stays in the list.
                            Utils.gonggaLog("SourceBalanceSettingActivity: deleteSourceBalanceSetting callback: error occurred");
                            FragmentActivity activity = SourceBalanceSettingActivity.this;
                            if (activity != null) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        GonggaCommonDialog dialog = new GonggaCommonDialog();
                                        dialog.dialogTitle = getResources().getString(R.string.delete_source_balance_setting_error_title);
                                        dialog.dialogMessage = getResources().getString(R.string.delete_source_balance_setting_error_explanation);
                                        dialog.cancelButtonEnabled = false;
                                        dialog.btnConfirmText = SourceBalanceSettingActivity.this.getResources().getString(R.string.text_for_confirm);
                                        dialog.onClickListener = new View.OnClickListener() {
                                            @Override
                                            public void onClick(View view) {
                                                dialog.getDialog().cancel();
                                            }
                                        };
                                        dialog.show(activity.getSupportFragmentManager(), "ERROR_DIALOG");
                                    }
                                });
                            }
                        }
                    }
                });
                // The confirmation dialog is closed once the request is handed off, so the result
                // shows up later as a refreshed list or an error dialog.
                gonggaCommonDialog.getDialog().cancel();
            }
        };
        gonggaCommonDialog.show(getSupportFragmentManager(), "DELETE_SOURCE_BALANCE_DIALOG");
    }

    /**
     * Handles the return from the detail screen launched in onClick. For example, request code 100
     * with RESULT_OK reloads the list and shows a saved toast. A return with RESULT_CANCELED, or
     * any other request code, does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Utils.gonggaLog("SourceBalanceSettingActivity: onActivityResult");
        Utils.gonggaLog("SourceBalanceSettingActivity: onActivityResult: requestCode = " + requestCode);
        Utils.gonggaLog("SourceBalanceSettingActivity: onActivityResult: resultCode = " + resultCode);
        if (requestCode == 100) {
            // Only RESULT_OK counts as a save by the detail screen. Leaving it any other way keeps
            // the current list without a reload.
            if (resultCode == RESULT_OK) {
                // 서버에 자금원 수정이 이루어졌을 수도 있기 때문에 mAdapter 리프레쉬 작업을 진행
                GonggaRequestUtil.getSourceBalanceSetting(GlobalApplication.getRoomId(), getSourceBalanceSettingCallback);
                // The toast appears right away, before the reload started above has answered.
                Toast.makeText(this, getResources().getString(R.string.saved_successfully), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
