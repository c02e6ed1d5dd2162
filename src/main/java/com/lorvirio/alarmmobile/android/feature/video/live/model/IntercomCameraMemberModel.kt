package com.lorvirio.alarmmobile.android.feature.video.live.model

import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamConnectionType

/**
 * The intercom panel as a stream target. It is not in the camera list: its endpoint always comes
 * from the web service, and its audio is push-to-talk.
 */
object IntercomCameraMemberModel : ICameraMemberModel {
    override fun getStreamConnectionType(): Int = StreamConnectionType.ENDPOINT_FROM_WEBSERVICE.value

    override fun supportsFullDuplex(): Boolean = false

    override fun toString(): String = "IntercomCameraMemberModel"
}
