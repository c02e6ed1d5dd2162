package com.lorvirio.alarmmobile.android.feature.notifications.ui.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscription
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscriptionAdapterItem
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.lorvirio.alarmmobile.core.util.BaseStringUtils
import com.sectoralarm.sectoradc.R

/**
 * Base class for each of the view holders used by [NotificationSubscriptionAdapter]
 */
abstract class NotificationSubscriptionItemViewHolder(itemView: View) :
    RecyclerView.ViewHolder(itemView) {

    private val notificationName: AlarmTextView = itemView.findViewById(R.id.notification_subscription_title)
    private val notificationDescription: AlarmTextView =
        itemView.findViewById(R.id.notification_subscription_description)

    /**
     * Implementations only switch views on, so setToInitialState must run first on a recycled
     * holder or it keeps the previous item's state.
     */
    abstract fun update(notificationAdapterItem: NotificationSubscriptionAdapterItem)

    // Sets each view to empty and hides the description to allow for view recycling.
    open fun setToInitialState() {
        notificationName.text = ""
        notificationDescription.text = ""
        notificationDescription.setVisibilityVisibleOrGone(false)
    }

    protected fun setNotificationTitleAndDescription(notification: NotificationSubscription) {
        notificationName.text = notification.name

        // Only want to show the description if it is not null or empty.
        if (!BaseStringUtils.isNullOrEmpty(notification.description)) {
            notificationDescription.setVisibilityVisibleOrGone(true)
            notificationDescription.text = notification.description
        }
    }
}
