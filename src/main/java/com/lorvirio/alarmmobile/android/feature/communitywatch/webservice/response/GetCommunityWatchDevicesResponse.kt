/*
 * Holds the parsed device list reply: an email string and a mutable list of camera settings items,
 * defaulting to empty.
 */
package com.lorvirio.alarmmobile.android.feature.communitywatch.webservice.response

import com.lorvirio.alarmmobile.android.feature.communitywatch.businessobject.CameraSettingsItem
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

import java.util.ArrayList

class GetCommunityWatchDevicesResponse : BaseResponse() {
    var email = ""
    var itemList = ArrayList<CameraSettingsItem>()

    companion object
}
