package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.response

import com.lorvirio.alarmmobile.android.feature.enterprise.businessobject.SystemGroupMenuItem
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * The menu of a system group: the items its dashboard and menu offer, in order.
 */
class GetSystemGroupMenuResponse : BaseResponse() {
    var systemGroupMenuItems: List<SystemGroupMenuItem> = emptyList()
}
