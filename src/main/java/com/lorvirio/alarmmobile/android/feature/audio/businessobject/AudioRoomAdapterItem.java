/*
 * Presents one audio source and the zones playing it as a single list row. The title and playing
 * state come from the source, and muted is worked out once in the constructor as true only when
 * every zone is muted. The row always reports powered and always shows an options button.
 */
package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

import java.util.List;

/**
 * Adapter item for a source and the zones playing it.
 */
public class AudioRoomAdapterItem implements AudioAdapterItem
{
    private AudioSourceItem mSource;
    private List<AudioZoneItem> mZonesPlayingSource;
    private boolean mIsSelected;
    private boolean mAllZonesMuted;

    public AudioRoomAdapterItem(AudioSourceItem source, List<AudioZoneItem> zonesPlayingSource, boolean isSelected)
    {
        mSource = source;
        mZonesPlayingSource = zonesPlayingSource;
        mIsSelected = isSelected;

        // Starts as true and is cleared at the first unmuted zone. An empty zone list leaves it
        // true, so a source with no zones reads as muted; a null list throws NullPointerException.
        mAllZonesMuted = true;
        for (AudioZoneItem zone : zonesPlayingSource)
        {
            if (!zone.isMuted())
            {
                mAllZonesMuted = false;
                break;
            }
        }
    }

    @Override
    public String getRowTitle()
    {
        return mSource.getName();
    }

    @Override
    public boolean isPlaying()
    {
        return mSource.isPlaying();
    }

    @Override
    public boolean isMuted()
    {
        return mAllZonesMuted;
    }

    @Override
    public boolean isSelected()
    {
        return mIsSelected;
    }

    @Override
    public boolean isPowered()
    {
        return true;
    }

    @Override
    public AudioSourceItem getSource()
    {
        return mSource;
    }

    @Override
    public AudioZoneItem getZone()
    {
        // Returns the first zone, so with an empty list, get(0) throws IndexOutOfBoundsException.
        return mZonesPlayingSource.get(0);
    }

    @Override
    public boolean showOptionsButton()
    {
        return true;
    }
}
