package com.lorvirio.alarmmobile.android.feature.communitywatch.presentable

import com.lorvirio.alarmmobile.android.feature.communitywatch.ui.model.CameraSettingsContentItem

/**
 * A camera row of the community watch settings.
 */
class CommunityWatchCameraSettingsPresentable(item: CameraSettingsContentItem) :
    CommunityWatchBasePresentable<CameraSettingsContentItem>(item)
