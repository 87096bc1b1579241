package com.seldatra.sharemoneybook;

import static org.junit.Assert.assertEquals;

import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.util.LoginUtils;

import org.junit.Test;

public class SignInTest extends AppTestBase {

    @Test
    public void kakaoSignInFromTheLauncherOpensTheRoomList() {
        RoomListActivity roomList = signInWithKakao();

        assertEquals(LoginUtils.account_type_kakao, LoginUtils.getAccountType());
        assertEquals("1001", GlobalApplication.getUserId_2());
        assertEquals(0, roomList.roomFullInfo.roomBaseInfo.length);
    }
}
