/*
 * Lets the user set or remove a six-digit numeric password kept by the server. On creation every
 * control is hidden and the server is asked for the current status; getPasswordStatusCallback then
 * shows either the set form or the remove button. Setting checks length and match locally before
 * sending, while removing asks for the current password in a dialog. Each request's callback turns
 * the integer result code into a message dialog, and a success sends a fresh status request so the
 * layout switches. A network failure shows a dialog that cannot be dismissed, and its single
 * button closes the screen.
 */
package com.seldatra.sharemoneybook;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaNumericPasswordEditTextDialog;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.Utils;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * View references are assigned in onCreate. Each of the three Callback fields is reused for every
 * request of its kind, including the status refresh after a successful set or remove.
 */
public class PasswordActivity extends AppCompatActivity  {
    /**
     * Password and confirmation inputs, read only when the set button is tapped.
     */
    EditText et_password;
    EditText et_password_confirm;

    Button btn_set_password;
    Button btn_remove_password;

    /**
     * Shows whether a password is enabled. It stays hidden until the first status reply arrives.
     */
    TextView tv_password_status;

    Toolbar mToolbar;
    TextView tvTitle;
    /**
     * Rows wrapping the two inputs, shown and hidden together with the set button.
     */
    LinearLayout ll_password;
    LinearLayout ll_password_confirm;
    RecyclerView recyclerView;

    /**
     * Handles the status reply, both for the first load and after each successful set or remove.
     * password_status 1 means a password exists, so only the remove button is shown.
     */
    private Callback getPasswordStatusCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // A failed status request leaves nothing usable on screen. The dialog therefore cannot
            // be dismissed by back or an outside touch, and its only button finishes the activity.
            Utils.gonggaLog("PasswordActivity : getPasswordStatusCallback : ERROR Message = " + e.getMessage());

            PasswordActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GonggaCommonDialog dialog = new GonggaCommonDialog();
                    dialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    dialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    dialog.cancelButtonEnabled = false;
                    dialog.cancelable = false;
                    dialog.btnConfirmText = getResources().getString(R.string.text_for_exit);

