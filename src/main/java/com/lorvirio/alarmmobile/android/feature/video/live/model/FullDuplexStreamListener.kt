/*
 * Queues the given end request on the application's request processor when a stream stops, but
 * only if full duplex had started on that stream.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.model

import com.lorvirio.alarmmobile.android.feature.video.webservice.request.EndFullDuplexRequest
import com.lorvirio.alarmmobile.android.videostreamer.DummyStreamListener
import com.lorvirio.alarmmobile.android.videostreamer.StreamSource
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication

class FullDuplexStreamListener(private val alarmApplication: AlarmApplication, private val request: EndFullDuplexRequest) : DummyStreamListener() {
    override fun onStreamStop(stream: StreamSource) {
        // A stream where full duplex never started gets no end request.
        if (stream.hasFullDuplexStarted()) {
            alarmApplication.requestProcessor.queueRequest(request)
        }
    }
}
