/*
 * Shows a caregiver's feeling history, choosing one of two card layouts per item. getItemViewType
 * checks whether the item's feelingEvents list is empty, and onCreateViewHolder inflates the
 * events or no-report layout for that type. onBindViewHolder casts the holder to the matching
 * subclass and lets AmbientFeelingHistoryScreenHelper fill it. The three methods must agree on the
 * type constants, or the casts fail.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter.model.AmbientFeelingHistoryAdapterItem
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter.viewholder.AmbientFeelingHistoryCardViewHolder
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter.viewholder.AmbientFeelingHistoryCardWithEventsViewHolder
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter.viewholder.AmbientFeelingHistoryCardWithNoReportViewHolder
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper.AmbientFeelingHistoryScreenHelper
import com.sectoralarm.sectoradc.R

class AmbientFeelingHistoryRecyclerAdapter : RecyclerView.Adapter<AmbientFeelingHistoryCardViewHolder>() {
    companion object {
        private const val VIEW_TYPE_WITH_EVENTS = 0
        private const val VIEW_TYPE_WITHOUT_EVENTS = 1
    }

    /**
     * Assigning a new list sends no change notification, so the caller must refresh the adapter
     * itself.
     */
    var items: List<AmbientFeelingHistoryAdapterItem> = emptyList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AmbientFeelingHistoryCardViewHolder {

        // Any view type other than VIEW_TYPE_WITH_EVENTS falls through to the no-report layout.
        return if (viewType == VIEW_TYPE_WITH_EVENTS) {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ambient_care_giver_feeling_history_card_with_events, parent, false)

            AmbientFeelingHistoryCardWithEventsViewHolder(view)
        } else {
            val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.ambient_care_giver_feeling_history_card_with_no_report, parent, false)
            AmbientFeelingHistoryCardWithNoReportViewHolder(view)
        }
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun getItemViewType(position: Int): Int {
        // For example, an item with an empty feelingEvents list gets type 1 and the no-report
        // card, while an item with at least one event gets type 0.
        return if (items[position].feelingEvents.isEmpty()) {
            VIEW_TYPE_WITHOUT_EVENTS
        } else {
            VIEW_TYPE_WITH_EVENTS
        }
    }

    override fun onBindViewHolder(holder: AmbientFeelingHistoryCardViewHolder, position: Int) {
        // This branches on the holder's own view type rather than re-reading the item, so each
        // cast matches the layout the holder was created with.
        if (holder.itemViewType == VIEW_TYPE_WITH_EVENTS) {
            AmbientFeelingHistoryScreenHelper.updateFeelingHistoryCardWithEvents(
                    holder as AmbientFeelingHistoryCardWithEventsViewHolder, items[position])
        } else {
            AmbientFeelingHistoryScreenHelper.updateFeelingHistoryCardWithNoReport(
                    holder as AmbientFeelingHistoryCardWithNoReportViewHolder, items[position])
        }
    }
}
