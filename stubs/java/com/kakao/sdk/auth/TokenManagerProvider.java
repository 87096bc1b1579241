package com.kakao.sdk.auth;

/** Stand-in for the Kakao token manager holder. */
public class TokenManagerProvider {
    private final TokenManager manager = new TokenManager();

    public TokenManager getManager() {
        return manager;
    }
}
