/*
 * Branches on the stored account type to a check for that provider. Apple and Google go through
 * LoginUtils helpers that take the context. Kakao asks the Kakao SDK for the current token info
 * and only logs the outcome. Any other account type does nothing. showTestNotification is a
 * separate static helper.
 */
package com.seldatra.sharemoneybook.receiver;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.NotificationCompat;

import com.seldatra.sharemoneybook.R;
import com.seldatra.sharemoneybook.common.GlobalApplication;
import com.seldatra.sharemoneybook.util.LoginUtils;
import com.seldatra.sharemoneybook.util.Utils;
import com.kakao.sdk.user.UserApiClient;

/**
 * Fired by the alarm that GlobalApplication sets every five hours: renews the signed-in account's
 * access token while the app is not in the foreground.
 */
public class TokenRefreshReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String accountType = LoginUtils.getAccountType();
        Utils.gonggaLog("TokenRefreshReceiver: onReceive: accountType = " + accountType);

        // equals is called on accountType, so getAccountType must not return null here.
        if (accountType.equals(LoginUtils.account_type_apple)) {
            LoginUtils.checkAppleAccessTokenRefreshTime(context);
        } else if (accountType.equals(LoginUtils.account_type_google)) {
            LoginUtils.checkGoogleAccessTokenRefreshTime(context);
        } else if (accountType.equals(LoginUtils.account_type_kakao)) {
            // The SDK callback must return a value, and null stands for no result. Neither the
            // token info nor the error is acted on beyond the log line.
            UserApiClient.getInstance().accessTokenInfo((accessTokenInfo, error) -> {
                Utils.gonggaLog("TokenRefreshReceiver: kakao token checked, error = " + error);
                return null;
            });
        }
    }

    /**
     * Posts a plain notification on the common channel; used to see that a broadcast arrived.
     */
    public static void showTestNotification(Context context, String title, String message) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, GlobalApplication.COMMON_NOTIFICATION_CHANNEL_ID)
                .setSmallIcon(R.drawable.logo8_alpha2)
                .setContentTitle(title)
                .setContentText(message)
                .setGroup(GlobalApplication.GROUP_KEY_COMMON_NOTIFICATION)
                .setAutoCancel(true);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {
            // The id is the current time modulo Integer.MAX_VALUE, so it fits in an int and
            // differs between calls made in different milliseconds. Earlier notifications
            // therefore stay in place rather than being replaced, though two posts in the same
            // millisecond share one id.
            notificationManager.notify((int) (System.currentTimeMillis() % Integer.MAX_VALUE), builder.build());
        }
    }
}
