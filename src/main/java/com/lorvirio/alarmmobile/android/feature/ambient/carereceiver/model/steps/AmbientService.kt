/*
 * Runs a foreground service that shows today's step count in a silent notification and refreshes
 * it whenever the repository's shared StepsEvent changes. onCreate fetches the notification
 * manager and the StepsRepository, then creates the channel, which must exist before
 * startForeground is called on Android O and later. onStartCommand posts the notification with the
 * current count and subscribes this service as an observer. update then replaces that same
 * notification with each new count, and onDestroy unsubscribes.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.IBinder

import androidx.core.app.NotificationCompat

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.AmbientManager
import com.sectoralarm.sectoradc.R

import java.util.Observable
import java.util.Observer

class AmbientService : Service(), Observer {
    private lateinit var notificationManager: NotificationManager
    private lateinit var stepsRepository: StepsRepository

    override fun onCreate() {
        notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        stepsRepository = AmbientManager.getInstance(this).stepsRepository
        createNotificationChannel()
    }

    override fun onStartCommand(
        intent: Intent?,
        flags: Int,
        startId: Int
    ): Int {
        // Reading lastStepsEvent resets the count to 0 if its date is no longer today, so a new
        // day starts from zero here.
        startForeground(STEP_NOTIFICATION_ID, buildNotification(stepsRepository.lastStepsEvent.steps))
        // Removing before adding leaves exactly one registration, even when the service receives
        // several start commands.
        stepsRepository.lastStepsEvent.deleteObserver(this)
        stepsRepository.lastStepsEvent.addObserver(this)
        return super.onStartCommand(intent, flags, startId)
    }

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onDestroy() {
        super.onDestroy()
        stepsRepository.lastStepsEvent.deleteObserver(this)
    }

    private fun buildNotification(steps: Int): Notification =
        NotificationCompat.Builder(applicationContext, CHANNEL_ID)
            .setContentTitle(applicationContext.resources.getString(R.string.ambient))
            .setContentText(applicationContext.resources.getString(R.string.ambient_steps_format, steps))
            .setSmallIcon(R.drawable.icn_feature_wellness)
            .build()

    private fun createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            val channelName = applicationContext.resources.getString(R.string.ambient)
            val serviceChannel = NotificationChannel(
                CHANNEL_ID,
                channelName,
                NotificationManager.IMPORTANCE_LOW
            )
            // The notification is reposted on every step update, so the channel has no sound,
            // vibration or badge.
            serviceChannel.setSound(null, null)
            serviceChannel.enableVibration(false)
            serviceChannel.setShowBadge(false)
            notificationManager.createNotificationChannel(serviceChannel)
        }
    }

    /**
     * Called on whichever thread calls forceNotifyObservers on the event. Reusing
     * STEP_NOTIFICATION_ID replaces the foreground notification instead of adding a new one.
     */
    override fun update(observable: Observable?, arg: Any?) {
        if (observable is StepsEvent) {
            notificationManager.notify(STEP_NOTIFICATION_ID, buildNotification(observable.steps))
        }
    }

    companion object {
        private const val STEP_NOTIFICATION_ID = 102
        private const val CHANNEL_ID = "AmbientServiceChannel"
    }
}
