/*
 * Holds one room's identity, ordering, permission, display and notification settings as public
 * fields. Some are ints and others are Strings, and nothing here converts between them.
 */
package com.seldatra.sharemoneybook.data.RoomListData;

public class RoomBaseInfo {
    public String roomId;
    public String roomNo;
    public String roomNickName;
    public String roomOrder;
    public String roomAuth;
    public String userId;
    public int roomDecimalPoint;
    public int roomPriceSumStatus;
    public String roomPriceSum;
    public int notification;
    public String thumbStatus;
    public String autoSmsStatus;
}
