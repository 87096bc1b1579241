/*
 * Bundles a room listing, the room users and per-room SMS rule groups, together with two
 * room-count integers, and dumps rooms and rules to the log through Utils.gonggaLog. The
 * constructor creates all three lists empty, so showValues can run on an unfilled instance and log
 * nothing. showValues walks the rooms first and then every rule inside every group, tagging each
 * line with its indexes; the user list is never logged.
 */
package com.seldatra.sharemoneybook.data.AutoSms;

import com.seldatra.sharemoneybook.data.RoomListData.RoomBaseInfo;
import com.seldatra.sharemoneybook.data.RoomListData.RoomUsersInfo;
import com.seldatra.sharemoneybook.util.Utils;

import java.util.ArrayList;

public class AutoSmsRoomFullInfo {
    public ArrayList<RoomBaseInfo> roomBaseInfo;
    public ArrayList<RoomUsersInfo> roomUsersInfo;
    public ArrayList<AutoSmsRulesInfo> autoSmeRulesInfo;
    public int maxRoomCount;
    public int roomCountLimit;

    /**
     * Empty lists rather than nulls keep the size() calls in showValues from throwing before any
     * data is set.
     */
    public AutoSmsRoomFullInfo() {
        roomBaseInfo = new ArrayList<>();
        roomUsersInfo = new ArrayList<>();
        autoSmeRulesInfo = new ArrayList<>();
    }

    /**
     * Writes seven lines per room, each prefixed with its list index, for example "[2] roomNo:
     * ..." for the third room.
     */
    public void showValues() {
        for (int idx = 0; idx < roomBaseInfo.size(); idx++) {
            RoomBaseInfo roomBaseInfo1 = roomBaseInfo.get(idx);
            Utils.gonggaLog("[" + idx + "] roomNo: " + roomBaseInfo1.roomNo);
            Utils.gonggaLog("[" + idx + "] roomId: " + roomBaseInfo1.roomId);
            Utils.gonggaLog("[" + idx + "] roomNickName: " + roomBaseInfo1.roomNickName);
            Utils.gonggaLog("[" + idx + "] roomAuth: " + roomBaseInfo1.roomAuth);
            Utils.gonggaLog("[" + idx + "] roomOrder: " + roomBaseInfo1.roomOrder);
            Utils.gonggaLog("[" + idx + "] autoSmsStatus: " + roomBaseInfo1.autoSmsStatus);
            Utils.gonggaLog("[" + idx + "] userId: " + roomBaseInfo1.userId);
        }

        // Each group must have autoSmsRuleList set, because AutoSmsRulesInfo leaves it null and
        // the inner loop calls size() on it directly.
        for (int idx = 0; idx < autoSmeRulesInfo.size(); idx++) {
            AutoSmsRulesInfo autoSmCurrentRulesInfo = autoSmeRulesInfo.get(idx);

            for (int idx2 = 0; idx2 < autoSmCurrentRulesInfo.autoSmsRuleList.size(); idx2++) {
                AutoSmsRule autoSmsRule = autoSmCurrentRulesInfo.autoSmsRuleList.get(idx2);
                // Lines carry a group index and a rule index, so the second rule of the first
                // group logs as "[0][1] roomNo: ...".
                Utils.gonggaLog("["+idx+"]["+idx2+"] roomNo: " + autoSmsRule.roomNo);
                Utils.gonggaLog("["+idx+"]["+idx2+"] ruleId: " + autoSmsRule.ruleId);
                Utils.gonggaLog("["+idx+"]["+idx2+"] ruleOrder: " + autoSmsRule.ruleOrder);
                Utils.gonggaLog("["+idx+"]["+idx2+"] handleAllSms: " + autoSmsRule.handleAllSms);
                Utils.gonggaLog("["+idx+"]["+idx2+"] userName: " + autoSmsRule.userName);
                Utils.gonggaLog("["+idx+"]["+idx2+"] cardNumber: " + autoSmsRule.cardNumber);
                Utils.gonggaLog("["+idx+"]["+idx2+"] cardBankName: " + autoSmsRule.cardBankName);
            }
        }
    }

}
