/*
 * Presenter contract for the solar screen; the view reports each page the user moves to through
 * pageSelected.
 */
package com.lorvirio.alarmmobile.android.feature.solar.presenter

import com.lorvirio.alarmmobile.android.feature.solar.client.SolarClient
import com.lorvirio.alarmmobile.android.feature.solar.ui.SolarView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface SolarPresenter : AlarmPresenter<SolarView, SolarClient> {

    fun pageSelected(position: Int)
}
