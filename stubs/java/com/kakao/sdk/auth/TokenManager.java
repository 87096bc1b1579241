package com.kakao.sdk.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.KakaoSdk;

/**
 * Stand-in for the Kakao token store. The token lives in the app's own preferences, so it
 * survives a restart the way a signed-in session does.
 */
public class TokenManager {
    private static final String PREFS = "kakao_sdk_stand_in";
    private static final String KEY_TOKEN = "access_token";

    private SharedPreferences prefs() {
        return KakaoSdk.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Returns null when no user is signed in. */
    public OAuthToken getToken() {
        String token = prefs().getString(KEY_TOKEN, null);
        return token == null ? null : new OAuthToken(token);
    }

    public void setToken(OAuthToken token) {
        prefs().edit().putString(KEY_TOKEN, token.getAccessToken()).commit();
    }

    public void clear() {
        prefs().edit().remove(KEY_TOKEN).commit();
    }
}
