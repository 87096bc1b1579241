package com.kakao.sdk.auth.model;

/** Stand-in for the Kakao OAuth token: only the access token is used by the app. */
public class OAuthToken {
    private final String accessToken;

    public OAuthToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getAccessToken() {
        return accessToken;
    }
}
