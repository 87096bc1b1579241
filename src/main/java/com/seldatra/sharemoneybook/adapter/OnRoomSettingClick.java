package com.seldatra.sharemoneybook.adapter;

/**
 * Room settings callbacks. Values chosen in dialogs are passed as arguments.
 */
public interface OnRoomSettingClick {
    void onBudgetClick();               // 예산 보기를 선택하면 콜백
    void onAutoNotificationParserClick();       // 자동등록을 선택하면 콜백
    /**
     * Called when the auto SMS room entry is selected.
     */
    void onAutoSmsRoomClick();
    void onAlarmClick(int alarmType);           // ON/OFF를 선택하면 콜백
    void onSourceBalanceClick();                // 자산 잔액을 선택하면 콜백
    void onCustomCategorySelectClick();         // 맞춤설정하는 카테고리 선택하면 콜백
    void onFavoriteItemListClick();             // 즐겨찾는 기능 선택하면 콜백
    void onRoomOwnerBaseDayClick(int baseDay);  // 기준날짜를 클릭하면 콜백
    void onRoomOwnerDecimalPointClick(int decimalPoint);       // 소수점위치를 클릭하면 콜백
    void onRoomPriceSumClick(int status);       // 가계부의 금액표시를 클릭하면 콜백
    void onThumbStatusClick();                  // 엄지 매달기의 ON/OFF 여부가 클릭되면 콜백
    void onNicknameClick(String nickname);      // 별명변경 콜백
}
