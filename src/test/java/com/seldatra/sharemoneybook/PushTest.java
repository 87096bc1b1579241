/*
 * Drives the Firebase messaging service through a full push round trip. A token given to
 * onNewToken before sign-in must reach the server record of the signed-in user. Data messages must
 * become notifications, and tapping each notification must land in the right room. The tap helper
 * replays a notification's saved content intent through LoginActivity, RoomListActivity and
 * MoneyBookActivity in that order. After each tap the test reads MoneyBookActivity's static
 * roomId.
 */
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

import java.util.List;

import standin.ServerRecords;

public class PushTest extends AppTestBase {

    /** Taps the notification: the launcher signs in and opens the room it names. */
    static MoneyBookActivity tap(Notification notification) {
        // The pending intent is not fired; Robolectric's shadow hands back the intent it wraps,
        // and that intent starts the login screen as a launcher tap would.
        Intent tapped = shadowOf(notification.contentIntent).getSavedIntent();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, tapped).setup().get();
        RoomListActivity opened = next(login, RoomListActivity.class);
        return next(opened, MoneyBookActivity.class);
    }

    /**
     * Builds a data-only message with the room id and room nick name keys, plus a title and body;
     * roomName serves as both nick name and title.
     */
    static RemoteMessage roomMessage(String roomId, String roomName) {
        return new RemoteMessage.Builder("sender").addData("ROOM_ID", roomId).addData("ROOM_NICK_NAME", roomName)
                .addData("title", roomName).addData("message", "Jun wrote Lunch").build();
    }

    @Test
    public void eachDataMessagePostsANotificationThatOpensItsRoom() {
        MyFirebaseMessagingService service = Robolectric.setupService(MyFirebaseMessagingService.class);
        service.onNewToken("push-token-1");
        GlobalApplication.fToken = null; // the app restarts; Firebase does not call onNewToken again
        RoomListActivity roomList = signInWithKakao();
        assertEquals("push-token-1", ServerRecords.pushToken(server, "1001"));

        click(roomList.btnAddRoom);
        RoomListTest.createRoom(roomList, "Household");
        click(roomList.btnAddRoom);
        RoomListTest.createRoom(roomList, "Trip");
        waitUntil("rooms", () -> roomList.roomFullInfo.roomBaseInfo.length == 2);
        String householdId = roomList.roomFullInfo.roomBaseInfo[0].roomId;
        String tripId = roomList.roomFullInfo.roomBaseInfo[1].roomId;

        NotificationManager notifications = (NotificationManager) GlobalApplication.getGlobalApplicationContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // A message with no data payload must post nothing, so the count is still 0 before the two
        // room messages arrive.
        service.onMessageReceived(new RemoteMessage.Builder("sender").build());
        assertEquals(0, shadowOf(notifications).size());

        service.onMessageReceived(roomMessage(householdId, "Household"));
        service.onMessageReceived(roomMessage(tripId, "Trip"));
        List<Notification> posted = shadowOf(notifications).getAllNotifications();
        assertEquals(2, posted.size());
        assertEquals(GlobalApplication.COMMON_NOTIFICATION_CHANNEL_ID, posted.get(0).getChannelId());
        // Posting order is not relied on: the notification titled Household is picked by its title
        // extra, and the other one is taken as Trip.
        Notification household = "Household".equals(posted.get(0).extras.getString(Notification.EXTRA_TITLE)) ? posted.get(0) : posted.get(1);
        Notification trip = household == posted.get(0) ? posted.get(1) : posted.get(0);

        assertEquals("Household", tap(household).roomNickname);
        assertEquals(householdId, MoneyBookActivity.roomId);
        assertEquals("Trip", tap(trip).roomNickname);
        assertEquals(tripId, MoneyBookActivity.roomId);
    }
}
