package com.lorvirio.module.dsplayer.listeners;

/**
 * Told how a daily summary playlist plays and what the user does with the player.
 */
public interface DSPlayListListener
{
    /**
     * The playlist was read and is ready to play.
     */
    void onPlayListProcessed();

    void onPlayListStarted();

    void onPlayListEnded();

    /**
     * Clip index began or finished playing.
     */
    void onEventStarted(int index);

    void onEventEnded(int index);

    void onPlayPressed();

    void onPausePressed();

    /**
     * The user began dragging the scrubber.
     */
    void onScrollStarted();

    /**
     * The user picked a clip on the scrubber.
     */
    void onEventSelected();
}
