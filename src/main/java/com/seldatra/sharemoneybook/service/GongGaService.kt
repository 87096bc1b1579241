package com.seldatra.sharemoneybook.service

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.IBinder
import androidx.core.app.NotificationCompat
import com.seldatra.sharemoneybook.R
import com.seldatra.sharemoneybook.observer.RCSObserver
import com.seldatra.sharemoneybook.util.Utils

class GongGaService : Service() {


    override fun onBind(intent: Intent): IBinder {
        // Return the communication channel to the service.
        TODO("Return the communication channel to the service.")
    }

    override fun onCreate() {
        super.onCreate()

        Utils.gonggaLog("GongGaService onCreate")
        // NotificationChannel exists only from API 26, so the channel, the foreground start and
        // the observer registration all sit inside this check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

            val CHANNEL_ID = "GongGa_RCS_Notification_channel"
            val CHANNEL_NAME = getString(R.string.gongga_service_channel_content)
            val PRIORITY = NotificationManager.IMPORTANCE_DEFAULT

            val notificationChannel =
                NotificationChannel(CHANNEL_ID, CHANNEL_NAME, PRIORITY)

            val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            notificationManager.createNotificationChannel(notificationChannel)
            // The channel is created first because this notification is posted on CHANNEL_ID.
            val builder = NotificationCompat.Builder(this, CHANNEL_ID).run {
                setSmallIcon(R.drawable.logo8_alpha2)
                setContentTitle(getString(R.string.gongga_service_title))
                setStyle(
                    NotificationCompat.BigTextStyle()
                        .bigText(getString(R.string.gongga_service_content))
                )
            }.build()

            val NOTIFICATION_ID = 1
            startForeground(NOTIFICATION_ID, builder)

            // The field is assigned before registration, so even if registration throws, onDestroy
            // still sees it initialized and calls unregister.
            rcsObserver = RCSObserver(null)
            // A failed registration is logged and swallowed, which leaves the service in the
            // foreground without observing anything.
            try {
                this.contentResolver.registerContentObserver(
                    Uri.parse("content://im/chat"),
                    true, rcsObserver
                )
            } catch (e: Exception) {
                Utils.gonggaLog("GongGaService: onCreate: failed to registerContentObserver: e.toString() = $e")
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        Utils.gonggaLog("GongGaService onDestroy")

        // The observer is only created on API 26 and above
        if (::rcsObserver.isInitialized) {
            this.contentResolver.unregisterContentObserver(rcsObserver)
        }
    }


    /**
     * Builds a separate high-importance channel with id "1" that has lights, a green light colour,
     * vibration and private lock-screen visibility.
     */
    private fun createNotificationChannel() {
        val notificationManager =
            applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notificationChannel = NotificationChannel("1", "TEST!", NotificationManager.IMPORTANCE_HIGH)
        notificationChannel.description = "채널설명"
        notificationChannel.enableLights(true)
        notificationChannel.lightColor = Color.GREEN
        notificationChannel.enableVibration(true)
        notificationChannel.lockscreenVisibility = Notification.VISIBILITY_PRIVATE
        notificationManager.createNotificationChannel(notificationChannel)
    }



    private lateinit var rcsObserver: RCSObserver
}
