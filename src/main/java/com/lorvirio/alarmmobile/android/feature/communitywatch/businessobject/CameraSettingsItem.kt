package com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject

/**
 * A camera as the community watch devices response lists it: its id and name, a thumbnail, and
 * its opt-in choice.
 */
class CameraSettingsItem(
    var deviceId: Int = -1,
    var description: String = "",
    var thumbNailUrl: String = "",
    var optIn: OptInEnum = OptInEnum.NOT_SET
)
