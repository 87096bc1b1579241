/*
 * Only id, nickname, thumbnail; the SDK's Friend also has uuid.
 */
package com.kakao.sdk.talk.model;

/** Stand-in for a Kakao friend entry. */
public class Friend {
    private final Long id;
    private final String profileNickname;
    private final String profileThumbnailImage;

    public Friend(Long id, String profileNickname, String profileThumbnailImage) {
        this.id = id;
        this.profileNickname = profileNickname;
        this.profileThumbnailImage = profileThumbnailImage;
    }

    public Long getId() {
        return id;
    }

    public String getProfileNickname() {
        return profileNickname;
    }

    public String getProfileThumbnailImage() {
        return profileThumbnailImage;
    }
}
