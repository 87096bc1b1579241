package com.seldatra.sharemoneybook.adapter;

/**
 * 자동문자 등록된 자산 리스트 클릭 인터페이스
 */
public interface OnAutoSmsRuleListClick {
    /**
     * 자동문자 등록된 자산 클릭할 때, 인터페이스
     * @param sourceType
     * @param sourceId
     */
    void onClick(int sourceType, String sourceId);
    /**
     * 문자 규칙 만들기 버튼 클릭 인터페이스
     * @param sourceId
     */
    void onMakeNewRuleClick(String sourceId);
}
