/*
 * Presenter contract for a care receiver's detail screen. It ties the view to the events summary
 * client and adds tile header click handling, so one object both loads the summary and handles
 * header taps.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.GetAmbientCareReceiverEventsSummaryClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.listener.AmbientCareGiverTileHeaderClickListener
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareReceiverDetailInfoView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface AmbientCareGiverDetailInfoPresenter : AlarmPresenter<AmbientCareReceiverDetailInfoView,
        GetAmbientCareReceiverEventsSummaryClient>, AmbientCareGiverTileHeaderClickListener
