package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.ui.view

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.presenter.AmbientCareGiverActivityHistoryPresenter
import com.lorvirio.alarmmobile.android.feature.ambient.carereceiver.model.steps.StepsEvent
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface AmbientCareGiverActivityHistoryView : AlarmView<AmbientCareGiverActivityHistoryPresenter> {
    /**
     * Redraws the whole history screen in one call: the name, both step counts and the step events
     * arrive together.
     */
    fun updateActivityHistoryScreen(careReceiverName : String, daySteps : Int, averageStepCount :Int, eventsList : List<StepsEvent>)
}
