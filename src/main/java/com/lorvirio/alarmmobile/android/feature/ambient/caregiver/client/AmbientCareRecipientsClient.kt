/*
 * Declares the call that fetches the care receivers list, and its listener defaults to null, so
 * callers may omit it.
 */
package com.lorvirio.alarmmobile.android.feature.ambient.caregiver.client

import com.lorvirio.alarmmobile.android.feature.ambient.caregiver.webservice.response.GetCareReceiversListResponse
import com.lorvirio.alarmmobile.android.presenter.AlarmClient
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener

interface AmbientCareRecipientsClient : AlarmClient {

    fun doGetAmbientCareReceiversList(
        listener: BaseModelRequestListener<GetCareReceiversListResponse>? = null
    )
}
