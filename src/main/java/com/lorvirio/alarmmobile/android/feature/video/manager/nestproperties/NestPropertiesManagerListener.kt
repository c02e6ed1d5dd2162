/*
 * Callback the manager fires each time it stores a successful Nest properties response.
 */
package com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties

import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetNestPropertiesResponse

interface NestPropertiesManagerListener {
    fun onNestPropertiesRefreshed(nestProperties: GetNestPropertiesResponse)
}
