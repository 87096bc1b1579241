/*
 * Covers the room list. Two rooms made through the add dialog appear in creation order, and moving
 * the second to the top reorders the list. Tapping the top card then opens that room's book.
 * createRoom is shared with other tests and must follow a click on btnAddRoom, because it waits
 * for the dialog that click shows.
 */
package com.seldatra.sharemoneybook;

import static org.junit.Assert.assertEquals;

import com.seldatra.sharemoneybook.common.dialog.GonggaEditTextDialog;

import org.junit.Test;

public class RoomListTest extends AppTestBase {

    /** Fills the new room dialog that the add button opened. */
    static void createRoom(RoomListActivity roomList, String name) {
        GonggaEditTextDialog dialog = waitForFragment(roomList, "NEW_ROOM_DIALOG");
        // The dialog's edit field exists only once its view is built, so its text cannot be set
        // before this wait.
        waitUntil("dialog", () -> dialog.et != null);
        dialog.et.setText(name);
        click(dialog.btnConfirm);
    }

    @Test
    public void roomsAreCreatedMovedToTopAndOpened() {
        RoomListActivity roomList = signInWithKakao();
        click(roomList.btnAddRoom);
        createRoom(roomList, "Household");
        waitUntil("first room", () -> roomList.roomFullInfo.roomBaseInfo.length == 1);
        click(roomList.btnAddRoom);
        createRoom(roomList, "Trip");
        waitUntil("second room", () -> roomList.roomFullInfo.roomBaseInfo.length == 2);
        assertEquals("Trip", roomList.roomFullInfo.roomBaseInfo[1].roomNickName);

        roomList.onMoveToTopClick(roomList.roomFullInfo.roomBaseInfo[1].roomId, roomList.roomFullInfo.roomBaseInfo[1].roomNo, "0");
        waitUntil("moved", () -> "Trip".equals(roomList.roomFullInfo.roomBaseInfo[0].roomNickName));

        click(roomList.mRecyclerView.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.cv));
        MoneyBookActivity moneyBook = next(roomList, MoneyBookActivity.class);
        assertEquals("Trip", moneyBook.roomNickname);
    }
}
