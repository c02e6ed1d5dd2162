package com.lorvirio.alarmmobile.android.videostreamer;

/**
 * The screen that plays a stream's sound, as the audio manager needs it.
 */
public interface AudioServiceProvider {

    Object getSystemService(String name);

    boolean isFinishing();

    void setVolumeControlStream(int streamType);
}
