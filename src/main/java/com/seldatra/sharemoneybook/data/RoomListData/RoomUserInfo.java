/*
 * Describes one member of one room: account, display data, and that member's base day and decimal
 * point options.
 */
package com.seldatra.sharemoneybook.data.RoomListData;

public class RoomUserInfo {
    public String roomId;
    public String userId;
    public String email;
    public String account_type;
    public String nickName;
    public String roomAuth;
    public String thumbnailURL;
    public int roomBaseDay; //방 기준일
    public int roomDecimalPoint; //방 소숫점 표시 옵션
}
