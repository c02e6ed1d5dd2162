package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * Told when a stream's microphone (talk to the camera) or speaker (hear the camera) goes on or off.
 */
public interface PushToTalkListener {

    void onMicrophoneEnabled(boolean enabled);

    void onSpeakerEnabled(boolean enabled);
}
