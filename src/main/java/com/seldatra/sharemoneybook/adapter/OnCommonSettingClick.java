package com.seldatra.sharemoneybook.adapter;

/**
 * Callbacks from common settings: languages, Google logout and unregistering.
 */
public interface OnCommonSettingClick {
    /**
     * 언어 설정 확인 선택 콜백
     */
    void onLanguagesConfirmClick();
    /**
     * 구글 로그아웃 선택 콜백
     */
    void onGoogleLogoutClick();
    /**
     * 회원 탈퇴 선택 콜백
     */
    void onUnregisterClick();
}
