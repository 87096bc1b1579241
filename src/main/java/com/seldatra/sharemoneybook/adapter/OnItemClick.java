package com.seldatra.sharemoneybook.adapter;

import com.seldatra.sharemoneybook.data.MoneyBookData.ItemBaseInfo;

public interface OnItemClick {
    /**
     * 메인에서 아이템 리스트에 쓰기 버튼을 클릭할 때의 콜백
     * @param date 클릭된 날짜
     */
    void onHeaderWriteClick(String date);

    /**
     * 메인에서 아이템 리스트에 표시된 문자를 클릭할 때의 콜백
     * @param itemBaseInfo
     */
    void onContentClick(ItemBaseInfo itemBaseInfo);

    /**
     * Called when the move button is clicked; it carries no item or date.
     */
    void onMoveButtonClick();
}
