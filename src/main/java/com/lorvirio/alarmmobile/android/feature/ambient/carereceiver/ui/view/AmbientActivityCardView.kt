package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientActivityCardPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

/**
 * View contract bound to AmbientActivityCardPresenter. It has two content modes, permission-needed
 * and steps. The above-average call takes only the step count; the below-average call also takes
 * the daily average.
 */
interface AmbientActivityCardView : AlarmView<AmbientActivityCardPresenter> {
    /**
     * Show or hide a CardView
     * @param visible True if the card should be visible
     */
    fun setCardVisibility(visible: Boolean)
    /**
     * Show the card activity permission needed content
     */
    fun showPermissionNeededContent()

    /**
     * Show the card activity permission steps content
     */
    fun showStepsContent()

    /**
     * Show that activity is above the daily average
     */
    fun showAboveDailyAverage(steps: Int)

    /**
     * Show that activity is below the daily average
     */
    fun showBelowDailyAverage(steps: Int, dailyAverage: Int)

    /**
     * Request the required permissions
     */
    fun requestPermissions(sharedPreferenceKey: String, permissions: Array<String>)
}
