/*
 * Holds the views of a history card that has feeling events. The report card container and the
 * status item are found once, when the holder is built, so both ids must exist in the inflated
 * layout.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter.viewholder

import android.view.View
import android.widget.LinearLayout

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.widgets.AmbientFeelingStatusItemView
import com.sectoralarm.sectoradc.R

class AmbientFeelingHistoryCardWithEventsViewHolder(itemView: View) : AmbientFeelingHistoryCardViewHolder(itemView) {
    val feelingReportCard: LinearLayout = itemView.findViewById(R.id.feeling_report_card)
    val feelingStatusItem: AmbientFeelingStatusItemView = itemView.findViewById(R.id.feeling_status_item)
}
