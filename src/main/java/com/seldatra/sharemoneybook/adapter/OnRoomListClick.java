/*
 * Callbacks for the long-press and move-to-top actions on a room list entry.
 */
package com.seldatra.sharemoneybook.adapter;

public interface OnRoomListClick {
    void onLongClick(String roomId, String roomName, String roomTitle);
    void onMoveToTopClick(String roomId, String roomName, String sequence);
}
