package com.lorvirio.alarmmobile.android.videostreamer;

import android.content.Context;
import android.media.AudioDeviceInfo;
import android.media.AudioManager;

/**
 * Audio routing for a screen that plays camera sound: audio focus, speakerphone and the
 * communication mode used while talking both ways. All changes are undone by resetAudio.
 */
public class StreamAudioManager {

    private AudioServiceProvider mProvider;
    private boolean mModeChanged;
    private boolean mSpeakerphoneChanged;

    public StreamAudioManager(AudioServiceProvider provider) {
        mProvider = provider;
    }

    private AudioManager getAudioManager() {
        AudioServiceProvider provider = mProvider;
        if (provider == null || provider.isFinishing()) {
            return null;
        }
        return (AudioManager) provider.getSystemService(Context.AUDIO_SERVICE);
    }

    /**
     * Asks for audio focus on the given stream and lets the volume keys control it.
     */
    public boolean requestAudioFocus(AudioManager.OnAudioFocusChangeListener listener, int streamType, int durationHint) {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            return false;
        }
        mProvider.setVolumeControlStream(streamType);
        return audioManager.requestAudioFocus(listener, streamType, durationHint) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
    }

    public void abandonAudioFocus(AudioManager.OnAudioFocusChangeListener listener) {
        AudioManager audioManager = mProvider != null
                ? (AudioManager) mProvider.getSystemService(Context.AUDIO_SERVICE) : null;
        if (audioManager != null) {
            audioManager.abandonAudioFocus(listener);
        }
    }

    /**
     * Talking and listening at once: voice communication mode on the speakerphone, so echo
     * cancellation applies.
     */
    public void setFullDuplex() {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            return;
        }
        audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
        mModeChanged = true;
        setSpeakerphoneOn(shouldUseSpeakerphone());
    }

    /**
     * The speakerphone is used unless a headset or Bluetooth audio device is connected.
     */
    public boolean shouldUseSpeakerphone() {
        AudioManager audioManager = getAudioManager();
        if (audioManager == null) {
            return true;
        }
        for (AudioDeviceInfo device : audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)) {
            switch (device.getType()) {
                case AudioDeviceInfo.TYPE_WIRED_HEADSET:
                case AudioDeviceInfo.TYPE_WIRED_HEADPHONES:
                case AudioDeviceInfo.TYPE_BLUETOOTH_A2DP:
                case AudioDeviceInfo.TYPE_BLUETOOTH_SCO:
                case AudioDeviceInfo.TYPE_USB_HEADSET:
                    return false;
                default:
                    break;
            }
        }
        return true;
    }

    public void setSpeakerphoneOn(boolean on) {
        AudioManager audioManager = getAudioManager();
        if (audioManager != null) {
            audioManager.setSpeakerphoneOn(on);
            mSpeakerphoneChanged = true;
        }
    }

    /**
     * Puts the audio mode and speakerphone back to normal.
     */
    public void resetAudio() {
        AudioManager audioManager = mProvider != null
                ? (AudioManager) mProvider.getSystemService(Context.AUDIO_SERVICE) : null;
        if (audioManager == null) {
            return;
        }
        if (mModeChanged) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
            mModeChanged = false;
        }
        if (mSpeakerphoneChanged) {
            audioManager.setSpeakerphoneOn(false);
            mSpeakerphoneChanged = false;
        }
    }

    /**
     * Drops the screen; later calls do nothing.
     */
    public void unregisterAudioServiceProvider() {
        mProvider = null;
    }
}
