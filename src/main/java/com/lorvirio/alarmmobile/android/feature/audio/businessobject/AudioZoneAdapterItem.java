package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

/**
 * Adapter item for one zone and the source it is set to (null when that source is not known).
 */
public class AudioZoneAdapterItem implements AudioAdapterItem
{
    private final AudioZoneItem mZone;
    private final AudioSourceItem mSource;
    private final boolean mIsSelected;

    public AudioZoneAdapterItem(AudioZoneItem zone, AudioSourceItem source, boolean isSelected)
    {
        mZone = zone;
        mSource = source;
        mIsSelected = isSelected;
    }

    @Override
    public String getRowTitle()
    {
        return mZone.getName();
    }

    /**
     * A zone plays only while it is on and its source is playing.
     */
    @Override
    public boolean isPlaying()
    {
        return mZone.isPowered() && mSource != null && mSource.isPlaying();
    }

    @Override
    public boolean isMuted()
    {
        return mZone.isMuted();
    }

    @Override
    public boolean isSelected()
    {
        return mIsSelected;
    }

    @Override
    public boolean isPowered()
    {
        return mZone.isPowered();
    }

    @Override
    public AudioSourceItem getSource()
    {
        return mSource;
    }

    @Override
    public AudioZoneItem getZone()
    {
        return mZone;
    }

    /**
     * The options are those of the zone's source, so a zone without a known source has none.
     */
    @Override
    public boolean showOptionsButton()
    {
        return mSource != null;
    }
}
