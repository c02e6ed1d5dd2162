/*
 * Declares the two user actions that the camera choice screen reports to its presenter. They sit
 * on top of the shared presenter contract, which ties the presenter to this screen's view and
 * client types.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.presenter

import com.lorvirio.alarmmobile.android.feature.communitywatch.client.CommunityWatchCameraSettingsSelectClient
import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsSelectPresentable
import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view.CommunityWatchCameraSettingsSelectView
import com.lorvirio.alarmmobile.android.presenter.AlarmPresenter

/**
 * Picks and saves one camera's community watch choice.
 */
interface CommunityWatchCameraSettingsSelectPresenter : AlarmPresenter<CommunityWatchCameraSettingsSelectView, CommunityWatchCameraSettingsSelectClient> {

    /**
     * The item may be null, and the implementation ignores a null click.
     */
    fun onOptInItemClicked(item: CommunityWatchCameraSettingsSelectPresentable?)

    /**
     * Either closes the screen or sends the pending choice, depending on whether it differs from
     * the stored one.
     */
    fun onSaveClicked()
}
