/*
 * Puts itself in the foreground as soon as it is created, with a low-importance notification, and
 * keeps a process-wide flag that is set in onCreate and cleared in onDestroy. On Android O and
 * later it first creates the notification channel that the builder is given.
 */
package com.ixrania.taxidriver

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder

/**
 * Keeps the app in the foreground with one notification while the driver works.
 */
class ForegroundService : Service() {
    companion object {
        /**
         * True from onCreate until onDestroy; other code in the process can read it to tell
         * whether an instance exists.
         */
        var serviceIsLive = false
        private const val CHANNEL_ID = "foreground"
    }

    override fun onCreate() {
        super.onCreate()
        serviceIsLive = true
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channel = NotificationChannel(CHANNEL_ID, getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW)
            (getSystemService(NOTIFICATION_SERVICE) as NotificationManager).createNotificationChannel(channel)
            Notification.Builder(this, CHANNEL_ID)
        } else {
            Notification.Builder(this)
        }
        val notification = builder.setSmallIcon(android.R.drawable.ic_menu_mylocation)
            .setContentText(getString(R.string.foreground_text))
            .build()
        // Notification id 1. startForeground does not accept an id of 0.
        startForeground(1, notification)
    }

    /**
     * Binding is not supported: every bind request gets null.
     */
    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        serviceIsLive = false
    }
}
