/*
 * Holds one user's settings for one room, next to the room owner's base day and decimal point
 * values.
 */
package com.seldatra.sharemoneybook.data.RoomSettingsData;

public class RoomSettingsInfo {
    public String nickName;
    public int roomPriceSumStatus;
    public String thumbStatus;
    public int notification;
    public int roomBaseDay;
    public int roomOwnerBaseDay;
    public int roomOwnerDecimalPoint;
}
