/*
 * Callback that receives the id of a clicked friend.
 */
package com.seldatra.sharemoneybook.adapter;

public interface OnFriendClick {
    void onFriendClick(String friendId);
}
