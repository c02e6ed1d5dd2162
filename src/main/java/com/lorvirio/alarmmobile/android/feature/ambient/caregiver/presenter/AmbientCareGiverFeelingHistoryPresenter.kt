package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client.GetAmbientCareReceiverEventsSummaryClient
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverFeelingHistoryView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * Shows a care receiver's reported feelings of the last 30 days, grouped by day.
 */
interface AmbientCareGiverFeelingHistoryPresenter : AlarmPresenter<AmbientCareGiverFeelingHistoryView,
        GetAmbientCareReceiverEventsSummaryClient>
