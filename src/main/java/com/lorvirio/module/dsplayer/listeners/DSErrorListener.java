package com.lorvirio.module.dsplayer.listeners;

/**
 * Told when a daily summary playlist cannot be read or played.
 */
public interface DSErrorListener
{
    enum ErrorCode
    {
        /**
         * The playlist JSON could not be read or holds no clip.
         */
        PLAYLIST_INVALID,
        /**
         * A clip could not be played; value is its index.
         */
        PLAYBACK_ERROR
    }

    void onError(ErrorCode code, int value);
}
