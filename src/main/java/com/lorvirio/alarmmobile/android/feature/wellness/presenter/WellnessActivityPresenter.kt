/*
 * Callbacks the wellness activity screen sends its presenter: switching between sensor and room
 * display, stepping one day back or forward, opening the time frame, and picking a day.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.presenter

import com.lorvirio.alarmmobile.android.feature.wellness.client.WellnessActivityClient
import com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment.WellnessActivityView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface WellnessActivityPresenter : AlarmPresenter<WellnessActivityView, WellnessActivityClient> {
    fun onSensorButtonClicked()
    fun onRoomButtonClicked()
    fun onPreviousDayButtonClicked()
    fun onNextDayButtonClicked()
    fun onTimeFrameClicked()

    /**
     * @param daysAgo how many days before today the picked day is
     */
    fun onDatePicked(daysAgo: Int)
}
