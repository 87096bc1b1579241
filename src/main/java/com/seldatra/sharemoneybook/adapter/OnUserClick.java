/*
 * Callbacks for the exit and delegation actions on a user; each receives the full user list and
 * the index of the chosen user.
 */
package com.seldatra.sharemoneybook.adapter;

import com.seldatra.sharemoneybook.data.UserData.UserInfo;

import java.util.ArrayList;

public interface OnUserClick {
    void onExitClick(ArrayList<UserInfo> userInfoArray, int position);
    void onDelegationClick(ArrayList<UserInfo> userInfoArray, int position);
}
