/*
 * Calls the water presenter makes on its screen: ending refreshing, marking one item as polling by
 * id, showing feature cards or sump pump help, and speaking a command.
 */
package com.lorvirio.alarmmobile.android.feature.water.ui.view

import com.lorvirio.alarmmobile.android.feature.water.presenter.WaterV2Presenter
import com.lorvirio.alarmmobile.android.presenter.AlarmView

interface WaterV2View : AlarmView<WaterV2Presenter> {

    fun clearRefreshing()

    fun notifyItemPollingStarted(id: Int)

    fun showFeatureCards()

    fun showSumpPumpHelpDialog()

    fun speakCommand(commandType: Int, waterMeterValveName: String)
}
