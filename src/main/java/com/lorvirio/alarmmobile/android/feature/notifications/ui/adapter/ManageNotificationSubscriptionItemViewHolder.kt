/*
 * Binds an editable notification row in which users with permission tap the row to open the
 * notification's edit page through the adapter listener. After the base binding, an incomplete
 * notification shows the issue icon with the arrow hidden, while other notifications show the
 * arrow only when the user has edit permission.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.ui.adapter

import android.view.View
import android.view.ViewGroup

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationStateEnum
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscriptionAdapterItem
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone

/**
 * ViewHolder that corresponds to [R.layout.notification_subscription_row]. This represents the editable
 * notification row based on the user's view and edit permissions in the app.
 */
class ManageNotificationSubscriptionItemViewHolder(
    parent: ViewGroup,
    hasViewEditNotificationPermissions: Boolean,
    private val notificationSubscriptionAdapterListener: NotificationSubscriptionAdapter.NotificationSubscriptionAdapterListener
) : AnyNotificationTypeItemViewHolder(parent, hasViewEditNotificationPermissions) {

    override fun setToInitialState() {
        super.setToInitialState()
        // Restores clickability because update turns it off for users without permission, and the
        // recycled row may next hold an item the user can edit.
        row.isClickable = true
        row.setOnClickListener(null)
    }

    override fun update(notificationAdapterItem: NotificationSubscriptionAdapterItem) {
        super.update(notificationAdapterItem)

        // Only show the issue icon for incomplete notifications.
        if (notificationAdapterItem.notification.notificationState === NotificationStateEnum.INCOMPLETE) {
            issueIcon.setVisibilityVisibleOrGone(true)
            editArrow.setVisibilityVisibleOrGone(false)
        } else if (hasViewEditNotificationPermissions) {
            editArrow.setVisibilityVisibleOrGone(true)
        }

        // Without permission the row gets no listener and is made unclickable. With permission,
        // the click passes the item's editUrl, captured at bind time.
        if (hasViewEditNotificationPermissions) {
            row.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    notificationSubscriptionAdapterListener.showEditNotificationsPage(
                        notificationAdapterItem.notification.editUrl
                    )
                }
            })
        } else {
            row.isClickable = false
        }
    }
}
