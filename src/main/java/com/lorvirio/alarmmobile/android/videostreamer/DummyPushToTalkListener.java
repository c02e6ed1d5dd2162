package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * Ignores microphone and speaker changes; stands in once the real listener is unbound.
 */
public class DummyPushToTalkListener implements PushToTalkListener {

    @Override
    public void onMicrophoneEnabled(boolean enabled) {
    }

    @Override
    public void onSpeakerEnabled(boolean enabled) {
    }
}
