/*
 * Shows a care receiver's battery history. onCreateView inflates the layout, binds the progress
 * bar and line chart, and sets up the weekday strip, the tips panel and the chart. onStart does
 * not fetch anything: it reads the cached events-summary response, pulls the battery events out of
 * it, and fills the screen only when at least one exists. The lateinit views are used in onStart,
 * so they must be bound in onCreateView before the fragment starts.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.model.BatteryEvent
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper.AmbientBatteryHistoryScreenHelper
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper.AmbientHistoryScreenHelper
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.widgets.AmbientProgressBarView
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.util.AmbientEventsUtil
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetAmbientCareReceiverEventsSummaryResponse
import com.lorvirio.alarmmobile.android.fragment.AlarmFragment
import com.github.mikephil.charting.charts.LineChart
import com.sectoralarm.sectoradc.R

class AmbientCareGiverBatteryHistoryFragment : AlarmFragment() {

    private lateinit var batteryProgressBar: AmbientProgressBarView
    private lateinit var lineChart: LineChart
    private lateinit var daysOfTheWeekView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.ambient_care_giver_battery_history_fragment, container, false)

        batteryProgressBar = rootView.findViewById(R.id.battery_progress_bar)
        lineChart = rootView.findViewById(R.id.line_chart)
        daysOfTheWeekView = rootView.findViewById(R.id.days_of_the_week)

        AmbientHistoryScreenHelper.initDaysOfTheWeekView(alarmApplication.context, rootView.findViewById(R.id.days_of_the_week))
        AmbientHistoryScreenHelper.initTipsView(rootView.findViewById(R.id.battery_tips),
            R.string.ambient_battery_tips,
            R.string.ambient_battery_tip1,
            R.string.ambient_battery_tip2,
            R.string.ambient_battery_tip3,
            R.drawable.icn_battery_full)
        AmbientBatteryHistoryScreenHelper.initLineChart(rootView.context, lineChart)
        return rootView
    }

    override fun onStart() {
        super.onStart()
        // If there is no cached response, or it has no care receiver item, the screen keeps its
        // initial state.
        getCachedResponse(GetAmbientCareReceiverEventsSummaryResponse::class.java)?.ambientCareReceiverItem?.let {
            val batteryEvents = AmbientEventsUtil.getBatteryEvents(it.events)
            // The empty check matters because updateBatteryHistoryScreen calls last(), which
            // throws NoSuchElementException on an empty list.
            if (batteryEvents.isNotEmpty()) updateBatteryHistoryScreen(it.nickName, batteryEvents)
        }
    }

    /**
     * The title becomes the receiver's nickname. The last event in the list sets the current level
     * and state on the progress bar, and the chart gets the full list.
     */
    private fun updateBatteryHistoryScreen(nickName: String, batteryEvents: List<BatteryEvent>) {
        alarmActivity.setActionBarText(nickName)
        (batteryEvents.last()).run {
            AmbientBatteryHistoryScreenHelper.updateProgressBar(batteryProgressBar, batteryLevel, batteryState)
            AmbientBatteryHistoryScreenHelper.updateLineChart(alarmApplication.context, lineChart, batteryEvents)
        }
    }

    /**
     * This screen is pushed from the detail screen, so it hides the history button and shows a
     * back arrow.
     */
    override fun showHistory(): Boolean = false

    override fun showBackArrow(): Boolean = true
}
