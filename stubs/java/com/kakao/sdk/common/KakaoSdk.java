package com.kakao.sdk.common;

import android.content.Context;

/**
 * Stand-in for the Kakao SDK entry point (the real SDK is not served here). It keeps the
 * application context and app key that the other stand-in clients use; it reaches no Kakao server.
 */
public class KakaoSdk {
    static Context applicationContext;
    static String appKey;

    public static void init(Context context, String appKey) {
        applicationContext = context.getApplicationContext();
        KakaoSdk.appKey = appKey;
    }

    /** The application context given to init; the stand-in clients keep their state beside it. */
    public static Context getApplicationContext() {
        if (applicationContext == null) {
            throw new IllegalStateException("KakaoSdk.init was not called");
        }
        return applicationContext;
    }
}
