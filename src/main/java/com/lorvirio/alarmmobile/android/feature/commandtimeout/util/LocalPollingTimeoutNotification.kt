/*
 * Posts a local notification when polling for devices times out while the app is in the
 * background. handleCommandTimeoutResponse keeps only the ArmingStateItem entries. If any remain
 * and the task is in the background, createPollingFailedNotification builds an intent to
 * LoginActivity that carries the selected customer id and wraps it in a PendingIntent.
 * getNotificationText names the device when there is one, and uses a general message when there
 * are several.
 */
package com.lorvirio.alarmmobile.android.feature.commandtimeout.util

import android.app.PendingIntent
import android.content.Intent
import com.lorvirio.alarmmobile.android.feature.auth.login.LoginActivity
import com.lorvirio.alarmmobile.android.feature.security.webservice.response.ArmingStateItem
import com.lorvirio.alarmmobile.android.util.NotificationUtils
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.UberPollItem
import com.sectoralarm.sectoradc.R

class LocalPollingTimeoutNotification(private val alarmApplication: AlarmApplication) {

    /**
     * The in-projection accepts a list of UberPollItem or of any supertype, so elements come out
     * as Any?. The is check both filters them and smart-casts them for add.
     */
    fun handleCommandTimeoutResponse(timedOutDevices: ArrayList<in UberPollItem>) {
        val armingStateItems = ArrayList<ArmingStateItem>()
        for (uberPollItem in timedOutDevices) {
            if (uberPollItem is ArmingStateItem) {
                armingStateItems.add(uberPollItem)
            }
        }
        if (armingStateItems.isNotEmpty()) {
            // Nothing is posted for an empty result or while the app is in the foreground.
            if (alarmApplication.isTaskInBackground) {
                createPollingFailedNotification(armingStateItems)
            }
        }
    }

    private fun createPollingFailedNotification(armingStateItems: ArrayList<out UberPollItem>) {
        //create an intent to open the app
        val intent = Intent(alarmApplication.context, LoginActivity::class.java)
        intent.action = "ALARM_PUSH_NOTIFICATION"

        intent.putExtra("CUSTOMER_ID", alarmApplication.selectedCustomerId)
        intent.putExtra("ACTIVITY_TO_LAUNCH", 1)

        // The same id serves as the PendingIntent request code and is passed to
        // createLocalNotification. FLAG_CANCEL_CURRENT replaces any existing PendingIntent that
        // matches this code and intent.
        val reqCode = NotificationUtils.getUniqueId()

        //create a pending intent containing the intent to open the app
        val pending = PendingIntent.getActivity(
                alarmApplication.context, reqCode, intent,
                PendingIntent.FLAG_CANCEL_CURRENT
        )
        NotificationUtils.createLocalNotification(alarmApplication.context.getString(R.string.could_not_connect_title), getNotificationText(armingStateItems),
                pending, 0, alarmApplication.selectedCustomerId, reqCode)
    }

    private fun getNotificationText(armingStateItems: ArrayList<out UberPollItem>): String {

        // One item puts its name into the format string, and two or more give the fixed
        // multi-device text. The empty case returns an empty string, which the only caller never
        // reaches because it checks for items first.
        if (armingStateItems.isNotEmpty()) {
            if (armingStateItems.size == 1) {
                return String.format(
                        alarmApplication.context.getString(R.string.single_device_polling_failed_notification),
                        armingStateItems[0].name
                )
            } else {
                return alarmApplication.context.getString(R.string.multiple_device_polling_failed_toast)
            }
        }

        return ""
    }
}
