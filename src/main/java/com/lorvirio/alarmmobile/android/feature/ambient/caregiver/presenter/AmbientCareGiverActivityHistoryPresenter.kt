/*
 * Presenter contract for the activity history view. It adds no methods of its own and binds
 * AlarmNoClient as the client type of AlarmPresenter.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view.AmbientCareGiverActivityHistoryView
import com.lorvirio.alarmmobile.android.presenter.AlarmNoClient
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

interface AmbientCareGiverActivityHistoryPresenter : AlarmPresenter<AmbientCareGiverActivityHistoryView, AlarmNoClient>
