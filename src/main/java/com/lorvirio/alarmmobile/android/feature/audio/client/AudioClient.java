/*
 * Declares the requests that read and change a customer's audio controllers, each taking the
 * customer id first. Every method returns void, so callers get results outside these calls. The
 * overloads let a caller act on a whole source item or on a controller device id with explicit
 * lists of zone or remote ids.
 */
package com.lorvirio.alarmmobile.android.feature.audio.client;

import android.util.SparseIntArray;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;

import java.util.ArrayList;

/**
 * Controls the audio controllers: their state, the play state of sources, zone volumes and
 * mutes, what zones play, and favorites.
 */
public interface AudioClient extends AlarmClient
{
    void doGetAudioControllersRequest(int customerId, boolean forceRefresh);

    void doChangeSourcePlayStateRequest(int customerId, AudioSourceItem audioSourceItem, SourcePlayStateEnum playState);

    void doChangeSourcePlayStateRequest(int customerId, int audioSourceDeviceId, ArrayList<String> remoteSourceIds, SourcePlayStateEnum playState);

    void doMuteAudioZonesRequest(int customerId, int audioSourceDeviceId, ArrayList<Integer> zoneDeviceIds, boolean isToBeMuted);

    /**
     * The casting presenter sends both lists in one call, and only when at least one of them is
     * non-empty, passing updateView true.
     */
    void doMuteAudioZonesRequest(int customerId, int audioSourceDeviceId, ArrayList<Integer> zoneDeviceIdsToMute,
                                 ArrayList<Integer> zoneDeviceIdsToUnmute, boolean updateView);

    /**
     * The casting presenter fills the map as zone device id to new volume, only for checked zones
     * whose volume is not fixed and differs from the zone's current volume.
     */
    void doAdjustAudioVolumesRequest(int customerId, int audioSourceDeviceId, SparseIntArray zoneDeviceIdsToVolumes, boolean updateView);

    void doChangeAudioSourceRequest(int customerId, ArrayList<Integer> zoneDeviceIdsToPlay, AudioSourceItem audioSource);

    /**
     * The casting presenter passes the checked zones not yet playing the source and the unchecked
     * zones that are playing it, with showDialog false.
     */
    void doChangeAudioSourceRequest(int customerId, AudioSourceItem audioSourceItem, ArrayList<Integer> zoneDeviceIdsToPlay,
                                    ArrayList<Integer> zoneDeviceIdsToTurnOff, boolean showDialog);

    void doActivateFavoriteRequest(int customerId, int audioSourceDeviceId, String remoteFavoriteId,
                                   int zoneDeviceId, ArrayList<Integer> zoneDeviceIdsToTurnOff);

    void startShortPollingAudioControllers(int customerId);
}
