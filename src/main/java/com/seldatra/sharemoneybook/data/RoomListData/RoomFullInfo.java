/*
 * Collects the full room list response, with room and user arrays, count limits, and rule lists
 * for automatic SMS and notifications.
 */
package com.seldatra.sharemoneybook.data.RoomListData;

import com.seldatra.sharemoneybook.data.AutoNotification.AutoNotificationRuleInfo;
import com.seldatra.sharemoneybook.data.AutoSms.AutoSmsRulesInfo;

import java.util.ArrayList;

public class RoomFullInfo {
    public RoomBaseInfo[] roomBaseInfo;
    public int maxRoomCount;
    public int roomCountLimit;
    public RoomUsersInfo[] roomUsersInfo;
    /**
     * Both rule lists start empty, so callers can add to them without a null check. The arrays
     * above stay null until something assigns them.
     */
    public ArrayList<AutoSmsRulesInfo> autoSmeRulesInfo = new ArrayList<>();
    public ArrayList<AutoNotificationRuleInfo> autoNotificationRulesInfo = new ArrayList<>();
}
