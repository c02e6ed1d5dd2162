/*
 * Contract for the solar screen: it receives the built pages with the index to select, and is told
 * to end the loading and pull-to-refresh states.
 */
package com.lorvirio.alarmmobile.android.feature.solar.ui

import com.lorvirio.alarmmobile.android.feature.solar.presenter.SolarPresenter
import com.lorvirio.alarmmobile.android.feature.solar.ui.model.SolarPageModel
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface SolarView : AlarmView<SolarPresenter> {

    /**
     * @param countMonthError the page to show first
     */
    fun updatePages(solarPages: List<SolarPageModel>, countMonthError: Int)

    fun clearRefreshing()

    fun clearLoading()
}
