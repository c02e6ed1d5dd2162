/*
 * Base holder for both kinds of feeling history card. Every layout they inflate must contain
 * feeling_status_date, which is looked up once when the holder is built.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter.viewholder

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.sectoralarm.sectoradc.R

abstract class AmbientFeelingHistoryCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val feelingStatusDate: AlarmTextView = itemView.findViewById(R.id.feeling_status_date)
}
