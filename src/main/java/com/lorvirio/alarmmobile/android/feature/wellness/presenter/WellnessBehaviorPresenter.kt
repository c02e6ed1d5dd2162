/*
 * Contract between the week-by-week behavior screen and its presenter. The view reports the
 * selected page, the highlighted day and the week button taps, and the presenter answers through
 * WellnessBehaviorView.
 */
package com.lorvirio.alarmmobile.android.feature.wellness.presenter

import com.lorvirio.alarmmobile.android.feature.wellness.client.WellnessBehaviorClient
import com.lorvirio.alarmmobile.android.feature.wellness.ui.fragment.WellnessBehaviorView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface WellnessBehaviorPresenter : AlarmPresenter<WellnessBehaviorView, WellnessBehaviorClient> {
    fun onPageSelected(position: Int)
    fun onItemHighlighted(index: Int)
    fun onPreviousWeekButtonClicked()
    fun onNextWeekButtonClicked()
}
