/*
 * Adds the one call the camera choice screen needs beyond a list view: closing itself. The
 * presenter makes that call after a save, or at once when nothing changed.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view

import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsSelectPresentable
import com.lorvirio.alarmmobile.android.feature.communitywatch.presenter.CommunityWatchCameraSettingsSelectPresenter

interface CommunityWatchCameraSettingsSelectView : CommunityWatchBaseView<CommunityWatchCameraSettingsSelectPresenter, CommunityWatchCameraSettingsSelectPresentable?> {
    fun closeFragment()
}
