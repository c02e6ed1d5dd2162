/*
 * Wraps the left and right receiver containers of the two-receiver card layout as two separate
 * view collections.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import android.view.View

import com.sectoralarm.sectoradc.R

class DoubleAmbientCareRecipientsViewHolder(itemView : View) {
    val firstViews = AmbientCareReceiverViewCollection(itemView.findViewById(R.id.left_user_info_container))

    val secondViews = AmbientCareReceiverViewCollection(itemView.findViewById(R.id.right_user_info_container))
}
