/*
 * Starts the app: onCreate wires the three sign-in buttons and the Apple WebView, then asks the
 * server for its status, and only a "1" answer enables the buttons and tries a silent sign-in from
 * the kept session. Kakao, Google and Apple each end in a server registration request whose
 * callback calls afterSignIn on success. afterSignIn then runs the terms check, the optional app
 * lock password and finally the room list. State is shared through static fields of LoginUtils and
 * GlobalApplication, and callback work that touches views is posted with runOnUiThread. Every
 * network or parse failure goes to signInFailed, which also resets the stored account type.
 */
package com.seldatra.sharemoneybook;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.api.ApiException;
import com.kakao.sdk.auth.AuthApiClient;
import com.kakao.sdk.user.UserApiClient;
import com.kakao.sdk.user.model.Account;
import com.seldatra.sharemoneybook.common.BaseActivity;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaEditTextDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaNumericPasswordEditTextDialog;
import com.seldatra.sharemoneybook.common.widget.WaitingDialog;
import com.seldatra.sharemoneybook.data.ApiResult;
import com.seldatra.sharemoneybook.util.GonggaJsonParserUtil;
import com.seldatra.sharemoneybook.util.GonggaLocaleUtil;
import com.seldatra.sharemoneybook.util.GonggaRequestUtil;
import com.seldatra.sharemoneybook.util.LoginUtils;
import com.seldatra.sharemoneybook.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * The app's start. Checks the server, signs the user in with Kakao, Google or Apple (by itself
 * when a session is kept), registers the user with the server, asks for the terms and the app
 * lock password when needed, and goes on to the room list. Extras it was started with (a push
 * message's roomId and roomNickname) are handed on to the room list.
 */
public class LoginActivity extends BaseActivity {
    /**
     * Request code that lets onActivityResult tell the Google sign-in result apart from other
     * results this activity receives.
     */
    static final int RC_GOOGLE_SIGN_IN = 9001;

    Button btnKakaoLogin;
    Button btnGoogleLogin;
    Button btnAppleLogin;
    WebView webViewApple;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Utils.gonggaLog("LoginActivity: onCreate");
        GonggaLocaleUtil.setLocale(this);
        setContentView(R.layout.layout_login);

        // Apple posts its answer to the app's own server, whatever base_url points at.
        LoginUtils.APPLE_REDIRECT_URI = getString(R.string.base_url) + "insert_apple_user.php";

        btnKakaoLogin = findViewById(R.id.btn_kakao_login);
        btnGoogleLogin = findViewById(R.id.btn_google_login);
        btnAppleLogin = findViewById(R.id.btn_apple_login);
        webViewApple = findViewById(R.id.web_view_apple);

        btnKakaoLogin.setOnClickListener(v -> onKakaoLoginClick());
        btnGoogleLogin.setOnClickListener(v -> onGoogleLoginClick());
        btnAppleLogin.setOnClickListener(v -> onAppleLoginClick());

        // The Apple sign-in page runs inside this WebView, and its navigations are watched by the
        // client set below.
        webViewApple.getSettings().setJavaScriptEnabled(true);
        webViewApple.setWebViewClient(new WebViewClient() {
            // Both overrides lead to the same check: the request form is used on newer WebViews
            // and the String form on older ones. Returning true stops the WebView from loading the
            // address, and false lets it load.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleAppleRedirect(request.getUrl().toString());
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleAppleRedirect(url);
            }
        });

        // The waiting dialog stays up until serverStatusCallback answers. The sign-in buttons are
        // enabled only in its success branch.
        showWaitingDialog();
        GonggaRequestUtil.checkServerStatus(serverStatusCallback);
    }

    /**
     * The server answers "1" while it takes requests, and only then can the user sign in;
     * anything else means it is closed for maintenance, and the app cannot go on.
     */
    private final Callback serverStatusCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            cancelWaitingDialog();
            Utils.gonggaLog("LoginActivity: serverStatusCallback: ERROR Message = " + e.getMessage());
            showExitDialog(R.string.dialog_title_for_error, R.string.dialog_message_for_error);
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            cancelWaitingDialog();
            // OkHttp lets a body be read once, so the text is kept in a local variable for both
            // the log and the check.
            String responseData = response.body().string();
            Utils.gonggaLog("LoginActivity: serverStatusCallback: responseData = " + responseData);
            // The body must be exactly three characters, a JSON string holding 1 in quotes. A bare
            // 1, or "1" followed by a newline, goes to the exit dialog.
            if ("\"1\"".equals(responseData)) {
                runOnUiThread(() -> {
                    btnKakaoLogin.setEnabled(true);
                    btnGoogleLogin.setEnabled(true);
                    btnAppleLogin.setEnabled(true);
                    signInIfSignedIn();
                });
            } else {
                showExitDialog(R.string.dialog_title_for_error, R.string.server_status_error);
            }
        }
    };

    /** Signs in again with the kept session, if there is one; otherwise the buttons wait. */
    void signInIfSignedIn() {
        // The account type is the one saved by the last sign-in, and signInFailed resets it to not
        // logged in. When no branch matches, nothing happens and the user picks a button.
        String accountType = LoginUtils.getAccountType();
        Utils.gonggaLog("LoginActivity: signInIfSignedIn: accountType = " + accountType);
        // A kept Kakao token only leads to requestKakaoUser. If the token no longer works, the
        // me() call there reports an error and the error dialog appears.
        if (accountType.equals(LoginUtils.account_type_kakao) && AuthApiClient.getInstance().hasToken()) {
            requestKakaoUser();
        } else if (accountType.equals(LoginUtils.account_type_google) && GoogleSignIn.getLastSignedInAccount(this) != null) {
            registerGoogleUser();
        } else if (accountType.equals(LoginUtils.account_type_apple)
                && !LoginUtils.getAppleUserId().equals("") && !LoginUtils.getAppleAccessToken().equals("")) {
            registerAppleUser();
        }
    }

    void onKakaoLoginClick() {
        // The Kakao SDK callbacks are Kotlin functions returning Unit, so each Java lambda here
        // returns null.
        UserApiClient.getInstance().loginWithKakaoAccount(this, (token, error) -> {
            if (error != null) {
                Utils.gonggaLog("LoginActivity: kakao login failed: " + error);
                showErrorDialog(R.string.dialog_message_for_error);
            } else {
                requestKakaoUser();
            }
            return null;
        });
    }

    private void requestKakaoUser() {
        UserApiClient.getInstance().me((user, error) -> {
            if (error != null) {
                Utils.gonggaLog("LoginActivity: kakao me failed: " + error);
                showErrorDialog(R.string.dialog_message_for_error);
                return null;
            }
            // The Kakao id, email, nickname and thumbnail are stored in GlobalApplication first,
            // then passed as arguments to the registration request.
            Account account = user.getKakaoAccount();
            GlobalApplication.setUserId(String.valueOf(user.getId()));
            GlobalApplication.email = account.getEmail();
            GlobalApplication.nickname = account.getProfile().getNickname();
            GlobalApplication.kakaoThumbnail = account.getProfile().getThumbnailImageUrl();
            LoginUtils.setAccountType(LoginUtils.account_type_kakao);

            showWaitingDialog();
            GonggaRequestUtil.insertKakaoUser(GlobalApplication.email, GlobalApplication.nickname,
                    GlobalApplication.kakaoThumbnail, LoginUtils.getFirebaseToken(), insertUserCallback);
            return null;
        });
    }

    void onGoogleLoginClick() {
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(getString(R.string.server_client_id))
                .requestEmail()
                .build();
        // The chosen account comes back through onActivityResult with RC_GOOGLE_SIGN_IN.
        startActivityForResult(GoogleSignIn.getClient(this, gso).getSignInIntent(), RC_GOOGLE_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == RC_GOOGLE_SIGN_IN) {
            try {
                // getResult throws ApiException when sign-in failed or was cancelled. On success
                // the account object is only logged, and registerGoogleUser is the same step the
                // silent sign-in uses.
                GoogleSignInAccount account = GoogleSignIn.getSignedInAccountFromIntent(data).getResult(ApiException.class);
                Utils.gonggaLog("LoginActivity: google signed in: " + (account != null));
                registerGoogleUser();
            } catch (ApiException e) {
                Utils.gonggaLog("LoginActivity: google sign in failed: " + e.getStatusCode());
                showErrorDialog(R.string.dialog_message_for_error);
            }
        }
    }

    private void registerGoogleUser() {
        LoginUtils.setAccountType(LoginUtils.account_type_google);
        showWaitingDialog();
        // Google registration has its own callback because the server answers with a JSON token
        // set instead of "1".
        GonggaRequestUtil.insertGoogleUser(LoginUtils.getFirebaseToken(), insertGoogleUserCallback);
    }

    /** The server checks the Google ID token and issues its own access and refresh tokens. */
    private final Callback insertGoogleUserCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            signInFailed(e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            cancelWaitingDialog();
            String responseData = response.body().string();
            Utils.gonggaLog("LoginActivity: insertGoogleUserCallback: length = " + responseData.length());
            try {
                // If any of the three keys is missing or the body is not JSON, JSONException sends
                // the raw body to signInFailed. Tokens are stored in order before afterSignIn
                // runs.
                JSONObject reader = new JSONObject(responseData);
                LoginUtils.setGoogleAccessToken(reader.getString("access_token"));
                LoginUtils.setGoogleRefreshToken(reader.getString("refresh_token"));
                LoginUtils.setGoogleAccessTokenIssueDate(reader.getString("access_token_issue_date"));
                runOnUiThread(() -> afterSignIn());
            } catch (JSONException e) {
                signInFailed(responseData);
            }
        }
    };

    void onAppleLoginClick() {
        webViewApple.setVisibility(View.VISIBLE);
        // Only redirect_uri is encoded. response_type asks for both code and id_token, with the
        // space written as %20, and form_post makes Apple post its answer to the redirect address.
        webViewApple.loadUrl(LoginUtils.APPLE_AUTH_URL
                + "?client_id=" + LoginUtils.APPLE_CLIENT_ID
                + "&redirect_uri=" + Uri.encode(LoginUtils.APPLE_REDIRECT_URI)
                + "&response_type=code%20id_token"
                + "&scope=" + LoginUtils.APPLE_SCOPE
                + "&response_mode=form_post");
    }

    /**
     * Apple posts to the server's insert_apple_user.php, which sends the browser on to the same
     * address with the Apple user id, the server's tokens and the name and e-mail Apple gave.
     * Returns true when the address was that answer and has been taken.
     */
    boolean handleAppleRedirect(String url) {
        // Any other address, such as Apple's own sign-in pages, is left for the WebView to load.
        if (!url.startsWith(LoginUtils.APPLE_REDIRECT_URI)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        String userId = uri.getQueryParameter("user_id");
        // An address under the redirect without user_id is also loaded normally. Only the server's
        // final redirect carries the parameters read below.
        if (userId == null) {
            return false;
        }
        // These values are what signInIfSignedIn later checks for a silent Apple sign-in.
        LoginUtils.setAppleUserId(userId);
        LoginUtils.setAppleAccessToken(uri.getQueryParameter("access_token"));
        LoginUtils.setAppleRefreshToken(uri.getQueryParameter("refresh_token"));
        LoginUtils.setAppleAccessTokenIssueDate(uri.getQueryParameter("access_token_issue_date"));
        LoginUtils.setAppleNickname(uri.getQueryParameter("nickname"));
        LoginUtils.setAppleEmail(uri.getQueryParameter("email"));
        // The WebView is hidden before registration starts, so the login screen is visible under
        // the waiting dialog.
        webViewApple.setVisibility(View.GONE);
        registerAppleUser();
        return true;
    }

    private void registerAppleUser() {
        LoginUtils.setAccountType(LoginUtils.account_type_apple);
        showWaitingDialog();
        GonggaRequestUtil.insertAppleUser(LoginUtils.getFirebaseToken(), insertUserCallback);
    }

    /** Kakao and Apple registration: "1" means the server knows the user and the token. */
    private final Callback insertUserCallback = new Callback() {
        @Override
        public void onFailure(Call call, IOException e) {
            // Kakao and Apple share this callback, so a failure from either resets the account
            // type the same way.
            signInFailed(e.getMessage());
        }

        @Override
        public void onResponse(Call call, Response response) throws IOException {
            cancelWaitingDialog();
            String responseData = response.body().string();
            Utils.gonggaLog("LoginActivity: insertUserCallback: responseData = " + responseData);
            // The same exact three-character comparison as the server status check is used here.
            if ("\"1\"".equals(responseData)) {
                runOnUiThread(() -> afterSignIn());
            } else {
                signInFailed(responseData);
            }
        }
    };

    /**
     * This can be called from network callbacks. showErrorDialog posts its own work to the UI
     * thread.
     */
    private void signInFailed(String reason) {
        cancelWaitingDialog();
        Utils.gonggaLog("LoginActivity: signInFailed: " + reason);
        // Resetting the account type stops signInIfSignedIn from retrying this provider on the
        // next start.
        LoginUtils.setAccountType(LoginUtils.account_type_not_logged_in);
        showErrorDialog(R.string.dialog_message_for_error);
    }

    /** A user who has not agreed to the terms yet is asked once, then the app lock is checked. */
    void afterSignIn() {
        showWaitingDialog();
        GonggaRequestUtil.getTermsAgreedAt(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                signInFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                cancelWaitingDialog();
                String responseData = response.body().string();
                // A parser RuntimeException is turned into null, so malformed answers take the
                // same failure branch as a missing or non-zero error_code.
                ApiResult<?> result;
                try {
                    result = GonggaJsonParserUtil.parseTermsAgreedAt(responseData);
                } catch (RuntimeException e) {
                    result = null;
                }
                // error_code is checked for null before the != 0 comparison unboxes it. With error
                // code 0, a null data means no agreement time is recorded yet, and any data means
                // the user already agreed.
                if (result == null || result.error_code == null || result.error_code != 0) {
                    signInFailed(responseData);
                } else if (result.data == null) {
                    runOnUiThread(() -> askTermsAgreement());
                } else {
                    // This runs on the callback thread, which is fine because checkPasswordLock
                    // only sends a request.
                    checkPasswordLock();
                }
            }
        });
    }

    private void askTermsAgreement() {
        GonggaCommonDialog dialog = new GonggaCommonDialog();
        dialog.dialogTitle = getString(R.string.terms_title);
        dialog.dialogMessage = getString(R.string.terms_message);
        dialog.btnConfirmText = getString(R.string.terms_agree);
        // The dialog cannot be dismissed by back or outside touches, so the only way on is the
        // agree button.
        dialog.cancelable = false;
        dialog.onClickListener = v -> {
            dialog.getDialog().cancel();
            showWaitingDialog();
            GonggaRequestUtil.updateTermsAgreedAt(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    signInFailed(e.getMessage());
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    cancelWaitingDialog();
                    // Reading the body consumes and closes the response. Its content is not
                    // examined before moving to the lock check.
                    response.body().string();
                    checkPasswordLock();
                }
            });
        };
        dialog.show(getSupportFragmentManager(), "TERMS_DIALOG");
    }

    /** With the app lock set, the password is asked before the room list opens. */
    private void checkPasswordLock() {
        GonggaRequestUtil.getPasswordStatus(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                signInFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                try {
                    // A password_status of 1 asks for the password, and any other number opens the
                    // room list. A missing key or a non-JSON body ends in signInFailed.
                    if (new JSONObject(responseData).getInt("password_status") == 1) {
                        runOnUiThread(() -> askPassword());
                    } else {
                        runOnUiThread(() -> enterRoomList());
                    }
                } catch (JSONException e) {
                    signInFailed(responseData);
                }
            }
        });
    }

    private void askPassword() {
        GonggaNumericPasswordEditTextDialog dialog = new GonggaNumericPasswordEditTextDialog();
        dialog.dialogTitle = getString(R.string.input_password);
        dialog.dialogMessage = getString(R.string.password_lock_message);
        // Not cancelable, so the user must enter the password or choose the forgot-password
        // button.
        dialog.setCancelable(false);
        dialog.onClickListener = v -> {
            dialog.dismiss();
            // The server's answer is read under check_password_result. A wrong password shows
            // password_error and the password dialog again.
            GonggaRequestUtil.checkPassword(dialog.et.getText().toString(), unlockCallback("check_password_result", R.string.password_error));
        };
        // showNow commits the fragment immediately, and the cancel button is changed only after
        // that call.
        dialog.showNow(getSupportFragmentManager(), "PASSWORD_DIALOG");
        // A forgotten password is removed by confirming the account's email.
        dialog.btnCancel.setText(R.string.forgot_password);
        dialog.btnCancel.setOnClickListener(v -> {
            dialog.dismiss();
            askEmail();
        });
    }

    private void askEmail() {
        GonggaEditTextDialog dialog = new GonggaEditTextDialog();
        dialog.dialogTitle = getString(R.string.remove_password);
        dialog.dialogMessage = getString(R.string.forgot_password_message);
        // With no cancel button and no cancel by back press, the user must submit an email.
        dialog.cancelButtonEnabled = false;
        dialog.setCancelable(false);
        dialog.onClickListener = v -> {
            dialog.dismiss();
            // The answer is read under remove_password_by_email_result. Failure shows
            // remove_password_error, then goes back to the password dialog, not this one.
            GonggaRequestUtil.removePasswordByEmail(dialog.et.getText().toString(), unlockCallback("remove_password_by_email_result", R.string.remove_password_error));
        };
        dialog.show(getSupportFragmentManager(), "EMAIL_DIALOG");
    }

    /** Opens the room list when the server's result is 1, else asks for the password again. */
    private Callback unlockCallback(String resultName, int errorMessageId) {
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                signInFailed(e.getMessage());
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseData = response.body().string();
                boolean passed;
                try {
                    passed = new JSONObject(responseData).getInt(resultName) == 1;
                } catch (JSONException e) {
                    passed = false;
                }
                if (passed) {
                    runOnUiThread(() -> enterRoomList());
                } else {
                    runOnUiThread(() -> {
                        showErrorDialog(errorMessageId);
                        // The error dialog and a new password dialog are both shown, so the user
                        // can retry or choose forgot-password again.
                        askPassword();
                    });
                }
            }
        };
    }

    void enterRoomList() {
        // The extras this activity was started with, such as a push message's room fields, go on
        // to the room list.
        redirectRoomListActivity(getIntent().getExtras());
    }

    private void showErrorDialog(int messageId) {
        runOnUiThread(() -> {
            // Showing a fragment dialog on a finishing activity is skipped, so late network
            // answers after finish open nothing.
            if (isFinishing()) {
                return;
            }
            GonggaCommonDialog dialog = new GonggaCommonDialog();
            dialog.dialogTitle = getString(R.string.dialog_title_for_error);
            dialog.dialogMessage = getString(messageId);
            dialog.cancelButtonEnabled = false;
            dialog.btnConfirmText = getString(R.string.text_for_confirm);
            dialog.onClickListener = v -> dialog.getDialog().cancel();
            dialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
        });
    }

    private void showExitDialog(int titleId, int messageId) {
        runOnUiThread(() -> {
            GonggaCommonDialog dialog = new GonggaCommonDialog();
            dialog.dialogTitle = getString(titleId);
            dialog.dialogMessage = getString(messageId);
            dialog.cancelButtonEnabled = false;
            // Neither back press nor the missing cancel button can close this dialog. The only
            // button finishes the activity.
            dialog.cancelable = false;
            dialog.btnConfirmText = getString(R.string.text_for_exit);
            dialog.onClickListener = v -> finish();
            dialog.show(getSupportFragmentManager(), "ERROR_DIALOG");
        });
    }
}
