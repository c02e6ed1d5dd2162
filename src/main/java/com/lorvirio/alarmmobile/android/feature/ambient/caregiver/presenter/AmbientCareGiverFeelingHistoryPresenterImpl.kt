/*
 * Builds a caregiver's day-by-day feeling history for one care receiver. On start the presenter
 * shows a cached summary if it belongs to the same receiver, or a loading state if not, and then
 * requests fresh data through the client. When a summary response arrives, onUpdate redraws the
 * screen. Both paths filter events with AmbientEventsUtil.getFeelingEvents and pass them to
 * getFeelingHistoryAdapterItems, which makes one item for each day with events and one for each
 * run of days without any.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import android.os.Bundle
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.GetAmbientCareReceiverEventsSummaryClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.GetAmbientCareReceiverEventsSummaryClientImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter.model.AmbientFeelingHistoryAdapterItem
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverFeelingHistoryView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util.AmbientEventsUtil
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetAmbientCareReceiverEventsSummaryResponse
import com.lorvirio.alarmmobile.android.feature.ambient.core.model.FeelingEvent
import com.lorvirio.alarmmobile.android.feature.ambient.core.webservices.response.AmbientCareReceiverItem
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenterImpl
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse
import com.lorvirio.alarmmobile.core.util.BaseDateUtils
import java.util.Calendar
import java.util.GregorianCalendar

/**
 * careReceiverId picks the receiver to request and stops a cached summary for another receiver
 * from being shown.
 */
