package com.kakao.sdk.user.model;

/** Stand-in for the Kakao token check result; the app only tells success from failure. */
public class AccessTokenInfo {
}
