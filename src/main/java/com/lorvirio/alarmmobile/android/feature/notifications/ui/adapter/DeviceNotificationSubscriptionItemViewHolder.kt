/*
 * Binds a device-settings row whose switch subscribes to or pauses one notification and reports
 * user actions to NotificationSubscriptionAdapterListener. update fills the shared title and
 * description, then runs setupToggle, which sets the checked state, TalkBack text and enabled
 * state and picks one click behavior. setToInitialState removes the switch listener, and that
 * reset has to come before update: update assigns isChecked before it attaches a new listener, so
 * without the reset the previous item's callback would fire.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscriptionAdapterItem
import com.lorvirio.alarmmobile.android.util.setTalkBackActionDescription
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.BrandedSwitch
import com.sectoralarm.sectoradc.R

/**
 * The view holder for the row that represents the notification subscriptions of a device.
 */
class DeviceNotificationSubscriptionItemViewHolder(
    parent: ViewGroup,
    private val context: Context,
    private val hasNotificationEditPermissions: Boolean,
    private val notificationSubscriptionAdapterListener: NotificationSubscriptionAdapter.NotificationSubscriptionAdapterListener
) : NotificationSubscriptionItemViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.notification_subscription_row_device_settings, parent, false)
) {
    private val toggle: BrandedSwitch = itemView
        .findViewById(R.id.notification_subscription_switch)

    override fun setToInitialState() {
        super.setToInitialState()

        toggle.setOnCheckedChangeListener(null)
    }

    override fun update(notificationAdapterItem: NotificationSubscriptionAdapterItem) {
        val notification = notificationAdapterItem.notification
        setNotificationTitleAndDescription(notification)

        setupToggle(notificationAdapterItem)
    }

    private fun setupToggle(notificationAdapterItem: NotificationSubscriptionAdapterItem) {
        val notification = notificationAdapterItem.notification
        toggle.setVisibilityVisibleOrGone(true)

        toggle.isChecked = notificationAdapterItem.isChecked

        // For talkback
        toggle.contentDescription = notification.name

        // The action description names what tapping would do: a checked switch announces disable,
        // and an unchecked one announces enable.
        if (toggle.isChecked) {
            toggle.setTalkBackActionDescription(
                context.getString(R.string.notification_accessibility_disable)
            )
        } else {
            toggle.setTalkBackActionDescription(
                context.getString(R.string.notification_accessibility_enable)
            )
        }

        // Branches are tested in order, so missing edit permission disables the switch even for
        // pausable or read-only items, and the pause case wins over read-only. Example: a
        // subscribed, pausable notification with one recipient opens the pause dialog instead of
        // unsubscribing.
        if (!hasNotificationEditPermissions) {
            toggle.isEnabled = false
        } else if (notification.numRecipients == 1 &&
            notification.isSubscribed &&
            notification.canBePaused
        ) {
            // pausable notifications - show the pause dialog
            toggle.isEnabled = true
            toggle.setOnCheckedChangeListener { buttonView, isChecked ->
                notificationSubscriptionAdapterListener
                    .showPauseNotificationDialog(notification)
            }
        } else if (notification.isReadOnly) {
            // read-only notifications - disabled
            toggle.isEnabled = false
        } else {
            // notifications that can be "toggled"
            toggle.isEnabled = true
            // Requests the opposite of the stored state rather than the switch's new value. The
            // stored state follows the switch only when the listener reports success, so a refused
            // change leaves the item as it was.
            toggle.setOnCheckedChangeListener { buttonView, isChecked ->
                val updated =
                    notificationSubscriptionAdapterListener.subscribeToNotification(
                        !notificationAdapterItem.isChecked,
                        notificationAdapterItem.notification
                    )

                if (updated) {
                    notificationAdapterItem.isChecked = isChecked
                }
            }
        }
    }
}
