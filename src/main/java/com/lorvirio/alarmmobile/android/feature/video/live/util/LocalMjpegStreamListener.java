package com.lorvirio.alarmmobile.android.feature.video.live.util;

import com.lorvirio.alarmmobile.android.businessobject.ConnectionTypeEnum;

/**
 * Told when a remote MJPEG stream switches to the camera's local address, or when that local
 * attempt fails.
 */
public interface LocalMjpegStreamListener
{
    void onMjpegStreamSwitchToLocalSucceeded(ConnectionTypeEnum succRemoteType, String streamIdentifier);

    void onLocalMjpegStreamFailed(String streamIdentifier);
}
