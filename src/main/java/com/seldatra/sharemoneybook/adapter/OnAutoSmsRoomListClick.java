package com.seldatra.sharemoneybook.adapter;

/**
 * 자동문자 등록된 그룹 리스트 클릭 인터페이스
 */
public interface OnAutoSmsRoomListClick {
    /**
     * 자동문자 등록된 그룹을 클릭할 때, 인터페이스
     * @param ruleId
     * @param ruleName
     * @param sourceId
     */
    void onClick(String ruleId, String ruleName, String sourceId);

    /**
     * Same arguments as onClick, without the enable flag.
     */
    void onLongClick(String ruleId, String ruleName, String sourceId);

    void onEnableClick(String ruleId, String ruleName, boolean isEnable, String sourceId);

    /**
     * Called to move this group to the top.
     */
    void onMoveToTopClick(String ruleId, String ruleName, String sourceId);
}
