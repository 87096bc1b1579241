/*
 * Shows the common settings screen: a list built by SettingAdapter, which calls back into this
 * activity for unregistering, changing the language and Google logout. Unregistering sends a
 * delete request through GonggaRequestUtil.deleteUser, and the answer arrives in
 * deleteUserCallback on an OkHttp background thread, so every dialog is posted to the UI thread. A
 * body of "1" (with quotes) means success: Google accounts first revoke access, then a success
 * dialog appears, and confirming it clears the stored account type and closes the app's
 * activities. The other codes each open an error dialog that only closes itself.
 */
package com.seldatra.sharemoneybook;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.seldatra.sharemoneybook.adapter.OnCommonSettingClick;
import com.seldatra.sharemoneybook.adapter.SettingAdapter;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.widget.WaitingDialog;
import com.seldatra.sharemoneybook.util.GonggaLocaleUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.LoginUtils;
import com.seldatra.sharemoneybook.util.Utils;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.kakao.sdk.user.UserApiClient;

import org.jetbrains.annotations.NotNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class CommonSettingsActivity extends AppCompatActivity implements OnCommonSettingClick {

    /**
     * Set once in onCreate; recyclerView is used again when the language changes, to swap in a
     * fresh adapter.
     */
    Toolbar mToolbar;
    TextView tvTitle;
    RecyclerView recyclerView;

    // Unregister 실행 뒤 서버로부터 받을 콜백
    private Callback deleteUserCallback = new Callback() {
        @Override
        public void onFailure(@NotNull Call call, @NotNull IOException e) {
            // Both callbacks cancel the waiting dialog first, so it goes away whichever branch
            // follows.
            WaitingDialog.cancelWaitingDialog();

            Utils.gonggaLog("CommonSettingsActivity: deleteUserCallback: ERROR Message = " + e.getMessage());
            CommonSettingsActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run(){
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = CommonSettingsActivity.this.getResources().getString(R.string.dialog_title_for_error);
                    gonggaCommonDialog.dialogMessage = CommonSettingsActivity.this.getResources().getString(R.string.dialog_message_for_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = CommonSettingsActivity.this.getResources().getString(R.string.text_for_exit);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // A network failure closes the settings screen entirely, unlike the
                            // server error codes below, which leave the user on this screen.
                            CommonSettingsActivity.this.finish();
                        }
                    };
                    gonggaCommonDialog.show(CommonSettingsActivity.this.getSupportFragmentManager(), "ERROR_DIALOG");
                }
            });
        }

        @Override
        public void onResponse(@NotNull Call call, @NotNull Response response) throws IOException {
            WaitingDialog.cancelWaitingDialog();

            // OkHttp lets a response body be read only once, so it is kept in this final local,
            // which the lambdas below can also capture.
            final String responseData = response.body().string();
            Utils.gonggaLog("CommonSettingsActivity: deleteUserCallback: onResponse: responseData = " + responseData);
            // The server answers with a JSON string, so the quotes are part of the match: a body
            // of "1" with quotes takes the success path, while a bare 1 falls through to the
            // generic error dialog.
            if("\"1\"".equals(responseData)) {
                Utils.gonggaLog("CommonSettingsActivity: deleteUserCallback: onResponse: IN");

                // 구글 로그인을 한 경우, 구글 계정과 연결 끊도록 함
                if(LoginUtils.getAccountType().equals(LoginUtils.account_type_google)){
                    Utils.gonggaLog("CommonSettingsActivity: deleteUserCallback: onResponse: google account -> Disconnect account");
                    // Built with the same options as in onGoogleLogoutClick, so the client refers
                    // to the account the app signed in with.
                    GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN) // builder 패턴
                            .requestIdToken(CommonSettingsActivity.this.getString(R.string.server_client_id))
                            .requestEmail()
                            .build();
                    GoogleSignInClient gsc = GoogleSignIn.getClient(CommonSettingsActivity.this, gso);
                    // revokeAccess ends the app's grant for the account, which goes further than
                    // the signOut used for plain logout.
                    gsc.revokeAccess()
                            .addOnCompleteListener(CommonSettingsActivity.this, new OnCompleteListener<Void>() {
                                @Override
                                public void onComplete(@NonNull Task<Void> task){
                                    // The listener is tied to the activity, so it runs on the main
                                    // thread; the task result is not checked, so the success
                                    // dialog appears even if revoking failed.
                                    showUnregisterSuccessDialog();
                                }
                            });

                }else {
                    // 에러가 없고 계정이 정상 삭제했을 경우, 탈퇴 성공 다이얼로그 보여주고 앱 종료
                    CommonSettingsActivity.this.runOnUiThread(() -> showUnregisterSuccessDialog());
                }
            }else {
                Utils.gonggaLog("CommonSettingsActivity: deleteUserCallback: onResponse: OUT");

                // All error dialogs are built inside one UI-thread block because showing a dialog
                // fragment touches the UI.
                CommonSettingsActivity.this.runOnUiThread(() -> {
                // "0" and "-1" share one unexpected-error message; the user stays on the settings
                // screen and can try again.
                if("\"0\"".equals(responseData) || "\"-1\"".equals(responseData)){
                    Utils.gonggaLog("CommonSettingsActivity: deleteUserCallback: onResponse: 예기치 못한 에러 발생");
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = CommonSettingsActivity.this.getResources().getString(R.string.error_happened);
                    gonggaCommonDialog.dialogMessage = CommonSettingsActivity.this.getResources().getString(R.string.unregister_failed_due_unexpected_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = CommonSettingsActivity.this.getResources().getString(R.string.text_for_confirm);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Cancelling only closes this dialog; the activity and the stored
                            // login state are left as they are.
                            gonggaCommonDialog.getDialog().cancel();
                        }
                    };
                    gonggaCommonDialog.show(CommonSettingsActivity.this.getSupportFragmentManager(), "ERROR_DIALOG");
                }else if("\"-2\"".equals(responseData)){
                    Utils.gonggaLog("CommonSettingsActivity: deleteUserCallback: onResponse: accessToken과 userId 일치하지 않음");
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = CommonSettingsActivity.this.getResources().getString(R.string.error_happened);
                    gonggaCommonDialog.dialogMessage = CommonSettingsActivity.this.getResources().getString(R.string.unregister_failed_due_not_matching_access_token);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = CommonSettingsActivity.this.getResources().getString(R.string.text_for_confirm);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gonggaCommonDialog.getDialog().cancel();
                        }
                    };
                    gonggaCommonDialog.show(CommonSettingsActivity.this.getSupportFragmentManager(), "ERROR_DIALOG");
                }else if("\"-3\"".equals(responseData)){
                    Utils.gonggaLog("CommonSettingsActivity: deleteUserCallback: onResponse: 카카오 서버에서 삭제가 실패한 경우");
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = CommonSettingsActivity.this.getResources().getString(R.string.error_happened);
                    gonggaCommonDialog.dialogMessage = CommonSettingsActivity.this.getResources().getString(R.string.unregister_failed_due_to_kakao_server_error);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = CommonSettingsActivity.this.getResources().getString(R.string.text_for_confirm);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gonggaCommonDialog.getDialog().cancel();
                        }
                    };
                    gonggaCommonDialog.show(CommonSettingsActivity.this.getSupportFragmentManager(), "ERROR_DIALOG");
                }else if("\"-4\"".equals(responseData)){
                    Utils.gonggaLog("CommonSettingsActivity: deleteUserCallback: onResponse: 방이 다 지워지지 않음");
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = CommonSettingsActivity.this.getResources().getString(R.string.error_happened);
                    gonggaCommonDialog.dialogMessage = CommonSettingsActivity.this.getResources().getString(R.string.unregister_failed_due_to_remaining_rooms);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = CommonSettingsActivity.this.getResources().getString(R.string.text_for_confirm);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gonggaCommonDialog.getDialog().cancel();
                        }
                    };
                    gonggaCommonDialog.show(CommonSettingsActivity.this.getSupportFragmentManager(), "ERROR_DIALOG");
                }else {
                    Utils.gonggaLog("CommonSettingsActivity: deleteUserCallback: onResponse: ???");
                    GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
                    gonggaCommonDialog.dialogTitle = CommonSettingsActivity.this.getResources().getString(R.string.error_happened);
                    gonggaCommonDialog.dialogMessage = CommonSettingsActivity.this.getResources().getString(R.string.try_it_later);
                    gonggaCommonDialog.cancelButtonEnabled = false;
                    gonggaCommonDialog.cancelable = false;
                    gonggaCommonDialog.btnConfirmText = CommonSettingsActivity.this.getResources().getString(R.string.text_for_confirm);
                    gonggaCommonDialog.onClickListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            gonggaCommonDialog.getDialog().cancel();
                        }
                    };
                    gonggaCommonDialog.show(CommonSettingsActivity.this.getSupportFragmentManager(), "ERROR_DIALOG");
                }
                });
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Utils.gonggaLog("CommonSettingsActivity : onCreate()");

        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_common_settings);

        recyclerView = findViewById(R.id.recycler_view_common_settings);

        mToolbar = findViewById(R.id.main_toolbar);
        setSupportActionBar(mToolbar);
        // Built-in title display is off, so the visible title comes from the custom tvTitle view
        // set below, not from setTitle.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowCustomEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Test Title");
        tvTitle = findViewById(R.id.toolbar_title);
        tvTitle.setText(getResources().getString(R.string.text_for_common_settings));

        recyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerView.setLayoutManager(layoutManager);
        // Passing this as the listener routes the adapter's row clicks to onUnregisterClick,
        // onLanguagesConfirmClick and onGoogleLogoutClick.
        SettingAdapter settingAdapter = new SettingAdapter(getSupportFragmentManager(), this);
        recyclerView.setAdapter(settingAdapter);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Utils.gonggaLog("CommonSettingsActivity : onOptionsItemSelected");
        // Only the toolbar's up arrow is handled here; it acts like the back button and closes
        // this screen.
        switch (item.getItemId()) {
            // 뒤로가기 버튼 누른 경우
            case android.R.id.home: {
                onBackPressed();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onUnregisterClick() {
        Utils.gonggaLog("CommonSettingsActivity: onUnregisterClick");
        // Returns at once; the server's answer is handled later in deleteUserCallback.
        GonggaRequestUtil.deleteUser(deleteUserCallback);
    }

    @Override
    public void onLanguagesConfirmClick(){
        Utils.gonggaLog("CommonSettingsActivity: onLanguagesConfirmClick");

        // The locale is applied first, then a new adapter replaces the old one so that the rows
        // are rebuilt after the change.
        GonggaLocaleUtil.setLocale(this);

        SettingAdapter settingAdapter = new SettingAdapter(getSupportFragmentManager(), this);
        recyclerView.setAdapter(settingAdapter);
    }

    @Override
    public void onGoogleLogoutClick(){
        Utils.gonggaLog("CommonSettingsActivity: onGoogleLogoutClick");

        // Must match the options used at sign-in so that signOut acts on the same Google account.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN) // builder 패턴
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build();
        GoogleSignInClient gsc = GoogleSignIn.getClient(CommonSettingsActivity.this, gso);
        gsc.signOut().addOnCompleteListener(this, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(@NonNull Task<Void> task) {
                Utils.gonggaLog("CommonSettingsActivity: onGoogleLogoutClick: complete");
                // The account type is reset before LoginActivity starts, so the login screen sees
                // the user as logged out.
                LoginUtils.setAccountType(LoginUtils.account_type_not_logged_in);

                // The application context is used here, so FLAG_ACTIVITY_NEW_TASK is required; the
                // clear flags also remove this screen from the back stack.
                Intent intent = new Intent(GlobalApplication.getGlobalApplicationContext(), LoginActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                GlobalApplication.getGlobalApplicationContext().startActivity(intent);
            }
        });
    }

    // 유저가 unregister한 후 팝업 띄워주는 함수
    private void showUnregisterSuccessDialog() {
        // Reached only after the server has returned "1", and always on the main thread: either
        // through the activity-bound Task listener or through runOnUiThread.
        Utils.gonggaLog("CommonSettingsActivity: showUnregisterSuccessDialog");
        GonggaCommonDialog gonggaCommonDialog = new GonggaCommonDialog();
        gonggaCommonDialog.dialogTitle = getResources().getString(R.string.unregister_success);
        gonggaCommonDialog.dialogMessage = getResources().getString(R.string.unregister_success_explanation);
        gonggaCommonDialog.cancelButtonEnabled = false;
        gonggaCommonDialog.cancelable = false;
        gonggaCommonDialog.btnConfirmText = getResources().getString(R.string.finish_gongga);
        // The dialog cannot be cancelled, so this confirm button is the only way out; what it does
        // depends on the stored account type.
        gonggaCommonDialog.onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String accountType = LoginUtils.getAccountType();
                // 계정이 카카오 계정 연결한 경우 SDK에서 토큰도 삭제
                if(accountType.equals(LoginUtils.account_type_kakao)){
                    // Both the success branch and the error branch reset the account type and
                    // close the app, because the SDK deletes its local token either way, as the
                    // log texts say.
                    UserApiClient.getInstance().logout((error) -> {
                        if (error != null) {
                            Utils.gonggaLog("로그아웃 실패. SDK에서 토큰 삭제됨: " + error);
                        }
                        else {
                            Utils.gonggaLog("로그아웃 성공. SDK에서 토큰 삭제됨");
                        }
                        LoginUtils.setAccountType(LoginUtils.account_type_not_logged_in);
                        // finishAffinity closes this activity and the ones below it in the task,
                        // which ends the app after unregistering.
                        CommonSettingsActivity.this.finishAffinity();
                        // The SDK callback has to return a value, so it returns null.
                        return null;
                    });
                }else if(accountType.equals(LoginUtils.account_type_apple)){
                    LoginUtils.setAccountType(LoginUtils.account_type_not_logged_in);
                    CommonSettingsActivity.this.finishAffinity();
                }else if(accountType.equals(LoginUtils.account_type_google)){
                    LoginUtils.setAccountType(LoginUtils.account_type_not_logged_in);
                    CommonSettingsActivity.this.finishAffinity();
                }
            }
        };
        gonggaCommonDialog.show(getSupportFragmentManager(), "UNREGISTER_SUCCESS_DIALOG");
    }

}
