package com.kakao.sdk.user.model;

/** Stand-in for a Kakao account: e-mail and profile. */
public class Account {
    private final String email;
    private final Profile profile;

    public Account(String email, Profile profile) {
        this.email = email;
        this.profile = profile;
    }

    public String getEmail() {
        return email;
    }

    public Profile getProfile() {
        return profile;
    }
}
