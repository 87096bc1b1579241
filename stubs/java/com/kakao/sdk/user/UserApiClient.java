package com.kakao.sdk.user;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.AuthApiClient;
import com.kakao.sdk.auth.TokenManager;
import com.kakao.sdk.auth.model.OAuthToken;
import com.kakao.sdk.common.model.KakaoSdkError;
import com.kakao.sdk.user.model.AccessTokenInfo;
import com.kakao.sdk.user.model.Account;
import com.kakao.sdk.user.model.Profile;
import com.kakao.sdk.user.model.User;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

/**
 * Stand-in for the Kakao user client (Kakao sign-in is not available here). It signs in one
 * configured user, given by the system properties kakao.user.id, kakao.user.nickname,
 * kakao.user.email and kakao.user.thumbnail, and hands out a fresh random access token on each
 * sign-in. Callbacks run later on the main thread, as the SDK's do.
 */
public class UserApiClient {
    private static final UserApiClient instance = new UserApiClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static UserApiClient getInstance() {
        return instance;
    }

    private TokenManager tokenManager() {
        return AuthApiClient.getInstance().getTokenManagerProvider().getManager();
    }

    static Long configuredUserId() {
        return Long.valueOf(System.getProperty("kakao.user.id", "1000001"));
    }

    /**
     * Ignores the context and shows no sign-in page. Unlike the SDK, it never fails or cancels,
     * and it stores the token before the callback runs.
     */
    public void loginWithKakaoAccount(Context context, Function2<? super OAuthToken, ? super Throwable, Unit> callback) {
        OAuthToken token = new OAuthToken(UUID.randomUUID().toString());
        tokenManager().setToken(token);
        mainHandler.post(() -> callback.invoke(token, null));
    }

    public void me(Function2<? super User, ? super Throwable, Unit> callback) {
        if (tokenManager().getToken() == null) {
            mainHandler.post(() -> callback.invoke(null, new KakaoSdkError("not signed in", true)));
            return;
        }
        Profile profile = new Profile(System.getProperty("kakao.user.nickname", "Kakao user"),
                System.getProperty("kakao.user.thumbnail", ""));
        User user = new User(configuredUserId(), new Account(System.getProperty("kakao.user.email", ""), profile));
        mainHandler.post(() -> callback.invoke(user, null));
    }

    public void accessTokenInfo(Function2<? super AccessTokenInfo, ? super Throwable, Unit> callback) {
        if (tokenManager().getToken() == null) {
            mainHandler.post(() -> callback.invoke(null, new KakaoSdkError("no token", true)));
        } else {
            // An empty info, with none of the token id or expiry that the SDK's carries.
            AccessTokenInfo info = new AccessTokenInfo();
            mainHandler.post(() -> callback.invoke(info, null));
        }
    }

    public void logout(Function1<? super Throwable, Unit> callback) {
        tokenManager().clear();
        mainHandler.post(() -> callback.invoke(null));
    }
}
