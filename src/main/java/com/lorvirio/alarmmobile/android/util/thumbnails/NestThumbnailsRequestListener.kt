package com.lorvirio.alarmmobile.android.util.thumbnails

import com.lorvirio.alarmmobile.android.feature.video.manager.nestproperties.NestPropertiesManagerListener
import com.lorvirio.alarmmobile.android.feature.video.webservice.response.GetNestPropertiesResponse
import com.lorvirio.alarmmobile.android.util.ConcreteFuture

/**
 * Nest thumbnail [NestPropertiesManagerListener] to handle the response from [NestPropertiesManager].
 *
 * @property future the [ConcreteFuture] to track the status of the get request.
 */
class NestThumbnailsRequestListener(private val future: ConcreteFuture<String>) : NestPropertiesManagerListener {

    /**
     * Nest properties refreshed.
     *
     * @param response the [GetNestPropertiesResponse].
     */
    override fun onNestPropertiesRefreshed(response: GetNestPropertiesResponse) {
        // Any refresh completes the future with its access token, which ends the wait in
        // NestThumbnail.getThumbnail. The listener stays registered only for that call.
        future.setValue(response.accessToken)
    }
}
