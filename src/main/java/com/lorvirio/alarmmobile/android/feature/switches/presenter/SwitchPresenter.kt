/*
 * Presenter contract that pairs SwitchView with SwitchClient and also receives the switch list's
 * button clicks. Unlike the card presenter, it adds no members of its own.
 */
package com.lorvirio.alarmmobile.android.feature.switches.presenter

import com.lorvirio.alarmmobile.android.feature.switches.client.SwitchClient
import com.lorvirio.alarmmobile.android.feature.switches.ui.view.SwitchView
import com.lorvirio.alarmmobile.android.feature.switches.ui.view.SwitchesRecyclerViewAdapter
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface SwitchPresenter : AlarmPresenter<SwitchView, SwitchClient>, SwitchesRecyclerViewAdapter.ButtonClickListener
