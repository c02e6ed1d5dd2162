/*
 * Contract for the feeling history screen: the recipient name and the prepared adapter items
 * arrive in one update, and showLoading covers the wait before it.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverFeelingHistoryPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.adapter.model.AmbientFeelingHistoryAdapterItem
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface AmbientCareGiverFeelingHistoryView : AlarmView<AmbientCareGiverFeelingHistoryPresenter> {

    fun updateFeelingHistoryScreen(recipientName: String, listsData: List<AmbientFeelingHistoryAdapterItem>)

    fun showLoading()
}
