/*
 * Display side of the wellness activity screen, driven by WellnessActivityPresenter. It works one
 * day at a time: the day's activity items go into a chart with flags for whether the day is today
 * and whether to chart by sensor type. A date picker is bounded by given minimum and maximum
 * times, and the day buttons and time frame can be shown, hidden or disabled.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment

import com.lorvirio.alarmmobile.android.feature.wellness.businessobject.WellnessActivityItem
import com.lorvirio.alarmmobile.android.feature.wellness.presenter.WellnessActivityPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView
import java.util.Date

interface WellnessActivityView : AlarmView<WellnessActivityPresenter> {
    fun showProgressBar()
    fun hideProgressBar()
    fun enableRoomButton()
    fun enableSensorButton()
    fun openDatePickerDialog(minDate: Long, maxDate: Long, currentTime: Date)
    fun createAndDisplayChartView(wellnessActivityItems: List<WellnessActivityItem>, sameDayAsToday: Boolean, isBySensorType: Boolean)
    fun showNoDataAvailable()
    fun setTimeFrameText(time: Long)
    fun hidePreviousDayButton()
    fun showPreviousDayButton()
    fun hideNextDayButton()
    fun showNextDayButton()
    fun disableTimeFrame()
    fun enableTimeFrame()
}
