/*
 * Turns audio commands from callers into request objects and queues each one through the inherited
 * queueBaseModelRequest. Most requests are paired with a listener that receives the request and
 * mAlarmApplication. The short overloads only reshape their arguments, wrapping a single id in a
 * list or adding an empty list, then hand off to the full overload that builds the request.
 * Fetching audio controllers is queued without a listener, and isUpdateRelevant treats only that
 * request's class as relevant to this client.
 */
package com.lorvirio.alarmmobile.android.feature.audio.client;

import android.util.SparseIntArray;

import com.lorvirio.alarmmobile.android.feature.audio.businessobject.AudioSourceItem;
import com.lorvirio.alarmmobile.android.feature.audio.businessobject.SourcePlayStateEnum;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.ActivateFavoriteRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.AdjustAudioVolumeRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.ChangeAudioSourceRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.ChangeSourcePlayStateRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.MuteAudioZonesRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.listener.StartAudioShortPollingRequestListener;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ActivateFavoriteRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.AdjustAudioVolumeRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeAudioSourceRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.ChangeSourcePlayStateRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.GetAudioControllersRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.MuteAudioZonesRequest;
import com.lorvirio.alarmmobile.android.feature.audio.webservice.request.StartStopShortPollingAudioControllersRequest;
import com.lorvirio.alarmmobile.android.presenter.AlarmClient;
import com.lorvirio.alarmmobile.android.presenter.AlarmClientImpl;
import com.lorvirio.alarmmobile.android.webservice.listener.AlarmApplication;
import com.lorvirio.alarmmobile.core.webservice.client.IRequestProcessor;

import java.util.ArrayList;

public class AudioClientImpl extends AlarmClientImpl implements AudioClient {

    public AudioClientImpl(AlarmApplication alarmApplication, IRequestProcessor requestProcessor, AlarmClient.AlarmClientListener alarmClientListener) {
        super(alarmApplication, requestProcessor, alarmClientListener);
    }

    @Override
    public void doGetAudioControllersRequest(int customerId, boolean forceRefresh) {
        // forceRefresh reaches the request only; no listener is attached here, unlike the
        // provisioning client's version of this method.
        GetAudioControllersRequest request = new GetAudioControllersRequest(customerId, forceRefresh);
        queueBaseModelRequest(request);
    }

    @Override
    public void doChangeSourcePlayStateRequest(int customerId, AudioSourceItem audioSourceItem, SourcePlayStateEnum playState) {
        // Wraps the single remote source id in a list so the list overload can be reused; the
        // item's controller device id is passed as the audioSourceDeviceId argument.
        ArrayList<String> remoteSourceIdAsList = new ArrayList<>();
        remoteSourceIdAsList.add(audioSourceItem.getRemoteSourceId());
        doChangeSourcePlayStateRequest(customerId, audioSourceItem.getControllerDeviceId(), remoteSourceIdAsList, playState);
    }

    @Override
    public void doChangeSourcePlayStateRequest(int customerId, int audioSourceDeviceId, ArrayList<String> remoteSourceIds, SourcePlayStateEnum playState) {
        // The listener is built from the same request instance that is queued, so it sees exactly
        // what was sent.
        ChangeSourcePlayStateRequest request = new ChangeSourcePlayStateRequest(customerId, audioSourceDeviceId, remoteSourceIds, playState, true);
        queueBaseModelRequest(request, new ChangeSourcePlayStateRequestListener(request, mAlarmApplication));
    }

    @Override
    public void doMuteAudioZonesRequest(int customerId, int audioSourceDeviceId, ArrayList<Integer> zoneDeviceIds, boolean isToBeMuted) {
        // When the mute is false, this will always unmute
        ArrayList<Integer> zoneIdsToMute = isToBeMuted ? zoneDeviceIds : new ArrayList<>();
        // All the given ids go into one list and the other list stays empty. With isToBeMuted true
        // and ids [3, 4], the request mutes [3, 4] and unmutes []; with false, it mutes [] and
        // unmutes [3, 4].
        ArrayList<Integer> zoneIdsToUnmute = isToBeMuted ? new ArrayList<>() : zoneDeviceIds;
        // This path always asks the listener to update the view.
        doMuteAudioZonesRequest(customerId, audioSourceDeviceId, zoneIdsToMute, zoneIdsToUnmute, true);
    }

