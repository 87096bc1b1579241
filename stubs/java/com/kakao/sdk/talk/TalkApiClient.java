package com.kakao.sdk.talk;

import android.os.Handler;
import android.os.Looper;

import com.kakao.sdk.auth.AuthApiClient;
import com.kakao.sdk.common.model.KakaoSdkError;
import com.kakao.sdk.talk.model.Friend;
import com.kakao.sdk.talk.model.Friends;

import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

/**
 * Stand-in for the Kakao talk client. The signed-in user's friends are the system property
 * kakao.friends, a comma-separated list of id:nickname pairs; without a token it reports an
 * invalid-token error.
 */
public class TalkApiClient {
    private static final TalkApiClient instance = new TalkApiClient();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public static TalkApiClient getInstance() {
        return instance;
    }

    public void friends(Function2<? super Friends, ? super Throwable, Unit> callback) {
        if (!AuthApiClient.getInstance().hasToken()) {
            mainHandler.post(() -> callback.invoke(null, new KakaoSdkError("no token", true)));
            return;
        }
        List<Friend> list = new ArrayList<>();
        for (String entry : System.getProperty("kakao.friends", "").split(",")) {
            String[] pair = entry.trim().split(":", 2);
            if (pair.length == 2) {
                list.add(new Friend(Long.valueOf(pair[0].trim()), pair[1].trim(), ""));
            }
        }
        Friends friends = new Friends(list);
        mainHandler.post(() -> callback.invoke(friends, null));
    }
}
