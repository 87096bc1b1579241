package com.seldatra.sharemoneybook.adapter;

/**
 * 자산 클릭 인터페이스
 */
public interface OnAutoSmsSourceListClick {
    /**
     * 자동문자 등록된 자산 클릭할 때, 인터페이스
     * @param isIncome
     * @param ruleId
     * @param ruleName
     */
    void onClick(boolean isIncome, String ruleId, String ruleName);
}