    /**
     * Mutes and unmutes audio zones in a single request.
     */
    @Override
    public void doMuteAudioZonesRequest(int customerId, int audioSourceDeviceId,
                                        ArrayList<Integer> zoneDeviceIdsToMute, ArrayList<Integer> zoneDeviceIdsToUnmute, boolean updateView) {
        // updateView reaches only the listener; the request itself is always built with true as
        // its last argument.
        MuteAudioZonesRequest request = new MuteAudioZonesRequest(customerId, audioSourceDeviceId, zoneDeviceIdsToMute, zoneDeviceIdsToUnmute, true);
        queueBaseModelRequest(request, new MuteAudioZonesRequestListener(request, mAlarmApplication, updateView));
    }

    @Override
    public void doAdjustAudioVolumesRequest(int customerId, int audioSourceDeviceId, SparseIntArray zoneDeviceIdsToVolumes, boolean updateView) {
        // zoneDeviceIdsToVolumes maps each zone device id to its target volume, so several zones
        // change in one request. As with mute, updateView reaches only the listener.
        AdjustAudioVolumeRequest request = new AdjustAudioVolumeRequest(customerId, audioSourceDeviceId, zoneDeviceIdsToVolumes, true);
        queueBaseModelRequest(request, new AdjustAudioVolumeRequestListener(request, mAlarmApplication, updateView));
    }

    @Override
    public void doChangeAudioSourceRequest(int customerId, ArrayList<Integer> zoneDeviceIdsToPlay, AudioSourceItem audioSource) {
        // This path turns no zones off and tells the listener to show its dialog. Its parameter
        // order is zones first, then source, which is the reverse of the full overload.
        ArrayList<Integer> zoneDeviceIdsToTurnOff = new ArrayList<>();
        doChangeAudioSourceRequest(customerId, audioSource, zoneDeviceIdsToPlay, zoneDeviceIdsToTurnOff, true);
    }

    @Override
    public void doChangeAudioSourceRequest(int customerId, AudioSourceItem augioSourceItem, ArrayList<Integer> zoneDeviceIdsToPlay,
                                           ArrayList<Integer> zoneDeviceIdsToTurnOff, boolean showDialog) {
        // The controller device id and the remote source id both come from the source item, so the
        // item must be non-null.
        ChangeAudioSourceRequest request = new ChangeAudioSourceRequest(customerId, augioSourceItem.getControllerDeviceId(),
                                                augioSourceItem.getRemoteSourceId(), zoneDeviceIdsToPlay, zoneDeviceIdsToTurnOff, true);
        queueBaseModelRequest(request, new ChangeAudioSourceRequestListener(request, mAlarmApplication, showDialog));
    }

    @Override
    public void doActivateFavoriteRequest(int customerId, int audioSourceDeviceId, String remoteFavoriteId,
                                          int zoneDeviceId, ArrayList<Integer> zoneDeviceIdsToTurnOff) {
        // The request constructor takes zoneDeviceId before remoteFavoriteId, the reverse of this
        // method's parameter order, so keep that order when editing this call.
        ActivateFavoriteRequest request = new ActivateFavoriteRequest(customerId, audioSourceDeviceId,
                zoneDeviceId, remoteFavoriteId, false,  zoneDeviceIdsToTurnOff, true);
        queueBaseModelRequest(request, new ActivateFavoriteRequestListener(request, mAlarmApplication));
    }

    @Override
    public void startShortPollingAudioControllers(int customerId) {
        StartStopShortPollingAudioControllersRequest request = new StartStopShortPollingAudioControllersRequest(customerId, false, true);
        queueBaseModelRequest(request, new StartAudioShortPollingRequestListener(request, mAlarmApplication));
    }

    @Override
    public boolean isUpdateRelevant(String serviceRequestClassName) {
        // Matches the canonical class name exactly, so requests of any other class, subclasses
        // included, are not relevant. A null name throws NullPointerException.
        return serviceRequestClassName.equals(GetAudioControllersRequest.class.getCanonicalName());
    }
}
