package com.lorvirio.alarmmobile.android.feature.communitywatch.presenter

import com.lorvirio.alarmmobile.android.feature.communitywatch.client.CommunityWatchCameraSettingsClient
import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsPresentable
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view.CommunityWatchCameraSettingsView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * Lists the cameras with their community watch choice. Opened from an engagement prompt, the
 * screen also offers Done, which ends the prompt.
 */
interface CommunityWatchCameraSettingsPresenter : AlarmPresenter<CommunityWatchCameraSettingsView, CommunityWatchCameraSettingsClient> {

    /**
     * Runs addDoneItem when the screen should offer Done.
     */
    fun onOptionsMenuInit(addDoneItem: () -> Unit)

    fun onDoneClicked()

    fun onCameraItemClicked(item: CommunityWatchCameraSettingsPresentable)

    fun noCameraDialogMaybeLaterClick()

    fun congratsDialogDismissed()
}
