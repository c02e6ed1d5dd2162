package com.lorvirio.alarmmobile.android.feature.commandtimeout.ui

import com.lorvirio.alarmmobile.android.feature.commandtimeout.presenter.CancelCommandPresenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface CancelCommandView : AlarmView<CancelCommandPresenter> {

    /**
     * The cancel was answered: close the screen and go back to the history.
     */
    fun updateUiOnCancel()
}
