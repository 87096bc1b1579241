/*
 * Keeps the login state for three sign-in providers (Apple, Kakao, Google) in one private
 * SharedPreferences file named "myPrefs", using matching static setters and getters keyed by the
 * public key constants. getAccountType picks the provider, and the getTarget* methods then read
 * from that provider's store. Apple values come from the prefs. Kakao values come from
 * GlobalApplication fields and the Kakao SDK token manager. Google values come from the prefs or
 * the last signed-in GoogleSignInAccount. The two check*RefreshTime methods compare a saved GMT
 * issue time with the current time and, past a threshold, ask GonggaRequestUtil for a new token,
 * showing a WaitingDialog until the callback saves the reply.
 */
package com.seldatra.sharemoneybook.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.common.widget.WaitingDialog;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.kakao.sdk.auth.AuthApiClient;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import kotlin.Pair;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUtils {
    /**
     * Apple sign-in settings: the client id, the redirect URI given to Apple, the URL-encoded
     * scope (%20 joins name and email), and Apple's authorize and token endpoints; none of them is
     * read by the methods of this class.
     */
    public static String APPLE_CLIENT_ID = "YOUR_APPLE_CLIENT_ID";
    public static String APPLE_REDIRECT_URI = "https://service.example/android4/insert_apple_user.php";
    public static String APPLE_SCOPE = "name%20email";
    public static String APPLE_AUTH_URL = "https://appleid.apple.com/auth/authorize";
    public static String APPLE_TOKEN_URL = "https://appleid.apple.com/auth/token";


    /**
     * Preference key for the active provider; setAccountType stores whatever string it gets, and
     * the code compares the stored value with the four account_type_* constants that follow.
     */
    public static String account_type_key = "account_type_key";
    public static String account_type_not_logged_in = "none";
    public static String account_type_apple = "apple";
    public static String account_type_kakao = "kakao";
    public static String account_type_google = "google";

    /**
     * Keys for the saved Apple session; the issue date is text in the "yyyy-MM-dd HH:mm:ss" form
     * that checkAppleAccessTokenRefreshTime parses as GMT.
     */
    public static String apple_access_token_key = "apple_access_token_key";
    public static String apple_refresh_token_key = "apple_refresh_token_key";
    public static String apple_access_token_issue_date_key = "apple_access_token_issue_date_key";
    public static String apple_user_id_key = "apple_user_id_key";
    public static String apple_nickname_key = "apple_nickname_key";
    public static String apple_email_key = "apple_email_key";

    /**
     * Google counterparts of the Apple token keys; the issue date uses the same text form and is
     * read by checkGoogleAccessTokenRefreshTime.
     */
    public static String google_access_token_key = "google_access_token_key";
    public static String google_refresh_token_key = "google_refresh_token_key";
    public static String google_access_token_issue_date_key = "google_access_token_issue_date_key";

    public static String firebase_token_key = "firebase_token_key";

    /**
     * Every setter opens the same "myPrefs" file and writes with apply(), which updates the
     * in-memory values at once and saves to disk in the background, so a getter called right
     * afterwards already sees the new value.
     */
    public static void setAppleNickname(String nickname) {
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(apple_nickname_key, nickname);
        editor.apply();
    }

    public static void setAppleEmail(String email) {
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(apple_email_key, email);
        editor.apply();
    }

    public static void setAppleRefreshToken(String refresh_token) {
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(apple_refresh_token_key, refresh_token);
        editor.apply();
    }

    public static void setAppleAccessToken(String access_token) {
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(apple_access_token_key, access_token);
        editor.apply();
    }

    /**
     * Switching to "none" first clears the auto-SMS room info held by GlobalApplication, then
     * saves the type; a null type skips the clearing but is still passed to putString.
     */
    public static void setAccountType(String account_type) {
        Utils.gonggaLog("setAccountType called(" + account_type + ")");
        if (account_type != null && account_type.equals(account_type_not_logged_in)) {
            Utils.gonggaLog("setAccountType account_type_not_logged_in detected. setAutoSmsRoomFullInfo(null)");
            GlobalApplication.setAutoSmsRoomFullInfo(null);
        }
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(account_type_key, account_type);
        editor.apply();
    }

    public static void setAppleAccessTokenIssueDate(String access_token_issue_date) {
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(apple_access_token_issue_date_key, access_token_issue_date);
        editor.apply();
    }

    public static void setAppleUserId(String user_id) {
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(apple_user_id_key, user_id);
        editor.apply();
    }

    public static void setGoogleRefreshToken(String refresh_token) {
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(google_refresh_token_key, refresh_token);
        editor.apply();
    }

    public static void setGoogleAccessToken(String access_token) {
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(google_access_token_key, access_token);
        editor.apply();
    }

    public static void setGoogleAccessTokenIssueDate(String access_token_issue_date) {
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(google_access_token_issue_date_key, access_token_issue_date);
        editor.apply();
    }

    /**
     * Getters read "myPrefs" with "" as the default, so callers detect a missing value with
     * equals("") rather than a null check.
     */
    public static String getGoogleRefreshToken() {
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        return prefs.getString(google_refresh_token_key, "");
    }

    public static String getGoogleAccessToken() {
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        return prefs.getString(google_access_token_key, "");
    }

    public static String getGoogleAccessTokenIssueDate() {
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        return prefs.getString(google_access_token_issue_date_key, "");
    }

    public static String getAppleRefreshToken() {
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        return prefs.getString(apple_refresh_token_key, "");
    }

    public static String getAppleAccessToken() {
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        return prefs.getString(apple_access_token_key, "");
    }

    public static void setFirebaseToken(String token) {
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(firebase_token_key, token);
        editor.apply();
    }

    public static String getFirebaseToken() {
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        return prefs.getString(firebase_token_key, "");
    }

    /**
     * Before any type is saved this returns "", which matches no account_type_* constant, so each
     * getTarget* method falls through to its "" result.
     */
    public static String getAccountType() {
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        return prefs.getString(account_type_key, "");
    }

    public static String getAppleAccessTokenIssueDate() {
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        return prefs.getString(apple_access_token_issue_date_key, "");
    }

    public static String getAppleUserId() {
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        return prefs.getString(apple_user_id_key, "");
    }

    public static String getAppleNickname() {
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        return prefs.getString(apple_nickname_key, "");
    }

    public static String getAppleEmail() {
        SharedPreferences prefs = GlobalApplication.getGlobalApplicationContext()
                .getSharedPreferences("myPrefs", Context.MODE_PRIVATE);
        return prefs.getString(apple_email_key, "");
    }

    /**
     * Runs only when the saved account type is Apple. If the saved issue date is more than one day
     * old and both the Apple user id and the refresh token are saved, it shows a waiting dialog on
     * c and starts the refresh. The method returns before the reply arrives, and the callback
     * saves the result later.
     */
    public static void checkAppleAccessTokenRefreshTime(Context c) {
        String access_token_issue_date = LoginUtils.getAppleAccessTokenIssueDate();
        String accountType = LoginUtils.getAccountType();
        Utils.gonggaLog("checkAccessTokenRefreshTime: accountType = " + accountType);
        if (accountType.equals(LoginUtils.account_type_apple)) {
            // The pattern and the GMT zone must match how the issue date is written; the ""
            // default or any text in another form throws ParseException, which is caught here and
            // leaves lastIssueDate null.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date lastIssueDate = null;
            try {
                lastIssueDate = sdf.parse(access_token_issue_date);
            } catch (ParseException e) {
                e.printStackTrace();
                Utils.gonggaLog("LoginUtils: checkAppleAccessTokenRefreshTime: e.toString: " + e.toString());
            }

            Date now = new Date();

            // With no parsable issue date there is nothing to measure, so no refresh is attempted
            // and no dialog is shown.
            if (lastIssueDate == null) {
                Utils.gonggaLog("checkAccessTokenRefreshTime: date == null. skip.");
                return;
            }

            // The millisecond gap is truncated to whole seconds: a 90,000,000 ms gap gives 90,000
            // s, which is over 86,400, so a refresh runs; an 86,400,999 ms gap gives 86,400 s,
            // which is not greater, so it does not.
            long timeIntervalSince = now.getTime() - lastIssueDate.getTime();
            timeIntervalSince = TimeUnit.MILLISECONDS.toSeconds(timeIntervalSince);

            Utils.gonggaLog("checkAccessTokenRefreshTime: timeIntervalSince = " + timeIntervalSince);

            // refresh once the token is older than one day (in seconds)
            if (timeIntervalSince > 60 * 60 * 24) {
                Utils.gonggaLog("checkAccessTokenRefreshTime: more than a day > call refreshAppleAccessToken ");

                String refresh_token = LoginUtils.getAppleRefreshToken();
                String userId = LoginUtils.getAppleUserId();

                Utils.gonggaLog("checkAccessTokenRefreshTime: refresh_token present = " + !refresh_token.equals(""));
                Utils.gonggaLog("checkAccessTokenRefreshTime: userId = " + userId);

                // This return comes before showWaitingDialog, so a missing user id or refresh
                // token ends the check without opening the dialog.
                if (userId.equals("") || refresh_token.equals("")) {
                    return;
                }

                // The dialog is cancelled in onResponse once the body has been read, or in onFailure.
                WaitingDialog.showWaitingDialog(c);

                // The callback may run after this method has returned, so the caller must not
                // expect the new token to be saved when the call comes back.
                GonggaRequestUtil.refreshAppleAccessToken(
                        new Callback() {
                            @Override
                            public void onFailure(Call call, final IOException e) {
                                WaitingDialog.cancelWaitingDialog();
                                Utils.gonggaLog("checkAccessTokenRefreshTime: ERROR Message : " + e.getMessage());
                                e.printStackTrace();
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                final String data = response.body().string();
                                WaitingDialog.cancelWaitingDialog();
                                Utils.gonggaLog("json data length = " + data.length());
                                try {
                                    // The reply must be a JSON object with string fields
                                    // "access_token" and "access_token_issue_date"; if either is
                                    // missing, JSONException is caught before any setter runs, so
                                    // the old token and date stay and the next check tries again.
                                    JSONObject reader = new JSONObject(data);
                                    final String access_token = reader.getString("access_token");
                                    final String refresh_token = reader.getString("access_token_issue_date");

                                    Utils.gonggaLog("refreshAppleAccessToken callback: access_token received");
                                    Utils.gonggaLog("refreshAppleAccessToken callback: refresh_token = " + refresh_token);

                                    // Saving the server's issue date, in the same form parsed
                                    // above, restarts the one-day count for the next check.
                                    LoginUtils.setAppleAccessToken(access_token);
                                    LoginUtils.setAppleAccessTokenIssueDate(refresh_token);

                                } catch (JSONException e) {
                                    Utils.gonggaLog("refreshAppleAccessToken callback: catch: " + e.getMessage());
                                    e.printStackTrace();
                                }
                            }
                        }
                );
            } else {
                Utils.gonggaLog("checkAccessTokenRefreshTime: not more than a day");
            }
        }
    }

    /**
     * Follows the Apple flow with three differences. The threshold is 60 seconds. The user id
     * comes from getTargetUserId. A missing date only logs instead of returning early. The reply
     * must also carry a "session_id" field. Nothing happens unless the saved account type is
     * Google.
     */
    public static void checkGoogleAccessTokenRefreshTime(Context c) {
        String access_token_issue_date = LoginUtils.getGoogleAccessTokenIssueDate();
        String accountType = LoginUtils.getAccountType();
        Utils.gonggaLog("checkGoogleAccessTokenRefreshTime: accountType = " + accountType);
        if (accountType.equals(LoginUtils.account_type_google)) {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            Date lastIssueDate = null;
            try {
                lastIssueDate = sdf.parse(access_token_issue_date);
            } catch (ParseException e) {
                e.printStackTrace();
                Utils.gonggaLog("LoginUtils: checkGoogleAccessTokenRefreshTime: e.toString: " + e.toString());
            }

            Date now = new Date();

            if (lastIssueDate != null) {
                // A future issue date gives a negative gap, which is never above the threshold, so
                // no refresh is attempted.
                long timeIntervalSince = now.getTime() - lastIssueDate.getTime();
                timeIntervalSince = TimeUnit.MILLISECONDS.toSeconds(timeIntervalSince);

                Utils.gonggaLog("checkGoogleAccessTokenRefreshTime: timeIntervalSince = " + timeIntervalSince);

                // refresh once the token is older than 60 seconds
                if (timeIntervalSince > 60.0) {
                    Utils.gonggaLog("checkGoogleAccessTokenRefreshTime: more than a day > call refreshAppleAccessToken ");

                    String refresh_token = LoginUtils.getGoogleRefreshToken();
                    // The account type is already known to be Google here, so this returns the id
                    // of the last signed-in GoogleSignInAccount, or "" when there is none, which
                    // stops the refresh below.
                    String userId = LoginUtils.getTargetUserId();

                    Utils.gonggaLog("checkGoogleAccessTokenRefreshTime: refresh_token present = " + !refresh_token.equals(""));
                    Utils.gonggaLog("checkGoogleAccessTokenRefreshTime: userId = " + userId);

                    if (userId.equals("") || refresh_token.equals("")) {
                        return;
                    }

                    WaitingDialog.showWaitingDialog(c);

                    GonggaRequestUtil.refreshGoogleAccessToken(
                            new Callback() {
                                @Override
                                public void onFailure(Call call, final IOException e) {
                                    WaitingDialog.cancelWaitingDialog();
                                    Utils.gonggaLog("checkGoogleAccessTokenRefreshTime: ERROR Message : " + e.getMessage());
                                    e.printStackTrace();
                                }

                                @Override
                                public void onResponse(Call call, Response response) throws IOException {

                                    // OkHttp's Headers iterates as Kotlin name/value pairs; only
                                    // the names are logged, and the Set-Cookie value below is only
                                    // checked for presence, never stored.
                                    for (Pair<? extends String, ? extends String> pair : response.headers()) {
                                        Utils.gonggaLog("checkGoogleAccessTokenRefreshTime: onResponse: header " + pair.getFirst());
                                    }

                                    String cookie = response.headers().get("Set-Cookie");
                                    Utils.gonggaLog("checkGoogleAccessTokenRefreshTime: onResponse: Set-Cookie present = " + (cookie != null));

                                    final String data = response.body().string();
                                    WaitingDialog.cancelWaitingDialog();
                                    Utils.gonggaLog("checkGoogleAccessTokenRefreshTime: onResponse: json data length = " + data.length());
                                    try {
                                        // All three fields are read before either setter runs, so
                                        // a reply missing any of them saves nothing; session_id is
                                        // only logged.
                                        JSONObject reader = new JSONObject(data);
                                        final String access_token = reader.getString("access_token");
                                        final String refresh_token = reader.getString("access_token_issue_date");
                                        final String session_id = reader.getString("session_id");

                                        Utils.gonggaLog("checkGoogleAccessTokenRefreshTime callback: access_token received");
                                        Utils.gonggaLog("checkGoogleAccessTokenRefreshTime callback: refresh_token = " + refresh_token);
                                        Utils.gonggaLog("checkGoogleAccessTokenRefreshTime callback: session_id received = " + !session_id.equals(""));

                                        LoginUtils.setGoogleAccessToken(access_token);
                                        LoginUtils.setGoogleAccessTokenIssueDate(refresh_token);

                                    } catch (JSONException e) {
                                        Utils.gonggaLog("checkGoogleAccessTokenRefreshTime callback: catch: " + e.getMessage());
                                        e.printStackTrace();
                                    }
                                }
                            }
                    );
                } else {
                    Utils.gonggaLog("checkGoogleAccessTokenRefreshTime: not more than a day");
                }
            } else {
                Utils.gonggaLog("checkGoogleAccessTokenRefreshTime: date == null. skip.");
            }
        }
    }

    /**
     * Apple and Google tokens come from the prefs. The Kakao token is taken from the SDK's token
     * manager only when hasToken() is true; otherwise, as for any other type, the result is "".
     */
    public static String getTargetAccessToken() {
        String accountType = LoginUtils.getAccountType();
        if (accountType.equals(LoginUtils.account_type_apple)) {
            return LoginUtils.getAppleAccessToken();
        } else {
            if (accountType.equals(LoginUtils.account_type_kakao)) {
                if (AuthApiClient.getInstance().hasToken()) {
                    return AuthApiClient.getInstance().getTokenManagerProvider().getManager().getToken().getAccessToken();
                }

            } else if (accountType.equals(LoginUtils.account_type_google)) {
                return LoginUtils.getGoogleAccessToken();
            }
            return "";
        }
    }

    /**
     * Kakao uses the id held by GlobalApplication.getUserId_2(), and Google uses the id of the
     * last signed-in account, so Google gives "" once no account is signed in on the device.
     */
    public static String getTargetUserId() {
        String accountType = LoginUtils.getAccountType();
        if (accountType.equals(LoginUtils.account_type_apple)) {
            return LoginUtils.getAppleUserId();
        } else {
            if (accountType.equals(LoginUtils.account_type_kakao)) {
                return GlobalApplication.getUserId_2();
            } else if (accountType.equals(LoginUtils.account_type_google)) {
                GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(GlobalApplication.getGlobalApplicationContext());
                if (acct != null) {
                    return acct.getId();
                }
            }
            return "";
        }
    }

    /**
     * Same dispatch as getTargetUserId: the Apple nickname saved in the prefs, the Kakao nickname
     * field of GlobalApplication, or the Google display name of the last signed-in account.
     */
    public static String getTargetNickname() {
        String accountType = LoginUtils.getAccountType();
        if (accountType.equals(LoginUtils.account_type_apple)) {
            return LoginUtils.getAppleNickname();
        } else {
            if (accountType.equals(LoginUtils.account_type_kakao)) {
                return GlobalApplication.nickname;
            } else if (accountType.equals(LoginUtils.account_type_google)) {
                GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(GlobalApplication.getGlobalApplicationContext());
                if (acct != null) {
                    return acct.getDisplayName();
                }
            }
            return "";
        }
    }

    /**
     * Same dispatch again for the email: the saved Apple email, the Kakao email field of
     * GlobalApplication, or the Google account's email, with "" for any other type.
     */
    public static String getTargetEmail() {
        String accountType = LoginUtils.getAccountType();
        if (accountType.equals(LoginUtils.account_type_apple)) {
            return LoginUtils.getAppleEmail();
        } else {
            if (accountType.equals(LoginUtils.account_type_kakao)) {
                return GlobalApplication.email;
            } else if (accountType.equals(LoginUtils.account_type_google)) {
                GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(GlobalApplication.getGlobalApplicationContext());
                if (acct != null) {
                    return acct.getEmail();
                }
            }
            return "";
        }
    }

    public static String getTargetThumbnail() {
        String accountType = LoginUtils.getAccountType();
        if (accountType.equals(LoginUtils.account_type_apple)) { // 애플 로그인 시에는 썸네일이 없습니다.
            return "";
        } else {
            if (accountType.equals(LoginUtils.account_type_kakao)) {
                return GlobalApplication.kakaoThumbnail;
            } else if (accountType.equals(LoginUtils.account_type_google)) {
                GoogleSignInAccount acct = GoogleSignIn.getLastSignedInAccount(GlobalApplication.getGlobalApplicationContext());
                // A Google account may have no photo, so both the account and its photo URL are
                // checked before toString; either null gives "".
                if (acct != null && acct.getPhotoUrl() != null) {
                    return acct.getPhotoUrl().toString();
                }
            }
            return "";
        }
    }
}
