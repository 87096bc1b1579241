package com.seldatra.sharemoneybook.adapter;

/**
 * 카테고리 리스트 클릭
 */
public interface OnCategoryClick {
    /**
     * 카테고리 리스트 클릭
     * @param isIncome true: 수입, false: 지출
     * @param majorCategoryId
     * @param majorCategoryName
     * @param subCategoryId
     * @param subCategoryName
     * @param sourceId
     */
    void onClick(boolean isIncome, String majorCategoryId, String majorCategoryName, String subCategoryId, String subCategoryName, String sourceId);
}
