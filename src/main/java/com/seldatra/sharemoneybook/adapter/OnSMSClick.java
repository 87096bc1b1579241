package com.seldatra.sharemoneybook.adapter;

import com.seldatra.sharemoneybook.data.SMS.ParsedSMS;
import com.seldatra.sharemoneybook.data.SMS.SMS;

import java.util.ArrayList;

/**
 * 전체 문자 메시지 클릭 인터페이스
 */
public interface OnSMSClick {
    /**
     * 아이템 클릭 인터페이스
     * @param smsArrayList  현재 보여줄 문자 어레이리스트
     * @param position      클릭한 포지션
     */
    void OnSMSClick(ArrayList<SMS> smsArrayList, int position);
    /**
     * 아이템 클릭 인터페이스
     * @param parsedSMSArrayList  파싱된 현재 보여줄 문자 어레이리스트
     * @param position      클릭한 포지션
     */
    void OnParsedSMSClick(ArrayList<ParsedSMS> parsedSMSArrayList, int position);

    /**
     * 아이템 롱 클릭 인터페이스
     * @param parsedSMSArrayList  파싱된 현재 보여줄 문자 어레이리스트
     * @param position  클릭한 포지션
     */
    void OnParsedSMSLongClick(ArrayList<ParsedSMS> parsedSMSArrayList, int position);
}
