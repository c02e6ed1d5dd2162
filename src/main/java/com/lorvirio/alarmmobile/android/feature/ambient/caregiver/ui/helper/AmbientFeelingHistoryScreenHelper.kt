/*
 * Fills the two kinds of feeling-history card: one lists feeling events under a date label, the
 * other sums up a run of days with no report. Both go through two GregorianCalendar fields that
 * are reset on each use. The methods share that mutable state, so each call assumes no other call
 * is using the calendars at the same time. The events card keeps its first two child views from
 * the layout and drops any rows added by an earlier bind. It then appends a divider and a status
 * row for each further event.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.view.ViewGroup.LayoutParams.WRAP_CONTENT
import android.widget.LinearLayout

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter.model.AmbientFeelingHistoryAdapterItem
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter.viewholder.AmbientFeelingHistoryCardWithEventsViewHolder
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter.viewholder.AmbientFeelingHistoryCardWithNoReportViewHolder
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.widgets.AmbientFeelingStatusItemView
import com.lorvirio.alarmmobile.android.feature.ambient.core.model.FeelingEvent
import com.sectoralarm.sectoradc.R

import java.util.Calendar
import java.util.GregorianCalendar
import java.util.Locale

object AmbientFeelingHistoryScreenHelper {

    /**
     * Scratch calendar for event and no-report timestamps; every method sets timeInMillis before
     * reading it.
     */
    private val calendar = GregorianCalendar()
    private val currentDayCalendar = GregorianCalendar()
    /**
     * Read from currentDayCalendar, which is set to the current time on each date lookup.
     */
    private val currentDayOfYear: Int
        get() = currentDayCalendar.get(Calendar.DAY_OF_YEAR)

    fun updateFeelingHistoryCardWithEvents(
            feelingHistoryCard: AmbientFeelingHistoryCardWithEventsViewHolder,
            feelingHistoryItem: AmbientFeelingHistoryAdapterItem) {
        // An empty event list leaves the card untouched, including any rows added by its previous
        // bind.
        if (feelingHistoryItem.feelingEvents.isNotEmpty()) {
            // View holders are reused, so rows added for an earlier item must be removed first, or
            // they would pile up across binds.
            removeFeelingItemViews(feelingHistoryCard)

            // Only the first event's timestamp sets the date label, and the first event fills the
            // status row already in the layout.
            feelingHistoryCard.feelingStatusDate.text = getFeelingStatusDateText(feelingHistoryCard.itemView.context, feelingHistoryItem.feelingEvents[0].feelingTimestamp)
            feelingHistoryCard.feelingStatusItem.update(feelingHistoryItem.feelingEvents[0])

            if (feelingHistoryItem.feelingEvents.size > 1) {
                // add additional views (if there are more events)
                for (index in 1 until feelingHistoryItem.feelingEvents.size) {
                    addFeelingItemView(feelingHistoryCard, feelingHistoryItem.feelingEvents[index])
                }
            }
        }
    }

    fun updateFeelingHistoryCardWithNoReport(
            feelingHistoryCard: AmbientFeelingHistoryCardWithNoReportViewHolder,
            feelingHistoryItem: AmbientFeelingHistoryAdapterItem) {

        // -1 marks a missing timestamp; without a first day the card keeps whatever it showed
        // before.
        if (feelingHistoryItem.firstDayWithNoEvents != -1L) {
            calendar.timeInMillis = feelingHistoryItem.firstDayWithNoEvents
            // The day count below is firstDayOfNoEvents - lastDayOfYear + 1, which treats
            // firstDayWithNoEvents as the later date and lastDayWithNoEvents as the earlier one.
            val monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())
            val firstDayOfNoEvents = calendar.get(Calendar.DAY_OF_YEAR)
            val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
            val year = calendar.get(Calendar.YEAR)

            if (feelingHistoryItem.lastDayWithNoEvents != -1L) {
                calendar.timeInMillis = feelingHistoryItem.lastDayWithNoEvents
                val lastDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)
                val lastDayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
                val lastMonthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault())

                // When the month names match, the one-month range format is used with the month,
                // the earlier day and then the later day; otherwise each day gets its own month
                // name.
                if (monthName == lastMonthName) {
                    feelingHistoryCard.feelingStatusDate.text = feelingHistoryCard.itemView.resources
                            .getString(R.string.ambient_feeling_status_date_format_2, monthName, lastDayOfMonth, dayOfMonth)
                } else {
                    feelingHistoryCard.feelingStatusDate.text = feelingHistoryCard.itemView.resources
                            .getString(R.string.ambient_feeling_status_date_format_3, lastMonthName, lastDayOfMonth, monthName, dayOfMonth)
                }

                // calendar still holds the earlier date here, so its year and the length of its
                // year are used. For example, days 35 to 40 of one year give 6. Day 364 of a
                // 365-day year to day 2 of the next gives 365 - 364 + 2 + 1 = 4.
                val numberOfDaysWithNoEvents = if (year == calendar.get(Calendar.YEAR)) {
                    firstDayOfNoEvents -lastDayOfYear + 1
                } else {
                    calendar.getActualMaximum(Calendar.DAY_OF_YEAR) - lastDayOfYear + firstDayOfNoEvents + 1
                }
                feelingHistoryCard.noReportTextView.text = feelingHistoryCard.itemView.resources
                        .getString(R.string.ambient_no_feeling_report_x_days, numberOfDaysWithNoEvents)
            } else {
                // Only a first day is known, so a single-date label and the one-day text are
                // shown.
                feelingHistoryCard.feelingStatusDate.text = feelingHistoryCard.itemView.resources
                        .getString(R.string.ambient_feeling_status_date_format_1, monthName, dayOfMonth)
                feelingHistoryCard.noReportTextView.text = feelingHistoryCard.itemView.resources
                        .getString(R.string.ambient_no_feeling_report_1_day)
            }
        }
    }

    /**
     * Both calendars are set here, and currentDayOfYear reads currentDayCalendar only after this
     * refresh. The label is chosen by comparing day-of-year values only.
     */
    private fun getFeelingStatusDateText(context: Context, timeInMillis: Long): String {
        calendar.timeInMillis = timeInMillis
        currentDayCalendar.timeInMillis = System.currentTimeMillis()
        // getDisplayName may return null; the empty fallback keeps the format arguments non-null.
        val dayNameOfWeek = calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, Locale.getDefault()) ?: ""
        val monthName = calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, Locale.getDefault()) ?: ""
        val dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH)
        val eventDayOfYear = calendar.get(Calendar.DAY_OF_YEAR)

        // "Yesterday" also covers the new-year boundary. On day 1, an event on the last day of its
        // own year counts, with that last day (365 or 366) taken from getActualMaximum of the
        // event's calendar. For example, current day 1 and event day 366 of a leap year give
        // yesterday.
        return if (eventDayOfYear == currentDayOfYear) {
            context.getString(R.string.ambient_feeling_status_date_today, monthName, dayOfMonth)
        } else if (calendar.get(Calendar.DAY_OF_YEAR) == currentDayOfYear - 1 ||
                (currentDayOfYear == 1 && eventDayOfYear == calendar.getActualMaximum(Calendar.DAY_OF_YEAR))) {
            context.getString(R.string.ambient_feeling_status_date_yesterday, monthName, dayOfMonth)
        } else {
            context.getString(R.string.ambient_feeling_status_date, dayNameOfWeek, monthName, dayOfMonth)
        }
    }

    /**
     * Each added row gets top and bottom margins from R.dimen.dp_16, and a divider is added before
     * it so consecutive rows are separated.
     */
    private fun addFeelingItemView(holder: AmbientFeelingHistoryCardWithEventsViewHolder, event: FeelingEvent) {
        val feelingStatusItemView = AmbientFeelingStatusItemView(holder.itemView.context)
        feelingStatusItemView.update(event)
        val params = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        params.topMargin = holder.itemView.resources.getDimensionPixelSize(R.dimen.dp_16)
        params.bottomMargin = holder.itemView.resources.getDimensionPixelSize(R.dimen.dp_16)
        feelingStatusItemView.layoutParams = params

        holder.feelingReportCard.addView(getDivider(holder))
        holder.feelingReportCard.addView(feelingStatusItemView)
    }

    private fun removeFeelingItemViews(holder: AmbientFeelingHistoryCardWithEventsViewHolder) {
        // Keep only the first two child views
        if (holder.feelingReportCard.childCount > 2) {
            // Drops every child from index 2 onward, so a card with 7 children is left with 2.
            holder.feelingReportCard.removeViews(2, holder.feelingReportCard.childCount - 2)
        }
    }

    private fun getDivider(holder: AmbientFeelingHistoryCardWithEventsViewHolder): View {
        // Place the divider line in the center
        val divider = LayoutInflater.from(holder.itemView.context)
                .inflate(R.layout.horizontal_divider_line, null, false)
        val params = LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT)
        params.marginStart = holder.itemView.resources.getDimensionPixelSize(R.dimen.dp_16)
        params.marginEnd = holder.itemView.resources.getDimensionPixelSize(R.dimen.dp_16)
        divider.layoutParams = params
        return divider
    }
}
