package com.lorvirio.alarmmobile.android.feature.audio.businessobject;

/**
 * A row of the zone or room selection list: a zone, or a room (a source with the zones playing
 * it).
 */
public interface AudioAdapterItem
{
    String getRowTitle();

    boolean isPlaying();

    boolean isMuted();

    boolean isSelected();

    boolean isPowered();

    AudioSourceItem getSource();

    AudioZoneItem getZone();

    boolean showOptionsButton();
}
