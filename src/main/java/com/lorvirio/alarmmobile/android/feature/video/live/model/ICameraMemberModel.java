package com.lorvirio.alarmmobile.android.feature.video.live.model;

/**
 * What a live stream target must tell: how its stream is connected (a StreamConnectionType value)
 * and whether it talks both ways at once.
 */
public interface ICameraMemberModel
{
    int getStreamConnectionType();

    boolean supportsFullDuplex();
}
