/*
 * Wraps an array of room members so it can sit as one element of a larger array.
 */
package com.seldatra.sharemoneybook.data.RoomListData;

public class RoomUsersInfo {
    public RoomUserInfo[] roomUserInfo;
}
