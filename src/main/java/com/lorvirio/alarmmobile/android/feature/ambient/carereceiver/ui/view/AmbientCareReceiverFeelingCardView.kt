package com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.presenter.AmbientCareReceiverFeelingCardPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

/**
 * View contract bound to AmbientCareReceiverFeelingCardPresenter. The good, ok and bad states each
 * take a title and a description to show. The not-set state takes no text arguments.
 */
interface AmbientCareReceiverFeelingCardView : AlarmView<AmbientCareReceiverFeelingCardPresenter> {
    /**
     * Show or hide the card view
     * @param visible True if the view should be visible
     */
    fun setCardVisibility(visible: Boolean)

    /**
     * Update the status state as feeling good
     * @param title Main text
     * @param description Sub text
     */
    fun updateFeelingStateGood(title: String, description: String)

    /**
     * Update the status state as feeling ok
     * @param title Main text
     * @param description Sub text
     */
    fun updateFeelingStateOk(title: String, description: String)

    /**
     * Update the status state as feeling bad
     * @param title Main text
     * @param description Sub text
     */
    fun updateFeelingStateBad(title: String, description: String)

    /**
     * Update the status state as feeling not set
     */
    fun updateFeelingStatusNotSet()
}
