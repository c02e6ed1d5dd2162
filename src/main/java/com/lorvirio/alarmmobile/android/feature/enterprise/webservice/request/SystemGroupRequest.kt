package com.lorvirio.alarmmobile.android.feature.enterprise.webservice.request

import com.lorvirio.alarmmobile.android.AlarmMobile
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest
import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * A request about a system group rather than one system. It is sent with the token of the selected
 * system and names the group in "SystemGroupId".
 */
abstract class SystemGroupRequest<T : BaseResponse>(val systemGroupId: Int) :
    BaseTokenRequest<T>(AlarmMobile.getApplicationInstance().selectedCustomerId) {

    init {
        setPostData("SystemGroupId", systemGroupId.toString())
    }
}
