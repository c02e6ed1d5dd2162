package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import android.view.View

import androidx.recyclerview.widget.RecyclerView

/**
 * Row of the care recipients list: one care receiver, whose views are looked up once.
 */
class SingleAmbientCareRecipientsViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val views = AmbientCareReceiverViewCollection(itemView)
}
