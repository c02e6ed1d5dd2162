package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * Whether the checked care receiver login name is free to use.
 */
class ValidateAmbientCareReceiverLoginResponse : BaseResponse() {

    var valid: Boolean = false

    val isValid: Boolean
        get() = valid
}
