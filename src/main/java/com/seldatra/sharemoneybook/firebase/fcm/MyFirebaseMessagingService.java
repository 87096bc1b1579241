package com.seldatra.sharemoneybook.firebase.fcm;

import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.seldatra.sharemoneybook.LoginActivity;
import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.util.LoginUtils;
import com.seldatra.sharemoneybook.util.Utils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Receives FCM messages and turns data payloads into local notifications.
 */
public class MyFirebaseMessagingService extends FirebaseMessagingService {

    /** Counts up from the clock at start, so ids also stay apart from those of earlier runs. */
    private static final AtomicInteger nextNotificationId = new AtomicInteger((int) System.currentTimeMillis());

    /**
     * Called when message is received.
     *
     * @param remoteMessage Object representing the message received from Firebase Cloud Messaging.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        Utils.gonggaLog("MyFirebaseMessagingService: From: " + remoteMessage.getFrom());
        Utils.gonggaLog("MyFirebaseMessagingService: getMessageId: " + remoteMessage.getMessageId());
        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            Utils.gonggaLog("MyFirebaseMessagingService: Message data payload: " + remoteMessage.getData());

            sendNotification(remoteMessage.getData());
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Utils.gonggaLog("MyFirebaseMessagingService: Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    /**
     * Called when a new token is generated or an existing token is changed.
     */
    @Override
    public void onNewToken(String token) {
        Utils.gonggaLog("MyFirebaseMessagingService: Refreshed token");

        sendRegistrationToServer(token);
    }

    /**
     * Schedule async work using WorkManager.
     */
    private void scheduleJob() {
        OneTimeWorkRequest work = new OneTimeWorkRequest.Builder(MyWorker.class)
                .build();
        WorkManager.getInstance().beginWith(work).enqueue();
    }

    /**
     * Handle time allotted to BroadcastReceivers.
     */
    private void handleNow() {
        Utils.gonggaLog("MyFirebaseMessagingService: Short lived task is done.");
    }

    private void sendRegistrationToServer(String token) {
        // Kept in the sign-in preferences too, since onNewToken is not called again after a
        // restart; the insert_*_user calls of the next sign-in send it to the server.
        GlobalApplication.fToken = token;
        LoginUtils.setFirebaseToken(token);
    }

    private void sendNotification(String messageBody) {

    }

    /**
     * Does nothing for a null or empty map. Keys missing from the map come back as null and are
     * passed on as null.
     */
    private void sendNotification(Map<String, String> dataMap) {
        Utils.gonggaLog("MyFirebaseMessagingService: sendNotification");

        if (dataMap != null && dataMap.size() > 0) {
            String roomId = dataMap.get("ROOM_ID");
            String roomNickName = dataMap.get("ROOM_NICK_NAME");

            // Tapping the notification opens LoginActivity with the room id and nickname as
            // extras.
            Intent intent = new Intent(this, LoginActivity.class);
            Bundle bundle = new Bundle();

            Utils.gonggaLog("MyFirebaseMessagingService: sendNotification: roomId = " + roomId);
            Utils.gonggaLog("MyFirebaseMessagingService: sendNotification: roomNickName = " + roomNickName);
            bundle.putString("roomId", roomId);
            bundle.putString("roomNickname", roomNickName);
            intent.putExtras(bundle);

            // If LoginActivity is already in the task, the activities above it are cleared instead
            // of a new copy being stacked.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Each notification has its own id, used as its PendingIntent's request code too, so
            // FLAG_UPDATE_CURRENT never replaces the extras of an earlier notification.
            int notificationId = nextNotificationId.getAndIncrement();
            PendingIntent pendingIntent = PendingIntent.getActivity(this, notificationId /* Request code */, intent,
                    PendingIntent.FLAG_UPDATE_CURRENT);

            String title = dataMap.get("title");
            String message = dataMap.get("message");
            String messageBody = dataMap.get("message");

            String date = dataMap.get("item_date");
            String type = dataMap.get("item_type");
            String itemname = dataMap.get("item_name");
            String price = dataMap.get("item_price");

            Bitmap bitmap = null;

            NotificationCompat.Builder notificationBuilder = null;
            // On Android 8 and later, a notification is only shown if a channel with this id
            // already exists.
            notificationBuilder = new NotificationCompat.Builder(this, "67890")
                    .setSmallIcon(R.drawable.logo8_alpha2)
                    .setContentTitle(title)
                    .setContentText(message)
                    .setPriority(NotificationCompat.PRIORITY_LOW)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

            // For the thumbnail
            String thumbnailURL = dataMap.get("thumbnailURL");
            // Picasso's get() loads synchronously, which is allowed because onMessageReceived runs
            // off the main thread. If loading fails, the notification is still posted without a
            // large icon.
            if (thumbnailURL != null) {
                try {
                    if (thumbnailURL.length() > 0) {
                        bitmap = Picasso.with(getApplicationContext()).load(thumbnailURL).get();
                        notificationBuilder.setLargeIcon(bitmap);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                    Utils.gonggaLog("MyFirebaseMessagingService: sendNotification: e.getMessage: " + e.getMessage());
                } catch (Exception e) {
                    e.printStackTrace();
                    Utils.gonggaLog("MyFirebaseMessagingService: sendNotification: e.getMessage: " + e.getMessage());
                }
            }

            NotificationManagerCompat notificationManager = NotificationManagerCompat.from(this);
            notificationManager.notify(notificationId, notificationBuilder.build());
        }
    }
}
