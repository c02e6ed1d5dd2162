package com.lorvirio.alarmmobile.android.feature.switches.webservices.request

import com.lorvirio.alarmmobile.android.feature.switches.webservices.listener.OnOffSwitchesRequestListener
import com.lorvirio.alarmmobile.android.feature.switches.webservices.response.GetSwitchesListResponse
import com.lorvirio.alarmmobile.android.feature.switches.webservices.response.OnOffSwitchesResponse
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

/**
 * Contains request listener getter methods for the Switches feature module requests
 */
interface SwitchesRequestListenerProvider {
    /**
     * Returns a GetSwitchesList request listener.
     */
    fun getGetSwitchesListRequestListener(requestCall: BaseTokenRequest<GetSwitchesListResponse>,
                                          application: AlarmApplication?
    ): BaseModelRequestListener<GetSwitchesListResponse> = BaseModelRequestListener(requestCall, application)

    /**
     * Returns a OnOffSwitches request listener.
     */
    fun getOnOffSwitchesListRequestListener(requestCall: BaseTokenRequest<OnOffSwitchesResponse>,
                                            application: AlarmApplication?,
                                            desiredStatus: Int
    ): OnOffSwitchesRequestListener = OnOffSwitchesRequestListener(requestCall, application, desiredStatus)
}