                    dialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PasswordActivity.this.finish();
                        }
                    };

                    dialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            // The body can be read only once, so it is stored before it is logged and parsed.
            final String responseData = response.body().string();
            Utils.gonggaLog("PasswordActivity : getPasswordStatusCallback : onResponse()");
            Utils.gonggaLog("PasswordActivity : onResponse() responseData = " + responseData);

            try {
                final JSONObject responseJson = new JSONObject(responseData);

                // getInt throws JSONException when the key is missing or not numeric, and that
                // lands in the catch below.
                final int passwordStatus = responseJson.getInt("password_status");
                Utils.gonggaLog("PasswordActivity : onResponse() password_status = " + passwordStatus);

                // 비밀번호가 설정되어 있을때,
                if (passwordStatus == 1) {
                    Utils.gonggaLog("PasswordActivity : onResponse() password enabled");
                    // The callback may run off the main thread, so view changes are posted through
                    // runOnUiThread.
                    PasswordActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_password_status.setText(R.string.password_status_enabled);
                            tv_password_status.setVisibility(View.VISIBLE);
                            ll_password.setVisibility(View.GONE);
                            ll_password_confirm.setVisibility(View.GONE);
                            btn_set_password.setVisibility(View.GONE);
                            btn_remove_password.setVisibility(View.VISIBLE);
                        }
                    });
                } else {
                    // Any value other than 1, including 0, counts as no password: the status text
                    // changes and the input rows and set button appear while the remove button
                    // hides.
                    Utils.gonggaLog("PasswordActivity : onResponse() password disabled");
                    PasswordActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            tv_password_status.setText(R.string.password_status_disabled);
                            tv_password_status.setVisibility(View.VISIBLE);
                            ll_password.setVisibility(View.VISIBLE);
                            ll_password_confirm.setVisibility(View.VISIBLE);
                            btn_set_password.setVisibility(View.VISIBLE);
                            btn_remove_password.setVisibility(View.GONE);
                        }
                    });
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Maps set_password_result to a dialog: -2 length, -3 non-digit characters, -4 already set, 0
     * unknown, -1 token, 1 success. For example, a reply of {"set_password_result":-4} shows the
     * already-set message and leaves the layout unchanged.
     */
    private Callback setPasswordCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // Same closing error dialog as the status callback; confirming it ends the screen.
            Utils.gonggaLog("PasswordActivity: setPasswordCallback : ERROR Message = " + e.getMessage());

            PasswordActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GonggaCommonDialog dialog = new GonggaCommonDialog();
                    dialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    dialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    dialog.cancelButtonEnabled = false;
                    dialog.cancelable = false;
                    dialog.btnConfirmText = getResources().getString(R.string.text_for_exit);

                    dialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PasswordActivity.this.finish();
                        }
                    };

                    dialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            final String responseData = response.body().string();
            Utils.gonggaLog("PasswordActivity: setPasswordCallback : onResponse()");
            Utils.gonggaLog("PasswordActivity: onResponse() responseData = " + responseData);

            try {
                final JSONObject responseJson = new JSONObject(responseData);
                final int setPasswordResult = responseJson.getInt("set_password_result");
                Utils.gonggaLog("PasswordActivity: onResponse() set_password_result = " + setPasswordResult);

                // The code is parsed on the callback thread and captured as a final local. Only
                // the dialog work is posted to the UI thread.
                PasswordActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                // A new dialog is built for each reply. Its confirm button just cancels it, and
                // the cancel button is turned off.
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };
                gonggaCommonDialog.cancelButtonEnabled = false;

                if (setPasswordResult == -2) {
                    // 비밀번호 길이 에러
                    Utils.gonggaLog("PasswordActivity : onResponse() password set length error");
                    gonggaCommonDialog.dialogTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.password_set_error);
                    gonggaCommonDialog.dialogMessage = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.password_set_length_error);
                    gonggaCommonDialog.show(getSupportFragmentManager(), "PASSWORD_SET_DIALOG");
                } else if (setPasswordResult == -3) {
                    // 숫자가 아닌 문자 섞임
                    Utils.gonggaLog("PasswordActivity : onResponse() password set numeric error");
                    gonggaCommonDialog.dialogTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.password_set_error);
                    gonggaCommonDialog.dialogMessage = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.password_set_numeric_error);
                    gonggaCommonDialog.show(getSupportFragmentManager(), "PASSWORD_SET_DIALOG");
                } else if (setPasswordResult == -4) {
                    // 이미 설정되어 있음
                    Utils.gonggaLog("PasswordActivity : onResponse() password set already defined");
                    gonggaCommonDialog.dialogTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.password_set_error);
                    gonggaCommonDialog.dialogMessage = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.password_set_already);
                    gonggaCommonDialog.show(getSupportFragmentManager(), "PASSWORD_SET_DIALOG");
                } else if (setPasswordResult == 1) {
                    // 성공
                    Utils.gonggaLog("PasswordActivity : onResponse() password set successful");
                    gonggaCommonDialog.dialogTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.password_set_successful);
                    gonggaCommonDialog.dialogMessage = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.password_set_successful_description);
                    gonggaCommonDialog.show(getSupportFragmentManager(), "PASSWORD_SET_DIALOG");

                    // Only success queries the status again. The status callback then hides the
                    // input rows and shows the remove button.
                    GonggaRequestUtil.getPasswordStatus(getPasswordStatusCallback);
                } else if (setPasswordResult == 0) {
                    // 알수없는 에러
                    Utils.gonggaLog("PasswordActivity : onResponse() password set unknown error");
                    gonggaCommonDialog.dialogTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.password_set_error);
                    gonggaCommonDialog.dialogMessage = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.password_set_unknown_error);
                    gonggaCommonDialog.show(getSupportFragmentManager(), "PASSWORD_SET_DIALOG");
                } else if (setPasswordResult == -1) {
                    // 토큰 에러
                    Utils.gonggaLog("PasswordActivity : onResponse() password set token error");
                    gonggaCommonDialog.dialogTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.password_set_error);
                    gonggaCommonDialog.dialogMessage = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.password_set_token_error);
                    gonggaCommonDialog.show(getSupportFragmentManager(), "PASSWORD_SET_DIALOG");
                } else {
                    // 불필요한 상태
                    Utils.gonggaLog("PasswordActivity : onResponse() password disabled");
                }
                }
                });

            } catch (JSONException e) {
                e.printStackTrace();
                // A reply that is not valid JSON or lacks the key is wrapped in an IOException and
                // handled like a network failure, so the screen closes after the dialog.
                onFailure(call, new IOException(e));
            }
        }
    };

    /**
     * Maps remove_password_result: 1 is success followed by a status refresh, 0 unknown, -1 token,
     * -2 wrong password. Any other value matches no branch, so no dialog is shown.
     */
    private Callback removePasswordCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // Same closing error dialog as the other callbacks.
            Utils.gonggaLog("PasswordActivity : removePasswordCallback : ERROR Message = " + e.getMessage());

            PasswordActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    final GonggaCommonDialog dialog = new GonggaCommonDialog();
                    dialog.dialogTitle = getResources().getString(R.string.dialog_title_for_error);
                    dialog.dialogMessage = getResources().getString(R.string.dialog_message_for_error);
                    dialog.cancelButtonEnabled = false;
                    dialog.cancelable = false;
                    dialog.btnConfirmText = getResources().getString(R.string.text_for_exit);

                    dialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            PasswordActivity.this.finish();
                        }
                    };

                    dialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(Call call, final Response response) throws IOException {
            final String responseData = response.body().string();
            Utils.gonggaLog("PasswordActivity : removePasswordCallback : onResponse()");
            Utils.gonggaLog("PasswordActivity : onResponse() responseData = " + responseData);

            try {
                final JSONObject responseJson = new JSONObject(responseData);

                // Read before posting, so a missing key reaches the catch on this thread rather
                // than on the UI thread.
                final int removePasswordResult = responseJson.getInt("remove_password_result");

                PasswordActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };

                gonggaCommonDialog.cancelButtonEnabled = false;
                Utils.gonggaLog("PasswordActivity : onResponse() remove_password_result = " + removePasswordResult);

                if (removePasswordResult == 1) {
                    // 삭제 성공
                    Utils.gonggaLog("PasswordActivity : removePasswordCallback : remove success");
                    gonggaCommonDialog.dialogTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.remove_password_success_title);
                    gonggaCommonDialog.dialogMessage = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.remove_password_success_description);
                    gonggaCommonDialog.show(getSupportFragmentManager(), "PASSWORD_REMOVE_DIALOG");

                    // The refreshed status brings back the input rows and set button, and hides
                    // the remove button.
                    GonggaRequestUtil.getPasswordStatus(getPasswordStatusCallback);
                } else if (removePasswordResult == 0) {
                    // 알 수 없는 에러
                    Utils.gonggaLog("PasswordActivity : removePasswordCallback : unknown error");
                    gonggaCommonDialog.dialogTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.remove_password_error);
                    // The unknown and token messages reuse the set flow's strings; only the title
                    // differs.
                    gonggaCommonDialog.dialogMessage = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.password_set_unknown_error);
                    gonggaCommonDialog.show(getSupportFragmentManager(), "PASSWORD_REMOVE_DIALOG");
                } else if (removePasswordResult == -1) {
                    // 토큰 에러
                    Utils.gonggaLog("PasswordActivity : removePasswordCallback : token error");
                    gonggaCommonDialog.dialogTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.remove_password_error);
                    gonggaCommonDialog.dialogMessage = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.password_set_token_error);
                    gonggaCommonDialog.show(getSupportFragmentManager(), "PASSWORD_REMOVE_DIALOG");
                } else if (removePasswordResult == -2) {
                    // 입력한 비밀번호 틀림
                    Utils.gonggaLog("PasswordActivity : removePasswordCallback : wrong password!");
                    gonggaCommonDialog.dialogTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.remove_password_error);
                    gonggaCommonDialog.dialogMessage = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.remove_password_wrong_error);
                    gonggaCommonDialog.show(getSupportFragmentManager(), "PASSWORD_REMOVE_DIALOG");
                }
                }
                });

            } catch (JSONException e) {
                e.printStackTrace();
                // Parse errors end the screen the same way a network failure does.
                onFailure(call, new IOException(e));
            }
        }
    };

    /**
     * Binds the views, hides all controls, and wires the two buttons and the toolbar. The status
     * request goes last, so its callback finds every view it touches already assigned.
     */
    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        Utils.gonggaLog("PasswordActivity : onCreate()");

        super.onCreate(savedInstanceState);

        // Must come before findViewById, which searches this layout.
        setContentView(R.layout.layout_password);

        et_password = findViewById(R.id.et_password);
        et_password_confirm = findViewById(R.id.et_password_confirm);
        btn_set_password = findViewById(R.id.btn_set_password);
        btn_remove_password = findViewById(R.id.btn_remove_password);
        tv_password_status = findViewById(R.id.tv_password_status);

        ll_password = findViewById(R.id.ll_password);
        ll_password_confirm = findViewById(R.id.ll_password_confirm);

        // Everything starts hidden so nothing can be pressed before the server state is known.
        tv_password_status.setVisibility(View.GONE);
        ll_password.setVisibility(View.GONE);
        ll_password_confirm.setVisibility(View.GONE);
        btn_set_password.setVisibility(View.GONE);
        btn_remove_password.setVisibility(View.GONE);

        btn_set_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The dialog is prepared up front but shown only when a local check fails.
                final GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        gonggaCommonDialog.getDialog().cancel();
                    }
                };
                gonggaCommonDialog.cancelButtonEnabled = false;

                String password = et_password.getText().toString();
                String passwordConfirm = et_password_confirm.getText().toString();

                // Both fields must be exactly six characters. For example, "12345" fails here even
                // if the confirmation matches, while "123456" with "123457" passes this test and
                // fails the equality check below. Digits are not checked locally; the server
                // reports a non-digit password as -3.
                if (password.length() != 6 || passwordConfirm.length() != 6) {
                    gonggaCommonDialog.dialogTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.password_error);
                    gonggaCommonDialog.dialogMessage = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.password_length_error);
                    gonggaCommonDialog.show(getSupportFragmentManager(), "PASSWORD_DIALOG");
                } else if (!password.equals(passwordConfirm)) {
                    gonggaCommonDialog.dialogTitle = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.password_error);
                    gonggaCommonDialog.dialogMessage = GlobalApplication.getGlobalApplicationContext().getResources().getString(R.string.password_not_equal_error);
                    gonggaCommonDialog.show(getSupportFragmentManager(), "PASSWORD_DIALOG");
                } else {
                    // Only the first field is sent, since it equals the confirmation at this
                    // point.
                    GonggaRequestUtil.setPassword(password, setPasswordCallback);
                }

            }
        });

        btn_remove_password.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current password is typed into a separate numeric dialog, because the
                // on-screen input rows are hidden while a password is set.
                final GonggaNumericPasswordEditTextDialog gonggaEditTextDialog = new GonggaNumericPasswordEditTextDialog();
                gonggaEditTextDialog.dialogTitle = getResources().getString(R.string.remove_password);
                gonggaEditTextDialog.dialogMessage = getResources().getString(R.string.input_password);
                gonggaEditTextDialog.confirmButtonText = getResources().getString(R.string.text_for_confirm);

                gonggaEditTextDialog.onClickListener = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utils.gonggaLog("PasswordActivity : remove password");
                        // The request is sent before the dialog is cancelled, so
                        // removePasswordCallback handles the reply after the dialog is gone. The
                        // second argument is passed as given.
                        GonggaRequestUtil.removePassword(gonggaEditTextDialog.et.getText().toString(), "0", removePasswordCallback);
                        gonggaEditTextDialog.getDialog().cancel();
                    }
                };

                gonggaEditTextDialog.show(getSupportFragmentManager(), "REMOVE_PASSWORD_DIALOG");
            }
        });

        // The action bar's own title is hidden and the text goes into the toolbar_title view. The
        // up arrow enabled here arrives in onOptionsItemSelected.
        mToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Test Title");
        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(getResources().getString(R.string.password_setting));

        // The first status reply decides which controls appear.
        GonggaRequestUtil.getPasswordStatus(getPasswordStatusCallback);
    }

    /**
     * The up arrow reports android.R.id.home. It is handled as back and returns true to consume
     * the event; other items go to the superclass.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.gonggaLog("PasswordActivity : onOptionsItemSelected");

        switch (item.getItemId()) {
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
        }
        return super.onOptionsItemSelected(item);
    }
}
