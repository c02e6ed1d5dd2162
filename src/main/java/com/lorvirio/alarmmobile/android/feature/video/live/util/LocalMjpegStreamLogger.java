/*
 * Handles local MJPEG switch events. Each callback writes a debug line tagged with the stream
 * identifier and logs a single analytics event: on success the event carries the remote connection
 * type's getStr() value, on failure the literal "Failed". One event name therefore covers both
 * outcomes.
 */
package com.lorvirio.alarmmobile.android.feature.video.live.util;

import com.lorvirio.alarmmobile.android.businessobject.ConnectionTypeEnum;
import com.lorvirio.alarmmobile.android.util.ADCAnalyticsUtilsActions;
import com.lorvirio.alarmmobile.core.util.BaseLogger;

public class LocalMjpegStreamLogger implements LocalMjpegStreamListener
{
    @Override
    public void onMjpegStreamSwitchToLocalSucceeded(ConnectionTypeEnum succRemoteType, String streamIdentifier)
    {
        // streamIdentifier prefixes the debug line so entries from different streams can be told apart.
        BaseLogger.d(String.format("%s: mjpeg stream switched to Local from: %s", streamIdentifier, succRemoteType.getStr()));
        ADCAnalyticsUtilsActions.logVideoMjpegLocalConnection(succRemoteType.getStr());
    }

    @Override
    public void onLocalMjpegStreamFailed(String streamIdentifier)
    {
        BaseLogger.d(String.format("%s: local mjpeg stream failed", streamIdentifier));
        ADCAnalyticsUtilsActions.logVideoMjpegLocalConnection("Failed");
    }
}
