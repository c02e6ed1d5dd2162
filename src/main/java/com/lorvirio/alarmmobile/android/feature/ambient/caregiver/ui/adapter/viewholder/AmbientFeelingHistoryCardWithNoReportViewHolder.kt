/*
 * Holds the no-report card's text view. It is found once, when the holder is built, so the
 * inflated layout must contain the no_report id.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter.viewholder

import android.view.View

import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.sectoralarm.sectoradc.R

class AmbientFeelingHistoryCardWithNoReportViewHolder(itemView: View) : AmbientFeelingHistoryCardViewHolder(itemView) {
    val noReportTextView: AlarmTextView = itemView.findViewById(R.id.no_report)
}
