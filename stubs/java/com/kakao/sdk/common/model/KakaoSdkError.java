package com.kakao.sdk.common.model;

/**
 * Stand-in for the Kakao SDK error type: the only error the stand-in reports is a missing or
 * invalid token.
 */
public class KakaoSdkError extends RuntimeException {
    private final boolean invalidToken;

    public KakaoSdkError(String message, boolean invalidToken) {
        super(message);
        this.invalidToken = invalidToken;
    }

    public boolean isInvalidTokenError() {
        return invalidToken;
    }
}
