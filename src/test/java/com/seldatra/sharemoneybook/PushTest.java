package com.seldatra.sharemoneybook;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.google.firebase.messaging.RemoteMessage;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.firebase.fcm.MyFirebaseMessagingService;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PushTest extends AppTestBase {

    @Test
    public void aDataMessagePostsANotificationThatOpensTheRoom() {
        RoomListActivity roomList = signInWithKakao();
        click(roomList.btnAddRoom);
        RoomListTest.createRoom(roomList, "Household");
        click(roomList.btnAddRoom);
        RoomListTest.createRoom(roomList, "Trip");
        waitUntil("rooms", () -> roomList.roomFullInfo.roomBaseInfo.length == 2);
        String tripId = roomList.roomFullInfo.roomBaseInfo[1].roomId;

        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        NotificationManager notifications = (NotificationManager) GlobalApplication.getGlobalApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(new RemoteMessage.Builder("sender").build());
        assertEquals(0, shadowOf(notifications).size());

        service.onMessageReceived(new RemoteMessage.Builder("sender")
                .addData("ROOM_ID", tripId).addData("ROOM_NICK_NAME", "Trip")
                .addData("title", "Trip").addData("message", "Jun wrote Lunch").build());
        assertEquals(1, shadowOf(notifications).size());
        Notification notification = shadowOf(notifications).getAllNotifications().get(0);
        assertEquals(GlobalApplication.COMMON_NOTIFICATION_CHANNEL_ID, notification.getChannelId());

        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tapped).setup().get();
        RoomListActivity opened = next(login, RoomListActivity.class);
        MoneyBookActivity book = next(opened, MoneyBookActivity.class);
        assertEquals(tripId, MoneyBookActivity.roomId);
        assertEquals("Trip", book.roomNickname);
    }
}
