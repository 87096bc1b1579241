/*
 * Result holder: result starts false, and the room and rule references stay null until a caller
 * sets them.
 */
package com.seldatra.sharemoneybook.data.AutoSms;

import com.seldatra.sharemoneybook.data.RoomListData.RoomBaseInfo;

public class AutoSmsRuleResult {
    public boolean result = false;
    public RoomBaseInfo roomBaseInfo = null;
    public AutoSmsRule autoSmsRule = null;
}
