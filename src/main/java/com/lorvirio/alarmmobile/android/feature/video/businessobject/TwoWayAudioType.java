package com.lorvirio.alarmmobile.android.feature.video.businessobject;

/**
 * How a camera talks back: not at all, push-to-talk (hold the button to speak), or full duplex
 * (both sides speak at once).
 */
public enum TwoWayAudioType {
    NONE,
    PUSH_TO_TALK,
    FULL_DUPLEX
}
