package com.seldatra.sharemoneybook.data.SMS;

/* MessageType은 SMS / RCS 둘 다 사용하기 위해서 구분지은 값입니다. */
public enum MessageType {
    /**
     * Adding or reordering values changes each value's ordinal().
     */
    SMS, //문자
    RCS //멀티미디어 메시지 및 : 그룹 메시지 등
}
