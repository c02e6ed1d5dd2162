/*
 * Binds a row for the new user setup screen, where a checkbox selects the notification and the
 * selection is kept in the adapter item's isChecked.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.ui.adapter

import android.view.ViewGroup

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscriptionAdapterItem
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.AlarmCheckBox
import com.sectoralarm.sectoradc.R

/**
 * ViewHolder that corresponds to [R.layout.notification_subscription_row]. This represents the notification
 * selection row for the new user setup screen in the app.
 */
class NewUserSetupNotificationSubscriptionItemViewHolder(
    parent: ViewGroup,
    hasViewEditNotificationPermissions: Boolean
) : AnyNotificationTypeItemViewHolder(parent, hasViewEditNotificationPermissions) {

    private val checkBox: AlarmCheckBox =
        itemView.findViewById(R.id.notification_subscription_checkbox)

    override fun setToInitialState() {
        super.setToInitialState()
        // Enabled again here because update disables the checkbox for users without edit
        // permission.
        checkBox.setVisibilityVisibleOrGone(true)
        checkBox.isEnabled = true
        checkBox.setOnCheckedChangeListener(null)
    }

    override fun update(notificationAdapterItem: NotificationSubscriptionAdapterItem) {
        super.update(notificationAdapterItem)
        // Set before the listener is attached and after the reset has cleared the old one, so
        // binding does not write back into any item. Later taps store the choice on the item,
        // which keeps it across recycling.
        checkBox.isChecked = notificationAdapterItem.isChecked
        if (hasViewEditNotificationPermissions) {
            checkBox.setOnCheckedChangeListener { buttonView, isChecked ->
                notificationAdapterItem.isChecked = isChecked
            }
        } else {
            checkBox.isEnabled = false
        }
    }
}
