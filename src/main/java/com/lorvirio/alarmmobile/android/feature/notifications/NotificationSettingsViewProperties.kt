/*
 * Answers read-only questions about the notification settings screen by querying its optional push
 * toggle, its expand/collapse helper, the subscription adapter and the system notification
 * services reached through the given Context. None of these queries change view state. The only
 * side effect is that the bypass check first makes sure notification channel 1 exists.
 */
package com.lorvirio.alarmmobile.android.feature.notifications

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import com.lorvirio.alarmmobile.android.activity.BaseAlarmFragmentActivity
import com.lorvirio.alarmmobile.android.feature.notifications.ui.adapter.NotificationSubscriptionAdapter
import com.lorvirio.alarmmobile.android.feature.notifications.util.NotificationChannelHelper
import com.lorvirio.alarmmobile.android.presenter.ViewProperties
import com.lorvirio.alarmmobile.android.util.SlideUpDownAnimationHelper
import com.lorvirio.alarmmobile.android.view.BrandedSwitch

class NotificationSettingsViewProperties(
    alarmActivity: BaseAlarmFragmentActivity,
    private val context: Context,
    private val notificationSubscriptionAdapter: NotificationSubscriptionAdapter,
    private val pushSettingsToggle: BrandedSwitch? = null,
    private val enabledPushAnimationHelper: SlideUpDownAnimationHelper? = null
) : ViewProperties(alarmActivity) {

    /**
     * Returns false when no toggle was supplied, so a screen built without one reads as push off.
     */
    fun isPushSettingsToggleChecked(): Boolean {
        return pushSettingsToggle?.isChecked ?: false
    }

    /**
     * The channel is created before the lookup so the query runs against an existing channel, and
     * the same id 1 is passed to both helper calls so they refer to one channel.
     */
    fun canAlarmChannelBypassDnd(): Boolean {
        val notificationManager =
            context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        NotificationChannelHelper.createNotificationChannelIfNeeded(
            1,
            context,
            notificationManager
        )
        return notificationManager.getNotificationChannel(NotificationChannelHelper.getNotificationChannelId(1)).canBypassDnd()
    }

    fun isNotificationSubscriptionAdapterEmpty(): Boolean {
        return notificationSubscriptionAdapter.itemCount == 0
    }

    /**
     * Reports the system-level notification permission for the app, separate from the in-app push
     * toggle.
     */
    fun areSystemNotificationsEnabled(): Boolean {
        val notificationManagerCompat = NotificationManagerCompat.from(context)
        return notificationManagerCompat.areNotificationsEnabled()
    }

    /**
     * Defaults to false when no animation helper was given.
     */
    fun areNotificationsExpanded(): Boolean {
        return enabledPushAnimationHelper?.isExpanded ?: false
    }
}
