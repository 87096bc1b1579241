/*
 * Lacks the SDK's profileImageUrl.
 */
package com.kakao.sdk.user.model;

/** Stand-in for a Kakao profile: nickname and thumbnail. */
public class Profile {
    private final String nickname;
    private final String thumbnailImageUrl;

    public Profile(String nickname, String thumbnailImageUrl) {
        this.nickname = nickname;
        this.thumbnailImageUrl = thumbnailImageUrl;
    }

    public String getNickname() {
        return nickname;
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }
}
