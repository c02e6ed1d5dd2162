/*
 * Ties requests to whichever manager registered most recently, building a fresh listener per
 * request that sends its response to that manager. Before any manager registers, it returns null,
 * so no request is queued.
 */
package com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties

import com.lorvirio.alarmmobile.android.feature.video.webservice.request.GetNestPropertiesRequest
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class NestPropertiesRequestProvider(private val alarmApplication: AlarmApplication) {
    private var nestPropertiesManager: NestPropertiesManager? = null

    fun setNestPropertiesManager(manager: NestPropertiesManager) {
        nestPropertiesManager = manager
    }

    fun getNestRequestListener(request: GetNestPropertiesRequest): NestPropertiesRequestListener? {
        if (nestPropertiesManager != null) {
            return NestPropertiesRequestListener(request, alarmApplication, nestPropertiesManager!!)
        }

        return null
    }
}
