/*
 * Declares the gates dashboard card presenter, which ties a CardGatesView and a GatesClient to
 * overlay click callbacks and adds a handler for card taps.
 */
package com.lorvirio.alarmmobile.android.feature.gates.presenter

import com.lorvirio.alarmmobile.android.feature.gates.businessobject.GateItem
import com.lorvirio.alarmmobile.android.feature.gates.client.GatesClient
import com.lorvirio.alarmmobile.android.feature.gates.ui.CardGateClickListener
import com.lorvirio.alarmmobile.android.feature.gates.ui.view.CardGatesView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface CardGatesPresenter : AlarmPresenter<CardGatesView, GatesClient>, CardGateClickListener
{
    fun cardClicked(gateItem: GateItem)
}
