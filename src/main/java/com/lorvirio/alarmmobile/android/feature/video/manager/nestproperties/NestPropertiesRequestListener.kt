/*
 * Handles the result of a Nest properties request by caching the response in the application and
 * then passing it to the manager. The manager stores the response, completes its waiting future
 * and notifies its listeners. The request-finished hook does nothing.
 */
package com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetNestPropertiesResponse
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication
import com.lorvirio.alarmmobile.android.webservice.listener.BaseModelRequestListener
import com.lorvirio.alarmmobile.android.webservice.request.BaseTokenRequest

class NestPropertiesRequestListener(request: BaseTokenRequest<GetNestPropertiesResponse>?,
                                    application: AlarmApplication?,
                                    private val nestPropertiesManager: NestPropertiesManager)
    : BaseModelRequestListener<GetNestPropertiesResponse>(request, application) {

    override fun doRequestFinished() {}

    override fun notifyTokenValid(responseObject: GetNestPropertiesResponse?) {
        // cacheResponse is called for every response whatever its success flag; only the manager
        // checks isSuccess.
        mApplication.cacheResponse(responseObject)
        nestPropertiesManager.nestPropertiesResponseReceived(responseObject)
    }
}
