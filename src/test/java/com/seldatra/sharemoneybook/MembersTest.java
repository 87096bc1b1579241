/*
 * Exercises a room's member list: invitations through the Kakao friend dialog, a refused duplicate
 * invitation, removing a member and handing the room to another. The invitees sign in first, and
 * the kakao.friends system property is set before signing in as the room's creator. indexOf finds
 * members by userId because their order in the list changes as people join and roles move.
 */
package com.seldatra.sharemoneybook;

import static org.junit.Assert.assertEquals;

import com.seldatra.sharemoneybook.common.dialog.GonggaCommonDialog;
import com.seldatra.sharemoneybook.common.dialog.GonggaKakaoInvitationDialog;
import com.seldatra.sharemoneybook.data.UserData.UserInfo;

import org.junit.Test;

import java.util.ArrayList;

public class MembersTest extends AppTestBase {

    /**
     * Linear search on userId, returning -1 when no member matches.
     */
    static int indexOf(ArrayList<UserInfo> users, String userId) {
        for (int i = 0; i < users.size(); i++) {
            if (users.get(i).userId.equals(userId)) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void membersAreInvitedRemovedAndTheRoomHandedOver() {
        signInAs("1002", "Jun");
        signInAs("1003", "Sora");
        // Each entry is an id:name pair. 1004 never signed in, unlike 1002 and 1003.
        System.setProperty("kakao.friends", "1002:Jun,1003:Sora,1004:Nobody");
        useKakaoUser("1001", "Mina");
        MoneyBookActivity book = openNewBook("Household");

        selectTab(book, 2);
        FragmentUserList members = book.fragmentUserList;
        waitUntil("members", () -> members.arrayListUserInfo != null && members.arrayListUserInfo.size() == 1);
        click(members.btnInvite);
        GonggaKakaoInvitationDialog invite = waitForFragment(book, "INVITATION_DIALOG");
        waitUntil("friends", () -> invite.getDialog() != null);
        invite.onFriendClick("1002");
        waitUntil("Jun joined", () -> members.arrayListUserInfo.size() == 2);
        invite.onFriendClick("1003");
        waitUntil("Sora joined", () -> members.arrayListUserInfo.size() == 3);

        // Inviting 1002 a second time is refused with a message that names the user.
        invite.onFriendClick("1002");
        GonggaCommonDialog refused = waitForFragment(book, "DIALOG");
        waitUntil("message", () -> refused.tvDialogMessage != null);
        assertEquals("User 1002 is already a member.", refused.tvDialogMessage.getText().toString());
        click(refused.btnConfirm);
        invite.getDialog().cancel();

        // Sora is looked up by id rather than by a fixed position.
        members.onExitClick(members.arrayListUserInfo, indexOf(members.arrayListUserInfo, "1003"));
        confirm(book, "EXIT_DIALOG");
        waitUntil("Sora removed", () -> members.arrayListUserInfo.size() == 2);

        members.onDelegationClick(members.arrayListUserInfo, indexOf(members.arrayListUserInfo, "1002"));
        confirm(book, "DELEGATION_DIALOG");
        // After the handover, Jun is listed first with roomAuth "1".
        waitUntil("Jun owns the room", () -> "1002".equals(members.arrayListUserInfo.get(0).userId)
                && "1".equals(members.arrayListUserInfo.get(0).roomAuth));

        // Signing in as each user checks their own room lists. Jun sees the one room with roomAuth
        // "1", and Sora sees none after being removed.
        RoomListActivity jun = signInAs("1002", "Jun");
        assertEquals(1, jun.roomFullInfo.roomBaseInfo.length);
        assertEquals("1", jun.roomFullInfo.roomBaseInfo[0].roomAuth);
        assertEquals(0, signInAs("1003", "Sora").roomFullInfo.roomBaseInfo.length);
    }
}
