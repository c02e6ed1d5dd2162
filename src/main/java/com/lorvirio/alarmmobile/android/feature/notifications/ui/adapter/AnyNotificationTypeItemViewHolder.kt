/*
 * Provides the shared base for notification subscription rows built from the
 * notification_subscription_row layout, looking up the row container, edit arrow, issue icon and
 * suggestion label once, when the holder is created. Resetting and binding are split:
 * setToInitialState hides the optional views, and update fills the title and description and then
 * only turns views on. Each rebind therefore needs the reset first, or views shown for a previous
 * item stay visible. Subclasses call super in both methods and then decide on the arrow, icon and
 * row clicks themselves, using the protected permission flag.
 */
package com.lorvirio.alarmmobile.android.feature.notifications.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationStateEnum
import com.lorvirio.alarmmobile.android.feature.notifications.businessobject.NotificationSubscriptionAdapterItem
import com.lorvirio.alarmmobile.android.util.setVisibilityVisibleOrGone
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.sectoralarm.sectoradc.R

/**
 * Base class for notification subscription rows that use [R.layout.notification_subscription_row].
 */
abstract class AnyNotificationTypeItemViewHolder(
    parent: ViewGroup,
    protected val hasViewEditNotificationPermissions: Boolean
) : NotificationSubscriptionItemViewHolder(
    LayoutInflater.from(parent.context)
        .inflate(R.layout.notification_subscription_row, parent, false)
) {
    /**
     * Exposed to subclasses, which change its click handling per item; suggestedText stays private
     * because only this class shows it.
     */
    protected val row: LinearLayout = itemView
        .findViewById(R.id.notification_subscription_linear_row_layout)
    protected val editArrow: ImageView = itemView
        .findViewById(R.id.notification_subscription_edit_arrow)
    protected val issueIcon: ImageView = itemView
        .findViewById(R.id.notification_subscription_issue_icon)
    private val suggestedText: AlarmTextView = itemView
        .findViewById(R.id.notification_suggested_text)

    // Set only those view that would be hidden for sure
    override fun setToInitialState() {
        super.setToInitialState()
        issueIcon.setVisibilityVisibleOrGone(false)
        editArrow.setVisibilityVisibleOrGone(false)
        suggestedText.setVisibilityVisibleOrGone(false)
    }

    override fun update(notificationAdapterItem: NotificationSubscriptionAdapterItem) {
        val notification = notificationAdapterItem.notification
        setNotificationTitleAndDescription(notification)

        // Show the suggestion text for suggested notifications.
        if (notification.notificationState === NotificationStateEnum.SUGGESTED) {
            suggestedText.setVisibilityVisibleOrGone(true)
        }
    }
}
