package com.seldatra.sharemoneybook.adapter;

/**
 * 자산 선택 콜백 인터페이스
 */
public interface OnSourceClick {
    /**
     * 자산 선택할 때, 콜백 인터페이스
     * @param isTempReset
     * @param sourceId
     * @param sourceName
     */
    void onClick(boolean isTempReset, String sourceId, String sourceName);
    /**
     * Long click passes no enable state or room.
     */
    void onLongClick(String sourceId, String sourceName);
    void onEditClick(String sourceId, String sourceName, boolean isEnable);
    void onDeleteClick(String sourceId, String sourceName);
    /**
     * Unlike the other callbacks, this one also needs the room ID.
     */
    void onMoveToTopClick(String roomId, String sourceId, String sourceName);
}
