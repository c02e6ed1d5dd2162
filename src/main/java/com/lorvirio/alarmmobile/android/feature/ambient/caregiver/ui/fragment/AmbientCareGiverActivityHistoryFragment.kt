/*
 * Displays a care receiver's step activity: today's step count, an average-steps marker and a
 * combined chart of step events. onCreateView inflates the layout, binds the four views and sets
 * up the static parts (weekday labels, tips and chart setup) through helper objects. The presenter
 * from createPresenter fills in data later through updateActivityHistoryScreen. The view fields
 * are lateinit, so that update must not run before onCreateView has bound them.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.fragment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverActivityHistoryPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverActivityHistoryPresenterImpl
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper.AmbientActivityHistoryScreenHelper
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.helper.AmbientHistoryScreenHelper
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverActivityHistoryView
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps.StepsEvent
import com.lorvirio.alarmmobile.android.fragment.AlarmMvpFragment
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.view.AlarmTextView
import com.github.mikephil.charting.charts.CombinedChart
import com.sectoralarm.sectoradc.R

import java.text.NumberFormat

class AmbientCareGiverActivityHistoryFragment : AlarmMvpFragment<AlarmNoClient, AmbientCareGiverActivityHistoryView, AmbientCareGiverActivityHistoryPresenter>(), AmbientCareGiverActivityHistoryView {
    private lateinit var currentDaySteps : AlarmTextView
    private lateinit var averageStepsDot : View
    private lateinit var averageSteps : AlarmTextView
    private lateinit var combinedChart : CombinedChart

    override fun createPresenter(): AmbientCareGiverActivityHistoryPresenter {
        return AmbientCareGiverActivityHistoryPresenterImpl(alarmApplication)
    }

    override fun showHistory(): Boolean = false

    override fun showBackArrow(): Boolean = true

    override fun updateActivityHistoryScreen(careReceiverNickname: String, daySteps: Int, averageStepCount: Int, stepsEvents: List<StepsEvent>) {
        alarmActivity.setActionBarText(careReceiverNickname)

        // Uses the default locale's number format, so 12345 shows with locale grouping, such as
        // "12,345" in US English.
        currentDaySteps.text = NumberFormat.getInstance().format(daySteps)
        // The same averageStepCount goes to both helper calls, so the average label and the
        // chart's average both reflect one value.
        AmbientActivityHistoryScreenHelper.updateAverageStepsView(viewContext, averageStepsDot, averageSteps, averageStepCount)
        AmbientActivityHistoryScreenHelper.updateCombinedChart(viewContext, combinedChart, stepsEvents, averageStepCount)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The base class's returned view is discarded; this fragment supplies its own inflated
        // layout instead.
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment framework attaches the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.ambient_care_giver_activity_history_fragment, container, false)

        currentDaySteps = view.findViewById(R.id.steps_value)
        averageStepsDot = view.findViewById(R.id.steps_average_dot)
        averageSteps = view.findViewById(R.id.steps_average)
        combinedChart = view.findViewById(R.id.combined_chart)

        AmbientHistoryScreenHelper.initDaysOfTheWeekView(getViewContext(), view.findViewById(R.id.days_of_the_week))
        AmbientHistoryScreenHelper.initTipsView(view.findViewById(R.id.activity_tips), R.string.ambient_activity_tips, R.string.ambient_activity_tip1, R.string.ambient_activity_tip2, R.string.ambient_activity_tip3, R.drawable.icn_wellness_activity)

        // Chart setup runs once per view creation, before any data update from the presenter
        // reaches updateCombinedChart.
        AmbientActivityHistoryScreenHelper.initCombinedChart(viewContext, combinedChart)

        return view
    }
}
