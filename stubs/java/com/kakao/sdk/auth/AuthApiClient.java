package com.kakao.sdk.auth;

/** Stand-in for the Kakao auth client: tells whether a token is held and hands it out. */
public class AuthApiClient {
    private static final AuthApiClient instance = new AuthApiClient();
    private final TokenManagerProvider tokenManagerProvider = new TokenManagerProvider();

    public static AuthApiClient getInstance() {
        return instance;
    }

    public TokenManagerProvider getTokenManagerProvider() {
        return tokenManagerProvider;
    }

    public boolean hasToken() {
        return tokenManagerProvider.getManager().getToken() != null;
    }
}
