package com.lorvirio.alarmmobile.android.feature.video.continuousrecording.webservice.response;

import com.lorvirio.alarmmobile.android.feature.video.businessobject.ResolutionEnum;
import com.lorvirio.alarmmobile.android.feature.video.businessobject.StreamConnectionType;
import com.lorvirio.alarmmobile.android.webservice.response.SupportedPlaybackSpeed;

import java.util.Arrays;
import java.util.List;

/**
 * Top-level container for Continuous Recording Device associated to a Cloud Recorder.
 */
public class CloudRecordingProperties extends ContinuousRecordingProperties {
    /**
     * These speeds are created locally. We will define implicit support for 1x, 2x, and 4x.
     */
    private static final List<SupportedPlaybackSpeed> DEFAULT_PLAYBACK_SPEEDS = Arrays.asList(new SupportedPlaybackSpeed(1, "1"),
            new SupportedPlaybackSpeed(2, "2"),
            new SupportedPlaybackSpeed(4, "4"));

    private ResolutionEnum mNativeResolution;
    private StreamConnectionType mStreamConnectionType;

    public void setNativeResolution(final ResolutionEnum nativeResolution) {
        mNativeResolution = nativeResolution;
    }

    public void setStreamConnectionType(final StreamConnectionType streamConnectionType) {
        mStreamConnectionType = streamConnectionType;
    }

    /**
     * Always returns the same shared list of 1x, 2x and 4x, whatever the server sent.
     * Arrays.asList makes it fixed-size, so add or remove on the result throws
     * UnsupportedOperationException, and set would change it for every instance.
     */
    public List<SupportedPlaybackSpeed> getSupportedPlaybackSpeeds() {
        return DEFAULT_PLAYBACK_SPEEDS;
    }
}
