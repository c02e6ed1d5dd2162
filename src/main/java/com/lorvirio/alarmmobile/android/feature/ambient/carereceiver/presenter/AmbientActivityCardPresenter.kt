/*
 * Declares the contract for the activity card presenter. It is bound to AmbientActivityCardView,
 * acts as a java.util.Observer and adds two UI callbacks.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view.AmbientActivityCardView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter
import java.util.Observer

interface AmbientActivityCardPresenter : AlarmPresenter<AmbientActivityCardView, AlarmNoClient>, Observer {

    fun onCardShown()

    fun enableActivitySharingClicked()
}
