package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response

import com.lorvirio.alarmmobile.android.webservice.response.BaseResponse

/**
 * Reply to uploading a care receiver's profile picture; only the common response fields.
 */
class AddAmbientCareReceiverProfilePictureResponse : BaseResponse()
