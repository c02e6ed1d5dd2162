/*
 * Extends the list view contract for the camera settings screen. It adds calls to show the login
 * email, open one camera's choice screen, show outcome messages and end the activity.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.ui.view

import com.lorvirio.alarmmobile.android.feature.communitywatch.presentable.CommunityWatchCameraSettingsPresentable
import com.lorvirio.alarmmobile.android.feature.communitywatch.presenter.CommunityWatchCameraSettingsPresenter

interface CommunityWatchCameraSettingsView : CommunityWatchBaseView<CommunityWatchCameraSettingsPresenter, CommunityWatchCameraSettingsPresentable> {
    fun setUserEmail(email: String)
    fun showCameraSelectOptInScreen(item: CommunityWatchCameraSettingsPresentable)
    fun showCongratulationsMessage()
    fun showNoCameraSelectedMessage()
    fun finishActivity()
}
