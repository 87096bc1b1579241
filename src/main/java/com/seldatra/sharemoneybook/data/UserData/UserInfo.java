/*
 * Public profile fields of one user; toString gives only the nickname, or "null" when it is unset.
 */
package com.seldatra.sharemoneybook.data.UserData;

public class UserInfo {

    public String userId;
    public String nickName;
    public String roomAuth;
    public String email;
    public String account_type;
    public String roomId;

    public String thumbnailURL; // 가져온 image의 실제 URL

    @Override
    public String toString() {
        return "" + nickName;
    }
}