class AmbientCareGiverFeelingHistoryPresenterImpl(application: AlarmApplication, private val careReceiverId: Int) :
        AlarmPresenterImpl<AmbientCareGiverFeelingHistoryView, GetAmbientCareReceiverEventsSummaryClient>(application), AmbientCareGiverFeelingHistoryPresenter {

    override fun createClient(): GetAmbientCareReceiverEventsSummaryClientImpl {
        return GetAmbientCareReceiverEventsSummaryClientImpl(mAlarmApplication, mAlarmApplication.requestProcessor, this)
    }

    override fun onStart() {
        super.onStart()

        val cache: GetAmbientCareReceiverEventsSummaryResponse? = mAlarmApplication.getCachedResponse(GetAmbientCareReceiverEventsSummaryResponse::class.java)
        val ambientCareReceiverItem: AmbientCareReceiverItem? = cache?.ambientCareReceiverItem

        // The request below runs in both branches, so cached content is later replaced by
        // onUpdate.
        if (ambientCareReceiverItem != null && careReceiverId == ambientCareReceiverItem.careReceiverId) {
            view?.updateFeelingHistoryScreen(ambientCareReceiverItem.nickName, getFeelingHistoryAdapterItems(AmbientEventsUtil.getFeelingEvents(ambientCareReceiverItem.events)))
        } else {
            view?.showLoading()
        }

        client?.doGetAmbientCareReceiverEventsSummaryRequest(careReceiverId, 30)
    }

    override fun <T : BaseResponse> onUpdate(response: T?, args: Bundle?) {
        super.onUpdate(response, args)

        // A response with no receiver item leaves the screen unchanged.
        if (response is GetAmbientCareReceiverEventsSummaryResponse) {
            val ambientCareReceiverItem = response.ambientCareReceiverItem

            if (ambientCareReceiverItem != null) {
                view?.updateFeelingHistoryScreen(ambientCareReceiverItem.nickName, getFeelingHistoryAdapterItems(AmbientEventsUtil.getFeelingEvents(ambientCareReceiverItem.events)))
            }
        }
    }

    /**
     * Events must be sorted oldest first, because they are read from the last index backwards. An
     * empty list returns an empty result, since the loop and the trailing block are both skipped.
     */
    private fun getFeelingHistoryAdapterItems(events: List<FeelingEvent>): List<AmbientFeelingHistoryAdapterItem> {
        val currentDateCal = GregorianCalendar()
        val feelingCal = GregorianCalendar()
        val historyAdapterItems = ArrayList<AmbientFeelingHistoryAdapterItem>()
        var eventIndex = events.size - 1
        // During each pass this is the index of the item added at the start of that pass.
        var adapterItemIndex = 0
        var previousHour = 0
        var previousMin = 0

        // Walk events from newest to oldest, grouping same-day events or marking gaps without events
        while (eventIndex >= 0) {
            historyAdapterItems.add(AmbientFeelingHistoryAdapterItem())
            val tempFeelingEvent = events[eventIndex]
            feelingCal.timeInMillis = tempFeelingEvent.feelingTimestamp

            // Days are matched by DAY_OF_YEAR only. A match starts a day group; otherwise the gap
            // before the next event's day becomes a no-events item.
            if (currentDateCal.get(Calendar.DAY_OF_YEAR) == feelingCal.get(Calendar.DAY_OF_YEAR)) {
                // -1 matches no real hour or minute, so the first event of each day is always
                // kept.
                previousHour = -1
                previousMin = -1
                while (currentDateCal.get(Calendar.DAY_OF_YEAR) == feelingCal.get(Calendar.DAY_OF_YEAR)) {
                    val currentHour = feelingCal.get(Calendar.HOUR_OF_DAY)
                    val currentMin = feelingCal.get(Calendar.MINUTE)

                    // Events at the same hour and minute as the last kept event are dropped, so
                    // two events at 10:00 give one entry.
                    if (currentHour != previousHour || currentMin != previousMin) {
                        historyAdapterItems[adapterItemIndex].feelingEvents.add(events[eventIndex])
                        previousHour = currentHour
                        previousMin = currentMin
                    }

                    eventIndex--

                    if (eventIndex < 0) {
                        break
                    }

                    feelingCal.timeInMillis = events[eventIndex].feelingTimestamp
                }

                // Steps back one day, so the next pass finds events there or records a gap
                // starting there.
                currentDateCal.add(Calendar.DAY_OF_MONTH, -1)
            } else {
                // Example: with currentDateCal on day 99 and the next event on day 97, the gap
                // runs from day 99 to day 98. A one-day gap, with the event on day 98, leaves
                // lastDayWithNoEvents unset.
                historyAdapterItems[adapterItemIndex].firstDayWithNoEvents = currentDateCal.timeInMillis

                if (eventIndex >= 0) {
                    feelingCal.timeInMillis = events[eventIndex].feelingTimestamp
                    feelingCal.add(Calendar.DAY_OF_MONTH, 1)

                    if (currentDateCal.get(Calendar.DAY_OF_YEAR) != feelingCal.get(Calendar.DAY_OF_YEAR)) {
                        historyAdapterItems[adapterItemIndex].lastDayWithNoEvents = feelingCal.timeInMillis
                    }
                }

                // eventIndex is not moved, so the next pass takes the same-day branch for this
                // event.
                currentDateCal.timeInMillis = events[eventIndex].feelingTimestamp
            }

            adapterItemIndex++
        }

        val todayCal = BaseDateUtils.getCurrentTimeUtc()
        val lastMonthCal = GregorianCalendar()
        lastMonthCal.timeInMillis = todayCal.time
        // Sets the oldest day in the range to 29 days before the current UTC time.
        lastMonthCal.add(Calendar.DAY_OF_YEAR, -29)

        // Reached only with at least one event, and events[0] is the oldest.
        if (adapterItemIndex > 0) {
            feelingCal.timeInMillis = events[0].feelingTimestamp
            val isPreviousMonthHistoryAvailable: Boolean
            val lastMonthYear = lastMonthCal.get(Calendar.YEAR)
            val currentMonthYear = feelingCal.get(Calendar.YEAR)

            // Across a year boundary, the oldest event's remaining days in its year are
            // subtracted. Example: day 71 and oldest event day 97 give -26, which is below 30.
            if (lastMonthYear == currentMonthYear) {
                isPreviousMonthHistoryAvailable = lastMonthCal.get(Calendar.DAY_OF_YEAR) - feelingCal.get(Calendar.DAY_OF_YEAR) < 30
            } else {
                isPreviousMonthHistoryAvailable = lastMonthCal.get(Calendar.DAY_OF_YEAR) - (feelingCal.getActualMaximum(Calendar.DAY_OF_YEAR) - feelingCal.get(Calendar.DAY_OF_YEAR)) < 30
            }

            val feelingDayOfYear = feelingCal.get(Calendar.DAY_OF_YEAR)

            if (isPreviousMonthHistoryAvailable) {
                if (lastMonthCal.get(Calendar.DAY_OF_YEAR) != feelingDayOfYear) {
                    feelingCal.add(Calendar.DAY_OF_YEAR, -1)
                    historyAdapterItems.add(AmbientFeelingHistoryAdapterItem())
                    // adapterItemIndex already equals the new item's index, because it was
                    // incremented after the last pass.
                    historyAdapterItems[adapterItemIndex].firstDayWithNoEvents = feelingCal.timeInMillis

                    // As in the loop, the end day is set only for gaps longer than one day. For
                    // days 71 and 97 the item spans day 96 to day 71.
                    if (lastMonthCal.get(Calendar.DAY_OF_YEAR) != feelingDayOfYear - 1) {
                        historyAdapterItems[adapterItemIndex].lastDayWithNoEvents = lastMonthCal.timeInMillis
                    }
                }
            }
        }

        return historyAdapterItems
    }
}
