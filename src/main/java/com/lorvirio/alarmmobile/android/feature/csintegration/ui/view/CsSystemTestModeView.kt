package com.lorvirio.alarmmobile.android.feature.csintegration.ui.view

import com.lorvirio.alarmmobile.android.feature.csintegration.presenter.CsSystemTestModePresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface CsSystemTestModeView : AlarmView<CsSystemTestModePresenter> {

    fun showProgress()
    fun hideProgress()
    fun showProgressAfterConfirming()
    fun showProgressAfterPressingStop()

    /**
     * On test: shows until when (onTestUntil). Off test: shows the durations to pick from, with
     * the one at selectedDurationPosition picked.
     */
    fun showTestModeOnOffLayout(
        onTest: Boolean,
        durations: List<Int> = emptyList(),
        selectedDurationPosition: Int = 0,
        onTestUntil: String = ""
    )

    fun showConfirmDialog()

    /**
     * Tells the screens before this one that the test mode changed.
     */
    fun informTestModeUpdate(onTest: Boolean)

    fun showTurnOnOffSystemFailureDialog(turningOn: Boolean)

    fun handleResponseError(errorMessage: String?)
}
